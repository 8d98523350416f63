/*
 * Saves, looks up and deletes ZiXuanWord rows for a user, keyed by UserInfo.createId and, where
 * given, a fenshu score. save inserts without looking first, so a user can build up several rows.
 * findByFenShu matches on user and score, while find and delete match on the user alone.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class ZiXuanWordManager {

    /**
     * Calling this twice with the same user and fenshu leaves two rows, and findByFenShu then
     * returns just one of them.
     */
    public static void save(UserInfo userInfo, int fenshu, String wordlist) {
        ZiXuanWord wordlistRecord = new ZiXuanWord();
        wordlistRecord.userid = UserInfo.createId(userInfo);
        wordlistRecord.fenshu = fenshu;
        wordlistRecord.wordresult = wordlist;
        wordlistRecord.save();
        L.d("数据 保存一个 ZiXuanWord:" + wordlistRecord.toString());
    }

    public static ZiXuanWord findByFenShu(UserInfo userInfo, int fenshu) {
        ZiXuanWord record = new Select()
            .from(ZiXuanWord.class)
            .where("userid = ? and fenshu = ?", UserInfo.createId(userInfo), fenshu)
            .executeSingle();

        if (record != null) {
            L.d("数据 findByFenShu ZiXuanWord:" + record.toString());
        }
        return record;
    }

    /**
     * If the user has several rows, executeSingle yields only the first, so each delete call
     * removes at most one row.
     */
    public static ZiXuanWord find(UserInfo userInfo) {
        ZiXuanWord record = new Select()
            .from(ZiXuanWord.class)
            .where("userid = ?", UserInfo.createId(userInfo))
            .executeSingle();

        if (record != null) {
            L.d("数据 find ZiXuanWord:" + record.toString());
        }
        return record;
    }

    public static void delete(UserInfo userInfo) {
        ZiXuanWord record = find(userInfo);

        if (record != null) {
            record.delete();
            L.d("数据 delete ZiXuanWord:" + record.toString());
        }
    }

}
