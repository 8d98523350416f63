// Stand-in for ActiveAndroid's ContentProvider (library not served). Declared in the manifest with
// the app's package as authority; content://<package>/<table> serves a model table's rows, and the
// cursors follow the notifications sent by Model.save() and delete().
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public class ContentProvider extends android.content.ContentProvider {

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getContext());
        return true;
    }

    /**
     * content://<package>/<table>; the app passes no id.
     */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        return new Uri.Builder().scheme("content").authority(ActiveAndroid.getContext().getPackageName())
                .appendPath(TableInfo.of(type).getName()).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo info = tableOf(uri);
        Cursor cursor = ActiveAndroid.getDatabase(info).query(info.getName(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // The app writes through Model.save() and delete(); the provider only serves queries.
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private static TableInfo tableOf(Uri uri) {
        TableInfo info = TableInfo.forName(uri.getPathSegments().get(0));
        if (info == null) {
            throw new IllegalArgumentException("No model table for " + uri);
        }
        return info;
    }
}
