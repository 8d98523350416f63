/*
 * ActiveAndroid model for the jieming table, one row per analysed person, with userid as the
 * lookup key and userjson holding the serialized UserInfo.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The id column is named _id because CursorAdapter requires a column of that name in the cursor it
 * shows.
 */
@Table(name = "jieming", id = "_id")
public class JieMing extends Model {

    @Column(name = "userid")
    public String userid;

    @Column(name = "userjson")
    public String userjson;

    @Column(name = "fenshu")
    public String fenshu;

    @Column(name = "json")
    public String json;

    @Column(name = "operation")
    public long operation;

    @Override
    public String toString() {
        return "JieMing{" +
                "userid='" + userid + '\'' +
                ", userjson='" + userjson + '\'' +
                ", json='" + json + '\'' +
                ", operation=" + operation +
                '}';
    }
}
