/*
 * Saves, looks up and removes collected names by the userid built from UserInfo.createIdTOJieQi,
 * with operation set to the save time in milliseconds.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class CollectManager {

    /**
     * Inserts a new row on every call without looking up userid first, so saving one name twice
     * leaves two rows.
     */
    public static void save(UserInfo userInfo, String fenshu){
        Collect collect = new Collect();
        collect.userid = UserInfo.createIdTOJieQi(userInfo);
        collect.userjson = UserInfo.createJson(userInfo).toString();
        collect.fenshu = fenshu;
        collect.operation = System.currentTimeMillis();
        collect.save();
        L.d("数据 保存一个 collect:" + collect.toString());
    }

    public static boolean find(UserInfo userInfo){
        Collect collect = new Select().from(Collect.class).where("userid = ?", UserInfo.createIdTOJieQi(userInfo)).executeSingle();
        if (collect != null) {
            L.d("数据 查询到一个 collect:" + collect.toString());
        }
        return collect != null;
    }

    public static void delete(UserInfo userInfo){
        // executeSingle returns only one matching row, so after two saves of the same name one row
        // remains.
        Collect collect = new Select().from(Collect.class).where("userid = ?", UserInfo.createIdTOJieQi(userInfo)).executeSingle();
        if (collect != null) {
            collect.delete();
        }
    }



}
