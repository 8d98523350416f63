// Stand-in for ActiveAndroid's Delete query (library not served): new Delete().from(Model.class)...
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
