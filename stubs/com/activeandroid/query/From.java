// Stand-in for ActiveAndroid's From clause (library not served): an optional where clause whose
// values are bound as SQL parameters, run as a select or a delete.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo info;
    private final boolean delete;
    private String where;
    private String[] args;

    From(Class<? extends Model> table, boolean delete) {
        this.info = TableInfo.of(table);
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return this;
    }

    /**
     * A select returns the matching rows in row order; a delete removes them and returns an empty
     * list.
     */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(info);
        List<T> result = new ArrayList<T>();
        if (delete) {
            db.delete(info.getName(), where, args);
            info.notifyChange();
            return result;
        }
        Cursor cursor = db.query(info.getName(), null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row, or null.
     */
    public <T extends Model> T executeSingle() {
        Cursor cursor = ActiveAndroid.getDatabase(info).query(info.getName(), null, where, args, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? info.<T>load(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
