/*
 * Maps devices to the ORMLite table JI_DEV_table, storing version, user id, uuid, drid, two key
 * strings and a generated id. It also converts a device to and from a comma-separated line
 * "version,uid,uuid,dkey". Only the decrypt key is written, so a round trip loses id and drid and
 * sets the second key equal to the first.
 */
package com.cyritra.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "JI_DEV_table")
public class DbDevices {

	@DatabaseField(columnName = "DB_version")
	private int DB_version;
	
	@DatabaseField(columnName = "DB_uid")
	private int DB_uid;
	
	
	@DatabaseField(columnName = "DB_uuid")
	private String DB_uuid;

	@DatabaseField(columnName = "DB_drid")
	private int DB_drid;
	
	/**
	 * ORMLite assigns this value when the row is created; until then it is 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
		
	/**
	 * No columnName is given, so the column takes the field name.
	 */
	@DatabaseField
	private String DB_dkey;
	@DatabaseField
	private String DB_ekey;
	
	public DbDevices() {
		super();
	}
	/**
	 * Both key fields receive the same value.
	 */
	public DbDevices(int ver, int sid, String uuid, String key) {

		super();
		this.DB_version = ver;
		this.DB_uid = sid;
		this.DB_uuid = uuid;
		this.DB_dkey = key;
		this.DB_ekey = key;
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserid(int sid) {
		this.DB_uid = sid;
	}

	public int getUserid() {
		return this.DB_uid;
	}
	
	public void setDBDrid(int drid)
	{
		this.DB_drid = drid;
	}
	
	public int getDBDrid()
	{
		return this.DB_drid;
	}

	public void setDBuuid(String uuid) {
		this.DB_uuid = uuid;
	}

	public String getDBuuid() {
		return this.DB_uuid;
	}

	public void setDBversion(int ver) {
		this.DB_version = ver;
	}

	public int getDBversion() {
		return this.DB_version;
	}

	public void setDBdkey(String key) {
		this.DB_dkey = key;
	}

	public String getDBdkey() {
		return this.DB_dkey;
	}

	public void setDBekey(String key) {
		this.DB_ekey = key;
	}

	public String getDBekey() {
		return this.DB_ekey;
	}

	@Override
	public String toString() {
		return "TBDevice [id=" + id + ", uid=" + DB_uid + ", uuid=" + DB_uuid
				+ ", drid=" + DB_drid + ", version=" + DB_version + ", dekey="
				+ DB_dkey + ", enkey=" + DB_ekey + "]\n";
	}
	
//	version,uid,uuid,dkey
	public String getDeviceRepresentation() {
		StringBuilder representation = new StringBuilder();
		// The field order must match the indices read in fromSrDeviceRepresentation.
		representation.append(this.DB_version).append(",");
		representation.append(this.DB_uid).append(",");
		representation.append(this.DB_uuid).append(",");
		representation.append(this.DB_dkey);
		return representation.toString() + "\n";
	}

	public static DbDevices fromSrDeviceRepresentation(String representation) {
		// The text must hold four comma-separated fields, and none of them may contain a comma.
		// Because split drops trailing empty strings, "1,2,u," yields only three fields and
		// fields[3] throws. A non-numeric version or uid throws NumberFormatException, and a
		// trailing newline that is not stripped stays in the key.
		String[] fields = representation.split(",");
		DbDevices dev = new DbDevices();
		dev.setDBversion(Integer.parseInt(fields[0]));
		dev.setUserid(Integer.parseInt(fields[1]));
		dev.setDBuuid(fields[2]);
		dev.setDBdkey(fields[3]);
		// The second key is copied from the first, as in the four-argument constructor.
		dev.setDBekey(fields[3]);
		return dev;
	}
}
