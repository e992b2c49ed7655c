// Stand-in for ActiveAndroid (com.activeandroid): opens the SQLite database of the Model classes.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    public static synchronized void initialize(Configuration configuration) {
        dispose();
        sHelper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
                configuration.databaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty here, so a version bump runs no migration scripts, unlike ActiveAndroid, which
            // applies the SQL files under assets/migrations on upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (Class<?> k : configuration.modelClasses) {
            if (Model.class.isAssignableFrom(k)) {
                ensureTable(k);
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    /** Creates the table of the model class the first time it is used. */
    public static synchronized SQLiteDatabase ensureTable(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        if (sCreated.add(modelClass)) {
            db.execSQL(TableInfo.of(modelClass).createSql());
        }
        return db;
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sCreated.clear();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
