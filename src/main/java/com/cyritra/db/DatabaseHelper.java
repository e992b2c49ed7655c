/*
 * ORMLite helper for one SQLite database holding the DbDevices and DbUsers tables. getHelper
 * returns a single process-wide instance, onCreate builds the tables, and getDao caches one DAO
 * per entity class so repeated lookups reuse it.
 */
package com.cyritra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyritra.db.bean.DbDevices;
import com.cyritra.db.bean.DbUsers;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The speaker database (devices and users), one helper for the application; DAOs are kept per class.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "wlan_speaker.db";
	private static final int DB_VERSION = 1;
	private static DatabaseHelper instance;
	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to an activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DbDevices.class);
			TableUtils.createTable(connectionSource, DbUsers.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change drops both tables (passing true ignores errors, such as a table
			// that does not exist) and recreates them empty, so all stored rows are lost.
			TableUtils.dropTable(connectionSource, DbDevices.class, true);
			TableUtils.dropTable(connectionSource, DbUsers.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized Dao getDao(Class clazz) {
		Dao dao = daos.get(clazz.getSimpleName());
		// A DAO is created on its first request and then reused. A creation failure is rethrown as
		// an unchecked exception, so callers need not handle SQLException.
		if (dao == null) {
			try {
				dao = super.getDao(clazz);
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
			daos.put(clazz.getSimpleName(), dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
		// Emptying the cache after close makes later getDao calls build new DAOs.
		daos.clear();
	}
}
