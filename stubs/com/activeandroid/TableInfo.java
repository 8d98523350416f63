// Part of the ActiveAndroid stand-in (library not served): a model class's table, id column and
// @Column fields, read by reflection, and the conversions between a model and a row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sByType = new HashMap<Class<?>, TableInfo>();
    private static final Map<String, TableInfo> sByName = new HashMap<String, TableInfo>();

    private final Class<? extends Model> type;
    private final String name;
    private final String idName;
    private final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        // A model class without @Table throws a NullPointerException here in this stub, unlike
        // ActiveAndroid, which falls back to the class's simple name.
        Table table = type.getAnnotation(Table.class);
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sByType.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sByType.put(type, info);
            sByName.put(info.name, info);
        }
        return info;
    }

    /**
     * The table of a model class already seen through {@link #of}, or null.
     */
    public static synchronized TableInfo forName(String name) {
        return sByName.get(name);
    }

    public String getName() {
        return name;
    }

    public String getIdName() {
        return idName;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String column = columnName(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * A new model filled from the cursor's current row.
     */
    public <T extends Model> T load(Cursor cursor) {
        try {
            Model model = type.getDeclaredConstructor().newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Fields of any other type, such as double or float, are left unset in this stub,
                // whereas ActiveAndroid loads them.
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) model;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the table's observers (cursors from the content provider) that rows changed.
     */
    public void notifyChange() {
        ActiveAndroid.getContext().getContentResolver().notifyChange(ContentProvider.createUri(type, null), null);
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> t) {
        // Every primitive and Number, double and float included, becomes INTEGER in this stub, and
        // toValues stores numbers as longs, dropping fractions; ActiveAndroid stores those as
        // REAL.
        if (t.isPrimitive() || t == Boolean.class || Number.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
