/*
 * Keeps one ZiXuanBihua row per user in the ActiveAndroid database, keyed by the id that
 * UserInfo.createId derives from the user. find looks that row up, and updateByJson and delete
 * both call find first, so they act only on the row find returns.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class ZiXuanBihuaManager {

    public static ZiXuanBihua find(UserInfo userInfo) {
        // executeSingle returns the first matching row, or null when the user has none.
        ZiXuanBihua record = new Select()
            .from(ZiXuanBihua.class)
            .where("userid = ?", UserInfo.createId(userInfo))
            .executeSingle();

        if (record != null) {
            L.d("数据 findByFenShu ZiXuanBihua:" + record.toString());
        }
        return record;
    }

    /**
     * Inserts a new row on first use and otherwise overwrites bihualist; save() then writes either
     * case.
     */
    public static void updateByJson(UserInfo userInfo, String bihuaListJson) {
        ZiXuanBihua record = find(userInfo);
        if (record == null) {
            record = new ZiXuanBihua();
            record.userid = UserInfo.createId(userInfo);
            record.bihualist = bihuaListJson;
        } else {
            record.bihualist = bihuaListJson;
        }

        record.save();
        L.d("数据 updateByPay ZiXuanBihua:" + record.toString());
    }

    public static void delete(UserInfo userInfo) {
        ZiXuanBihua record = find(userInfo);

        if (record != null) {
            record.delete();
            L.d("数据 删除一个 ZiXuanBihua:" + record.toString());
        }
    }

}
