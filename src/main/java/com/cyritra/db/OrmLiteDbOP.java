/*
 * Combines UsersDao and DeviceDao. Most device operations take a user name and a version, resolve
 * them to the user's row id through queryUserId, then query or change device rows with that id.
 * New users and devices get their ids from the counter i, which both kinds share. Several methods
 * leave their last lookup in the fields device, listUser and devChange, which each such call
 * overwrites.
 */
package com.cyritra.db;

import android.content.Context;
import android.util.Log;

import com.cyritra.db.bean.DbDevices;
import com.cyritra.db.bean.DbUsers;

import java.util.List;

/**
 * 数据库的各个操作
 */
public class OrmLiteDbOP {
	private String TAG = "QueryDB";
	private DeviceDao mDeviceDao;
	private UsersDao mUsersDao;

	public OrmLiteDbOP(Context context) {
		ctx = context;
		mDeviceDao = new DeviceDao(ctx);
		mUsersDao = new UsersDao(ctx);
	}

	/**
	 * Starts at 0 for each new instance and is incremented by every add of either a user or a
	 * device.
	 */
	private int i = 0;
	private Context ctx;

	private DbDevices device;// 用来查找设备的对象

	private DbUsers listUser;// 用来查询用户列表
	private DbUsers userll;
	private DbDevices devChange;

	// 查询设备
	public DbDevices queryDevice(int version, String uuid, String name) {
		// An unknown name gives user id -1, whose lookup finds no device of a stored user.
		int uid = queryUserId(version, name); // 根据名字找出id
		// Builds a separate DeviceDao for this lookup and keeps the result in the device field as
		// well as returning it.
		device = new DeviceDao(ctx).queryDevice(version, uid, uuid);
		return device;
	}

	// 查询设备
	public List<DbDevices> queryDevices(int version, String name) {
		int uid = queryUserId(version, name); // 根据名字找出id
		return mDeviceDao.queryDevices(version, uid);
	}

	// 客户端APP增加数据到手机数据库
	public void addDeviceWlantest(String username, String uui, int version,
			String key) {
		DbDevices dev = new DbDevices();
		// The id comes from the per-instance counter, so it restarts at 0 whenever a new
		// OrmLiteDbOP is made.
		dev.setId(i++);
		dev.setDBuuid(uui);
		dev.setDBversion(version);
		dev.setUserid(queryUserId(version, username));
		// The same key goes into both the dkey and ekey fields.
		dev.setDBdkey(key);
		dev.setDBekey(key);
		mDeviceDao.add(dev);
	}

	// 客户端APP增加数据到手机数据库
	public void addDeviceWlan(String username, String uuid, int version) {
		DbDevices dev = new DbDevices();
		dev.setId(i++);
		dev.setDBuuid(uuid);
		dev.setDBversion(version);
		// Unlike the other two add methods, this one sets no key.
		dev.setUserid(queryUserId(version, username));

		mDeviceDao.add(dev);
	}

	// 增加设备及其密钥到设备表
	public void addDownloadDevice(int version, String username, String uuid,
			String key) {
		DbDevices dev = new DbDevices();
		dev.setId(i++);
		dev.setDBuuid(uuid);
		dev.setDBversion(version);
		// The owner is resolved under the same version that is stored on the device.
		dev.setUserid(queryUserId(version, username));
		dev.setDBdkey(key);
		dev.setDBekey(key);
		mDeviceDao.add(dev);
	}

	public int queryUserSrid(int version, String name) {
		listUser = mUsersDao.queryName(version, name);
		return listUser.getDBSrid();
	}

	public int queryDeviceDrid(int version, String uuid, String name) {
		device = queryDevice(version, uuid, name);
		return device.getDBDrid();
	}

	public void addUserInform(String username, String pwd, int version) {
		DbUsers u = new DbUsers();
		u.setId(i++);
		u.setDBUname(username);
		u.setDBpwd(pwd);
		u.setUversion(version);
		// UsersDao.add uses createIfNotExists, so when a row with this id exists it stays
		// unchanged.
		mUsersDao.add(u);
	}

	public void UpDateUserRID(int version, String name, int newSrid) {
		listUser = mUsersDao.queryName(version, name);
		// A newSrid of zero or less, or a name not stored under this version, leaves the user
		// unchanged and only logs.
		if (newSrid > 0 && listUser != null) {
			listUser.setDBSrid(newSrid);
			mUsersDao.updategrade(listUser);
		} else {
			Log.d(TAG, "=====> list user == null ");
		}
	}

	public void UpDateDeviceDRID(int version, String name, String uuid,
			int newDrid) {

		device = queryDevice(version, uuid, name);
		// Only a positive newDrid changes the drid, but the row is written back either way.
		if (newDrid > 0 && device != null) {
			device.setDBDrid(newDrid);
		}
		mDeviceDao.update(device);
	}

