// Stand-in for LitePal's Connector (org.litepal.tablemanager): opens the one SQLite database of the models.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

public class Connector {
    public static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    /**
     * The helper is made again when LitePalApplication was initialized with another context.
     */
    public static synchronized SQLiteDatabase getWritableDatabase() {
        if (sHelper == null || sHelperContext != LitePalApplication.getContext()) {
            sHelperContext = LitePalApplication.getContext();
            // The name and version are fixed here and both callbacks are empty, whereas LitePal
            // reads the name and version from litepal.xml and creates tables in its helper.
            sHelper = new SQLiteOpenHelper(sHelperContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
