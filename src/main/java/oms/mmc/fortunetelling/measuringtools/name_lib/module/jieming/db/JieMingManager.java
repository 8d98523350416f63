/*
 * Static helpers that read and write jieming rows, locating a row by the id that UserInfo.createId
 * builds. save, updateByJson and delete all call find first. save inserts only when nothing
 * matches, updateByJson inserts or overwrites the score and result json, and delete removes the
 * match if there is one.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class JieMingManager {

    /**
     * An existing row is left untouched, so calling this again for the same person changes neither
     * its json nor its operation time.
     */
    public static void save(UserInfo userInfo, String json) {
        JieMing jieMing = find(userInfo);

        if (jieMing == null) {
            jieMing = new JieMing();
            jieMing.userid = UserInfo.createId(userInfo);
            jieMing.userjson = UserInfo.createJson(userInfo).toString();
            jieMing.json = json;
            jieMing.operation = System.currentTimeMillis();
            jieMing.save();
            L.d("数据 save JieMing:" + jieMing.toString());
        }
    }

    public static JieMing find(UserInfo userInfo) {
        // executeSingle yields one matching row or null, so callers get a single record even if
        // several share the id.
        JieMing jieMing = new Select().from(JieMing.class).where("userid = ?", UserInfo.createId(userInfo)).executeSingle();
        if (jieMing != null) {
            L.d("数据 findByFenShu JieMing:" + jieMing.toString());
            return jieMing;
        }
        return null;
    }

    public static void updateByJson(UserInfo userInfo, String fenshu, String json) {
        JieMing jieMing = find(userInfo);

        if (jieMing == null) {
            jieMing = new JieMing();
            jieMing.userid = UserInfo.createId(userInfo);
            jieMing.userjson = UserInfo.createJson(userInfo).toString();
            jieMing.fenshu = fenshu;
            jieMing.json = json;
            jieMing.operation = System.currentTimeMillis();
        } else {
            jieMing.fenshu = fenshu;
            jieMing.json = json;
        }

        jieMing.save();
        L.d("数据 updateByJson JieMing:" + jieMing.toString());
    }

    public static void delete(UserInfo userInfo) {
        JieMing jieMing = find(userInfo);
        if (jieMing != null) {
            jieMing.delete();
        }
    }

}
