/*
 * Wraps an OrmLite Dao for the DbDevices table, taken from DatabaseHelper at construction. Rows
 * are inserted, upserted, looked up, deleted or bulk-updated by the DB_uid, DB_uuid, DB_version
 * and DB_drid columns. Every method catches SQLException, prints it and goes on, so a failure
 * shows only as a null return or an unchanged table. Single lookups return the first row the query
 * yields. List lookups return null, not an empty list, when nothing matches.
 */
package com.cyritra.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.cyritra.db.bean.DbDevices;

import java.sql.SQLException;
import java.util.List;

public class DeviceDao {

	private DatabaseHelper helper;
	private Dao<DbDevices, Integer> devideDaoOpe;
	private String TAG = "DeviceDao";

	@SuppressWarnings("unchecked")
	public DeviceDao(Context context) {
		helper = DatabaseHelper.getHelper(context);
		devideDaoOpe = helper.getDao(DbDevices.class);
	}

	public void add(DbDevices user) {
		
		try {
			// Any insert failure is only printed, and the caller gets no signal.
			devideDaoOpe.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void deleteAll() {
		try {
			// Loads every row into memory through queryAll, then deletes that collection in one
			// call.
			devideDaoOpe.delete(queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<DbDevices> queryAll() {
		List<DbDevices> users = null;
		try {
			users = devideDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return users;
	}

	public void update(DbDevices d) {

		try {
			// createOrUpdate inserts the row when its id is absent and updates the stored row
			// otherwise.
			devideDaoOpe.createOrUpdate(d);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	public DbDevices queryUUID(String uuid) {
		try {
			List<DbDevices> d = devideDaoOpe
					.queryBuilder().where().eq("DB_uuid", uuid).query();
			// When several rows share the uuid, only the first one the database returns is used.
			if (d.size() > 0) {
				return d.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public DbDevices query(int userid,int srDrid) {
		try {
			List<DbDevices> d = devideDaoOpe
					.queryBuilder().where().eq("DB_uid", userid).and().eq("DB_drid", srDrid).query();
			if (d.size() > 0) {
				return d.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public DbDevices queryDevice(int version,int userid, String uuid) {
		try {
			List<DbDevices> d = devideDaoOpe
					.queryBuilder().where().eq("DB_uid", userid).and().eq("DB_uuid", uuid).and().eq("DB_version", version).query();
			if (d.size() > 0) {
				return d.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public List<DbDevices> queryDevices(int version,int userid) {
		try {
			List<DbDevices> list = devideDaoOpe.queryBuilder().where().eq("DB_uid", userid).and().eq("DB_version", version).query();
			// An empty result becomes null, so callers must check for null rather than for an
			// empty list.
			if (list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public List<DbDevices> queryAllUUID(int userid) {
		
		try {
			List<DbDevices> list = devideDaoOpe.queryBuilder().where().eq("DB_uid", userid).query();
			if (list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void delete(int version,int userid,String uuid){
		DeleteBuilder<DbDevices, Integer> deleteBuilder = devideDaoOpe
				.deleteBuilder();
		try {
			deleteBuilder.where().eq("DB_uid", userid).and()
					.eq("DB_uuid", uuid).and().eq("DB_version", version);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			
		}
		
	}
	
	public void updateDrid(){
		UpdateBuilder<DbDevices, Integer> updateBuilder =   
				devideDaoOpe.updateBuilder();
		
		try {
			// With no where clause, DB_drid becomes 0 on every row in the table.
			updateBuilder.updateColumnValue("DB_drid", 0);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
public void deleteDevs(int version,int userid ){
		
		DeleteBuilder<DbDevices, Integer> deleteBuilder = devideDaoOpe
				.deleteBuilder();
		try {
			// Removes all of the user's devices stored under this version, whatever their uuid.
			deleteBuilder.where().eq("DB_uid", userid).and().eq("DB_version", version);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
