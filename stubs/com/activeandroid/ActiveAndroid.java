// Stand-in for ActiveAndroid's entry point (library not served): opens the app's SQLite database
// (name from the manifest meta-data AA_DB_NAME) and creates a model's table when it is first used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DEFAULT_DB_NAME = "name.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sCreatedTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Called by the Application and by the content provider; a second call for the same
     * application keeps the open database.
     */
    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == sContext) {
            return;
        }
        if (sHelper != null) {
            sHelper.close();
        }
        sContext = appContext;
        sCreatedTables.clear();
        sHelper = new SQLiteOpenHelper(appContext, getDatabaseName(appContext), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model class, see getDatabase.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists.
            }
        };
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The writable database, with the model's table created if this is its first use.
     */
    public static synchronized SQLiteDatabase getDatabase(TableInfo info) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (sCreatedTables.add(info.getName())) {
            db.execSQL(info.getCreateSql());
        }
        return db;
    }

    private static String getDatabaseName(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString("AA_DB_NAME") != null) {
                return metaData.getString("AA_DB_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_DB_NAME;
    }
}
