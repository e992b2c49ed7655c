/*
 * Wraps an OrmLite Dao for the DbUsers table, taken from DatabaseHelper at construction. Users are
 * looked up by name and version (DB_name, u_version), by DB_srid or by id, and the table has a
 * bulk DB_srid reset and deletes. SQLException is printed and swallowed, so a failed query gives
 * the same null or -1 as an empty one. Lookups return the first matching row.
 */
package com.cyritra.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.cyritra.db.bean.DbUsers;

import java.sql.SQLException;
import java.util.List;

public class UsersDao {

	private Dao<DbUsers, Integer> userDaoOpe;
	private DatabaseHelper helper;
	private Context context;

	public UsersDao(Context context) {
		// get helper
		this.context = context;
		helper = DatabaseHelper.getHelper(context);
		userDaoOpe = helper.getDao(DbUsers.class);
	}

	public void add(DbUsers user) {
		try {
			// createIfNotExists inserts only when no row has this id, and otherwise keeps the
			// stored row.
			userDaoOpe.createIfNotExists(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public DbUsers get(int id) {
		DbUsers user = null;
		try {
			user = userDaoOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	// 查询用户id
	public int queryUserId(int Srid) {

		try {
			// Matches DB_srid across all versions and gives -1 when no row has it.
			List<DbUsers> d = userDaoOpe.queryBuilder().where().eq("DB_srid", Srid).query();
			if (d.size() > 0) {
				return d.get(0).getId();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return -1;
	}

	public DbUsers queryName(int version, String name) {
		try {
			// The name must match under this exact version, so one name may map to different users
			// per version.
			List<DbUsers> d = userDaoOpe.queryBuilder().where().eq("DB_name", name).and().eq("u_version", version)
					.query();
			if (d.size() > 0) {
				return d.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updategrade(DbUsers user) {
		try {
			// createOrUpdate inserts when the id is absent and otherwise updates that row.
			userDaoOpe.createOrUpdate(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateSrid() {
		UpdateBuilder<DbUsers, Integer> updateBuilder = userDaoOpe.updateBuilder();
		try {
			// With no where clause, every user's DB_srid becomes 0.
			updateBuilder.updateColumnValue("DB_srid", 0);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			// Loads all rows through queryAll, then deletes that collection in one call.
			userDaoOpe.delete(queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<DbUsers> queryAll() {
		List<DbUsers> users = null;
		try {
			users = userDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return users;
	}

	public DbUsers query(int version, int srSrid) {
		try {
			List<DbUsers> d = userDaoOpe.queryBuilder().where().eq("DB_srid", srSrid).and()
					.eq("u_version", version).query();
			if (d.size() > 0) {
				return d.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void deleteUser(int version, int userid) {
		try {
			// Requires both DB_id and u_version to match, and removes only the first matching row.
			List<DbUsers> d = userDaoOpe.queryBuilder().where().eq("DB_id", userid).and()
					.eq("u_version", version).query();
			if (d.size() > 0) {
				userDaoOpe.delete(d.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
