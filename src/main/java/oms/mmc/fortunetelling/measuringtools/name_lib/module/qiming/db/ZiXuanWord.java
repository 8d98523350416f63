/*
 * ActiveAndroid table "zixuan_word" stores a word result per user and fenshu score, using
 * Android's _ID column as its key.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "zixuan_word", id = BaseColumns._ID)
public class ZiXuanWord extends Model {
    @Column(name = "userid")
    public String userid;

    @Column(name = "fenshu")
    public int fenshu;

    @Column(name = "wordresult")
    public String wordresult;

    @Column(name = "operation")
    public long operation;

    @Override
    public String toString() {
        // Leaves out wordresult, so the managers' log lines show only the key fields and
        // operation.
        return "ZiXuanWord{" +
            "userid='" + userid + '\'' +
            ", fenshu=" + fenshu +
            ", operation=" + operation +
            '}';
    }
}
