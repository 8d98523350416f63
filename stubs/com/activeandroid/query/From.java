// Stand-in for ActiveAndroid's From clause (library not served): an optional where clause whose
// values are bound as SQL parameters; a Select reads the first matching row, a Delete removes them all.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class From {
    private final TableInfo info;
    private String where;
    private String[] args;

    From(Class<? extends Model> table) {
        this.info = TableInfo.of(table);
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
     * Deletes the matching rows (called after Delete's from).
     */
    public void execute() {
        ActiveAndroid.getDatabase(info).delete(info.getName(), where, args);
        info.notifyChange();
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
