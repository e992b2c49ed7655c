/*
 * Maps users to the ORMLite table users_table, keyed by a generated id with a unique name column,
 * and also holds a password, version and srid. It converts a user to and from a comma-separated
 * line "version,id,name,pwd". srid is absent from that line, so a round trip leaves it 0.
 */
package com.cyritra.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "users_table")
public class DbUsers {

	/**
	 * Although ORMLite generates this id, the four-argument constructor and
	 * fromSrUserRepresentation set it explicitly.
	 */
	@DatabaseField(generatedId = true , columnName ="DB_id")
	private int id;
	
	/**
	 * With unique set, ORMLite-created tables reject a second row with the same name.
	 */
	@DatabaseField(unique = true ,columnName ="DB_name")
	private String DB_name;
	
	
	@DatabaseField(columnName ="DB_pwd")
	private String DB_pwd;
	
	@DatabaseField(columnName ="u_version")
	private int u_version;
	
	@DatabaseField(columnName ="DB_srid")
	private int DB_srid;
		
	public DbUsers(){
		super();
	}
	
	public DbUsers( int ver, int sid, String name, String pwd){
		
		super();
		this.u_version = ver;
		// The sid argument becomes the row id.
		this.id = sid;
		this.DB_name = name;
		this.DB_pwd = pwd;		
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getUversion() {
		return u_version;
	}
	
	public void setUversion(int ver) {
		this.u_version = ver;
	}
	
	public void setDBSrid(int srid) {
		this.DB_srid = srid;
	}
	
	public int getDBSrid() {
		return DB_srid;
	}
	
	public void setDBUname(String name) {
		this.DB_name = name;
	}
	
	public String getDBUname() {
		return this.DB_name;
	}

	public void setDBpwd(String pwd) {
		this.DB_pwd = pwd;
	}

	public String getDBpwd() {
		return this.DB_pwd;
	}
	
	@Override
	public String toString() {
		return "User [id=" + id + ", ver=" + u_version + ", srid=" + DB_srid + ", name="
				+ DB_name + ", pwd=" + DB_pwd + "]\n";
	}
	
	public String getUserRepresentation() {
		StringBuilder representation = new StringBuilder();
		// The field order must match the indices read in fromSrUserRepresentation.
		representation.append(this.u_version).append(",");
		representation.append(this.id).append(",");
		representation.append(this.DB_name).append(",");
		representation.append(this.DB_pwd);
		return representation.toString() + "\n";
	}
	
	public static DbUsers fromSrUserRepresentation(String representation) {
		// Same rules as the device parser: four comma-free fields, numeric version and id, and no
		// trailing empty password, since "1,2,bob," splits into only three fields.
		String[] fields = representation.split(",");
		DbUsers user = new DbUsers();
		user.setUversion(Integer.parseInt(fields[0]));
		user.setId(Integer.parseInt(fields[1]));
		user.setDBUname(fields[2]);
		user.setDBpwd(fields[3]);
		return user;
	}
}
