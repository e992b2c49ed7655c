/*
 * Holds one device record: identity strings, network address, parallel class/count arrays, a
 * command code with its raw payload, and a link to a TcpServer. Each constructor fills a different
 * subset of fields, and the rest keep Java defaults (null, 0, false). The other public methods
 * ignore the receiver's own fields and work only on their arguments. They find a device by uuid in
 * a list, expand class/count arrays into per-entry items, and wrap freshly discovered device data
 * in a new one-element list.
 */
package com.cyritra.db.bean;

import com.cyritra.device.TcpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DDevices {

	private String TAG = "DDevices";

	private String DB_name;
	private String DB_deviceName;
	private String DB_uuid;
	private String DB_pwd;
	private String DB_ip;
	private String DB_uuid32;
	/**
	 * The setter stores the caller's array by reference, so later changes to that array show
	 * through this field.
	 */
	private byte[] devData;//设备发送数据存放
	
	private int[] DB_classbuf;
	private int[] DB_numbuf;
	private int DB_version;
	private int srsrid;
	private int srdrid;
	private int DB_port;
	private int DB_Tag;
	private int DB_DevNum;
	
	private int DB_devclass;
	private short DB_DevCMD;
	
	/**
	 * Set only by the six-argument constructor or setTser; null otherwise.
	 */
	private TcpServer ter;
	
	private boolean spConfigure;//simple configuration
	private boolean devApSp;//device selected ap server or sc server
	
	public DDevices(){
		super();
	}
	
	/**
	 * Builds a record from identity data only, so ip, port, pwd and the arrays stay null or 0.
	 */
	public DDevices(int ver,String name,String uuid,int srsrid,int srdrid){
		super();
		setDBversion(ver);
		setDBname(name);
		setDBuuid(uuid);
		setDBsrid(srsrid);
		setDBdrid(srdrid);
	}
	
	/**
	 * Builds a record from a received command: password, command code, raw payload and the server
	 * it arrived on, with no uuid or address.
	 */
	public DDevices(int ver,String name,String pwd,short cmd,byte[] devData,TcpServer tser){
		super();
		setDBversion(ver);
		setDBname(name);
		setDBpwd(pwd);
		setDevCMD(cmd);
		setDeviceData(devData);
		setTser(tser);
	}
	
	public void setTser(TcpServer tser){
		this.ter = tser;
	}
	
	public TcpServer getTser(){
		return ter;
	}
	
	public void setDBuuid(String uuid){
		this.DB_uuid = uuid;
	}
	
	public String getDBuuid(){
		return this.DB_uuid;
	}
	
	public void setDBname(String name){
		this.DB_name = name;
	}
	
	public String getDBname(){
		return this.DB_name;
	}
	
	public void setDBdeviceName(String name){
		this.DB_deviceName = name;
	}
	
	public String getDBdeviceName(){
		return this.DB_deviceName;
	}
	
	public void setDBpwd(String pwd){
		this.DB_pwd = pwd;
	}
	
	public String getDBpwd(){
		return DB_pwd;
	}
	
	public void setDBuuid32(String uuid32){
		this.DB_uuid32 = uuid32;
	}
	
	public String getDBuuid32(){
		return DB_uuid32;
	}
	
	public void setDBversion(int ver){
		this.DB_version = ver;
	}
	
	public int getDBversion(){
		return this.DB_version;
	}
	
	public void setDBsrid(int srsrid){
		this.srsrid = srsrid;
	}
	
	public int getDBsrid(){
		return this.srsrid;
	}
	
	public void setDBdrid(int srdrid){
		this.srdrid = srdrid;
	}
	
	public int getDBdrid(){
		return this.srdrid;
	}
	
	public void setDBip(String ip){
		this.DB_ip = ip;
	}
	
	public String getDBip(){
		return this.DB_ip;
	}
	
	public void setDBport(int port){
		this.DB_port = port;
	}
	
	public int getDBport(){
		return this.DB_port;
	}
	
	public void setDBtag(int utag){
		this.DB_Tag = utag;
	}
	
	public int getDBtag(){
		return this.DB_Tag;
	}
	
	public void setDevClass(int devclass){
		this.DB_devclass = devclass;
	}
	
	public int getDevClass(){
		return this.DB_devclass;
	}
	
	public void setDevNum(int num){
		this.DB_DevNum = num;
	}
	
	public int getDevNum(){
		return this.DB_DevNum;
	}
	
	public void setDevCMD(short cmd){
		this.DB_DevCMD = cmd;
	}
	
	public short getDevCMD(){
		return this.DB_DevCMD;
	}
	
	public void setDeviceData(byte[] data){
		this.devData = data;
	}	
	
	public byte[] getDeviceData(){
		return this.devData;
	}
	
	public void setDBclassBuf(int[] classbuf){
		this.DB_classbuf = classbuf;
	}
	
	public int[] getDBclassBuf(){
		return this.DB_classbuf;
	}
	
	public void setDBnumbuf(int[] numbuf){
		this.DB_numbuf = numbuf;
	}
	
	public int[] getDBnumbuf(){
		return this.DB_numbuf;
	}
	
	
	
	/**
	 * seach device by uuid in devicelist return a device 
	 */
	public DDevices searchByuuid(String uuid,List<DDevices> tbdevices){

		DDevices tb = null ;
	    // Linear scan that returns the first device whose uuid matches. It returns null when
	    // nothing matches or the list is empty, and throws if the list itself is null.
	    for ( DDevices tbd : tbdevices){
	            // Objects.equals lets a null uuid match a device whose DB_uuid is also null.
	            if(Objects.equals(tbd.DB_uuid, uuid)){
	               
	            	return tbd ;
	            }
	        }
	    
	    return tb;
    
	}
	
	
	
	/**
	 * classBuf and numBuf to hashmap
	 *    
	 */
	public List<Map<String, String>> subDeviceMap(int class_N[],int nums_N[]){
		
		List<Map<String, String>> subdevs = new ArrayList<Map<String,String>>();
		
		Map<String, String> subdev = new HashMap<String, String>();
		// Each entry gets its own map holding one class key and its index. With class_N {3,5} and
		// nums_N {2,1} the list holds three maps {"3"->"0"}, {"3"->"1"} and {"5"->"0"}.
		for (int i=0;i<(class_N.length);i++){

			// nums_N must be at least as long as class_N, or indexing it throws; a count of zero
			// or less adds nothing for that class.
			for (int j=0;j<nums_N[i];j++){
				
				subdev = new HashMap<String, String>();
				subdev.put(Integer.toString(class_N[i]),Integer.toString(j));
				
				
				subdevs.add(subdev);
				
			}	
			
		}
		
		return subdevs;
	}
	
	
	/**
	 * classBuf and numBuf to sublistBuf
	 * @param class_N
	 * @param nums_N
	 */
	public List<String> subList(int class_N[],int nums_N[]){
		
		List<String> sublev = new ArrayList<String>();
		
		for (int i=0;i<(class_N.length);i++){

			for (int j=0;j<nums_N[i];j++){
				
				// Each entry becomes "class:index"; class_N {7} with nums_N {3} yields "7:0",
				// "7:1", "7:2".
				String s_sub = Integer.toString(class_N[i]) + ":" + Integer.toString(j);
							
				sublev.add(s_sub);
				

			}			
		}
		
		return sublev;
	}
	
	
	
	/**
	 * DDevices from new search,package in list 
	 */
	public List<DDevices> addRevInList(String uuid,int ver,int port,String ip,int utag,int[] classbuf,int[] numbuf,String uuid32,boolean simple_configuration){

		// Every overload returns a new list holding exactly one new DDevices, leaving this
		// instance unchanged.
		List<DDevices> deviceUPlist = new ArrayList<DDevices>();
		
		// Fields not set below, such as name, pwd, command, payload and server, keep their
		// defaults.
		DDevices tbd = new DDevices();
		tbd.setDBversion(ver);//client
		tbd.setDBip(ip);//client
		tbd.setDBport(port);//client
		tbd.setDBuuid(uuid);//device
		tbd.setDBtag(utag);//device

		// Both arrays are stored by reference, not copied.
		tbd.setDBclassBuf(classbuf);
		tbd.setDBnumbuf(numbuf);
		
		tbd.setDBuuid32(uuid32);
		
		tbd.setDBSimpleConfigure(simple_configuration);
		
		deviceUPlist.add(tbd);
		
		return deviceUPlist;
	}
	
	/**
	 * Same as the previous overload, but it also records the device name and the AP/SC server
	 * choice.
	 */
	public List<DDevices> addRevInList(String uuid,int ver,int port,String ip,int utag,int[] classbuf,int[] numbuf,String uuid32,boolean simple_configuration,String DB_name,boolean DB_ApSp){

		List<DDevices> deviceUPlist = new ArrayList<DDevices>();
		
		DDevices tbd = new DDevices();
		tbd.setDBversion(ver);//client
		tbd.setDBip(ip);//client
		tbd.setDBport(port);//client
		tbd.setDBuuid(uuid);//device
		tbd.setDBtag(utag);//device

		tbd.setDBclassBuf(classbuf);
		tbd.setDBnumbuf(numbuf);
		
		tbd.setDBuuid32(uuid32);
		
		tbd.setDBSimpleConfigure(simple_configuration);
		// The DB_name parameter goes into DB_deviceName, not into the DB_name field.
		tbd.setDBdeviceName(DB_name);
		tbd.setDBApSp(DB_ApSp);
		
		deviceUPlist.add(tbd);
		
		return deviceUPlist;
	}
	
	/**
	 * @set simple_configure 
	 */
	public void setDBSimpleConfigure(boolean simple_configure){
		
		this.spConfigure = simple_configure;
	}
	
	/**
	 * @get simple_configure_value
	 */
	public boolean getDBSimpleConfigure(){
		
		return spConfigure;
	}
	
	public void setDBApSp(boolean ApSp){
		this.devApSp = ApSp;
	}
	
	public boolean getDBApSp(){
		return this.devApSp;
	}
	
	/**
	 * DDevices from new search,package in list without uuid32
	 */
	public List<DDevices> addRevInList(int ver,int port,String ip,int utag,int[] classbuf,int[] numbuf){

		// No uuid or uuid32 is set, so DB_uuid stays null and the simple-configuration flag stays
		// false.
		List<DDevices> deviceUPlist = new ArrayList<DDevices>();
		
		DDevices tbd = new DDevices();
		tbd.setDBversion(ver);//client
		tbd.setDBip(ip);//client
		tbd.setDBport(port);//client
		tbd.setDBtag(utag);//device

		tbd.setDBclassBuf(classbuf);
		tbd.setDBnumbuf(numbuf);			
		deviceUPlist.add(tbd);
		
		return deviceUPlist;
	}
	
	
	/**
	 * DDevices in list
	 */
	public String DevicesString(){
		
		// Arrays.toString prints "null" for arrays never set; name, pwd, command and payload are
		// left out, and the trailing newline lets records be joined one per line.
		return "version =" + DB_version + ", uuid=" + DB_uuid + ", ip=" + DB_ip + ", port=" + DB_port + ",utag="+DB_Tag + ",classbuf =" + Arrays.toString(DB_classbuf) + ",numbuf =" + Arrays.toString(DB_numbuf) + ",uuid32 =" + DB_uuid32 + "\n";
	}
}
