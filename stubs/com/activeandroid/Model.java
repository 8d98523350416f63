// Stand-in for ActiveAndroid's Model (library not served): a row of the table named by the
// subclass's @Table; save() inserts or updates by row id, delete() removes the row, and both notify
// the table's content uri.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    final void setId(Long id) {
        mId = id;
    }

    public final void save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(info);
        if (mId == null) {
            mId = db.insert(info.getName(), null, info.toValues(this));
        } else {
            db.update(info.getName(), info.toValues(this), info.getIdName() + " = ?",
                    new String[]{String.valueOf(mId)});
        }
        info.notifyChange();
    }

    public final void delete() {
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(info).delete(info.getName(), info.getIdName() + " = ?",
                new String[]{String.valueOf(mId)});
        mId = null;
        info.notifyChange();
    }
}
