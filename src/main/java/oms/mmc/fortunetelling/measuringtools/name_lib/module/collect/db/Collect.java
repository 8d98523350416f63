/*
 * Defines the ActiveAndroid table of saved names, one row per save, keyed by the userid that
 * CollectManager derives from UserInfo; the id column is named _id, the name Android's
 * CursorAdapter needs.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "collect", id = "_id")
public class Collect extends Model {
    /**
     * 名字 userInfo 生成的唯一ID
     */
    @Column(name = "userid")
    public String userid;
    /**
     * 名字 userInfo 的 json
     */
    @Column(name = "userjson")
    public String userjson;
    /**
     * Overall score text, written as given to CollectManager.save.
     */
    @Column(name = "fenshu")
    public String fenshu;
    /**
     * 操作时间
     */
    @Column(name = "operation")
    public long operation;

    @Override
    public String toString() {
        return "Collect{" +
                "userid='" + userid + '\'' +
                ", userjson='" + userjson + '\'' +
                ", fenshu='" + fenshu + '\'' +
                ", operation=" + operation +
                '}';
    }
}