	public void UpDateDevice(int version, String name, String uuid,
			String initKey) {

		// 根据设备的UUID找到这个设备
		devChange = queryDevice(version, uuid, name);
		// Both keys are reset to the same initKey.
		devChange.setDBdkey(initKey);
		devChange.setDBekey(initKey);
		// 更新密钥
		mDeviceDao.update(devChange);
	}

	// 设置设备的解密密钥
	public void UpDateDeviceNewKey(int version, String username, String uuid,
			String new_codekey) {
		devChange = queryDevice(version, uuid, username);
		// Only the dkey changes, and the ekey keeps its old value.
		devChange.setDBdkey(new_codekey);
		// 更新密钥
		mDeviceDao.update(devChange);
	}

	public void UpDateDevice(DbDevices devChange) {
		// Writes the given row as is, inserting or updating by its id.
		mDeviceDao.update(devChange);
	}

	public void UpDateDevice(int version, int userid, String uuid,
			String initKey) {

		// 根据设备的UUID找到这个设备
		devChange = mDeviceDao.queryDevice(version, userid, uuid);
		devChange.setDBdkey(initKey);
		devChange.setDBekey(initKey);
		// 更新密钥
		mDeviceDao.update(devChange);
	}

	// -------------- 查询相关 -----------------
	// 通过用户名查询id用来再查设备的时候用到
	public int queryUserId(int version, String username) {
		// 查找id
		DbUsers user = mUsersDao.queryName(version, username);
		// A name not stored under this version gives -1, an id that no user row has.
		return user != null ? user.getId() : -1;
	}

	// 通过用户名查询用户
	public DbUsers queryUser(int version, String username) {
		return mUsersDao.queryName(version, username);
	}

	private DbUsers queryUser(int version, int srSrid) {
		// Finds the user by DB_srid within this version.
		return mUsersDao.query(version, srSrid);
	}

	// 查询设备的版本
	public int queryDeviceVersion(int version, String username, String uuid) {
		return queryDevice(version, uuid, username).getDBversion();
	}

	// 查找设备解密密钥
	public String queryDeviceDekey(int version, String username, String uuid) {
		return queryDevice(version, uuid, username).getDBdkey();
	}

	// 查找设备加密密钥
	public String queryDeviceEnkey(int version, String username, String uuid) {
		return queryDevice(version, uuid, username).getDBekey();
	}

	// 查找设备解密密钥
	public String queryDeviceDekey(int version, String username, int DeviceDrid) {

		return queryDevice(version, username, DeviceDrid).getDBdkey();
	}

	// 查询表中的设备
	public DbDevices queryDevice(int version, String username, int DeviceDrid) {

		int uid = queryUserId(version, username);
		// The version only selects the user, and the device match is on user id and drid alone.
		return mDeviceDao.query(uid, DeviceDrid);

	}

	// 查询表中的设备
	public DbDevices queryDevice(int version, int srSrid, int DeviceDrid) {
		// Resolves the user by srid rather than by name before matching the drid.
		int uid = queryUser(version, srSrid).getId();
		return mDeviceDao.query(uid, DeviceDrid);
	}

	public void queryallUser() {
		List<DbUsers> userll = mUsersDao.queryAll();
		// Logs the whole user list through its toString.
		Log.i(TAG, userll.toString() + "\n");
	}

	public void queryallTBDevice() {
		List<DbDevices> devll = mDeviceDao.queryAll();
		Log.i(TAG, devll.toString() + "\n");
	}

	// 清除整个用户表
	public void delallUser() {
		mUsersDao.deleteAll();
	}

	// 清除设备表中的所有内容
	public void delallDevices() {
		mDeviceDao.deleteAll();
	}

	// 删除指定用户下的指定设备
	public void delDevices(int version, String username, String uuid) {
		// 查找id
		int userid = queryUserId(version, username);
		// Deletes every device row with this user id, version and uuid.
		mDeviceDao.delete(version, userid, uuid);
	}

	// 查询表中的设备
	public DbDevices queryDevice(int version, int userid, String uuid) {
		// 根据用户id和设备的uuid查询设备
		return mDeviceDao.queryDevice(version, userid, uuid);
	}

	// 清零所有用户的Srid和设备的Drid
	public void clearSridDrid() {
		// Sets srid to 0 on every user row and drid to 0 on every device row.
		mUsersDao.updateSrid();
		mDeviceDao.updateDrid();
	}

	public List<DbDevices> queryListDevices(int version, String username) {
		// 查找id
		int userid = queryUserId(version, username);
		// Returns all of the user's devices whatever their version, or null when there are none.
		return mDeviceDao.queryAllUUID(userid);
	}

	public void delUserAndDevs(int version, String username) {
		// 查找id
		int userid = queryUserId(version, username);
		// The user id is resolved once, before either delete, and devices go first, then the user
		// row.
		mDeviceDao.deleteDevs(version, userid);
		new UsersDao(ctx).deleteUser(version, userid);
	}

	public void delDevsOfUser(int version, String username) {
		// 查找id
		int userid = queryUserId(version, username);
		// Deletes the devices for this version and keeps the user row.
		mDeviceDao.deleteDevs(version, userid);
	}

}
