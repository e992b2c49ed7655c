/*
 * Writes a user's record and that user's device records, fetched from the ORM database by version
 * and user name, into a timestamped text file in a fixed folder under the app's private files
 * directory. Each write opens an appending stream held in a field, and closeStream flushes and
 * closes whichever stream that field last held. prepareForDownload only builds a timestamped path
 * for an incoming file and does not create the file.
 */
package com.cyritra.db.data;

import android.content.Context;
import android.util.Log;

import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.bean.DbDevices;
import com.cyritra.db.bean.DbUsers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StoreDBFile {
	private OrmLiteDbOP operate;
	private FileOutputStream fileOutput;
	private File file;
	private Context context;

	public StoreDBFile(Context ctxx) {
		this.context = ctxx;
		this.operate = new OrmLiteDbOP(ctxx);
	}

	/**
	 * 将库中的用户信息和设备信息写入将要上传的文件 <br>
	 * 功能详述: 
	 * <br>注意:
	 */
	public void prepareForUpload(int version, String userName) {
		// Names have one-second resolution, so two uploads started in the same second share a name
		// and append to one file.
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String fileUpLoadName = timeStamp + "_UP_DEVS.txt";
		String upPath = createNewFile(fileUpLoadName);
		DbUsers dbUserValue = operate.queryUser(version, userName);
		String userUp = dbUserValue.getUserRepresentation();
		writeUpData(upPath, userUp);

		List<DbDevices> listDev = operate.queryDevices(version, userName);
		if (null == listDev) {
			return;
		} else {
			// A null entry ends the loop early: the stream is closed and the remaining devices are
			// not written.
			for (DbDevices dev : listDev) {
				if (dev == null) {
					closeStream();
					return;
				}
				String devUp = dev.getDeviceRepresentation();
				Log.d("tan", devUp+"\n");
				writeUpData(upPath, devUp);
			}
			closeStream();
		}

	}

	public String prepareForDownload() {
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String fileDownLoadName = timeStamp + "_DOWN_DEVS.txt";
		return createNewFile(fileDownLoadName);
	}

	/**
	 * The folder is created if needed; the file itself appears only when something is first
	 * written to the returned path.
	 */
	private String createNewFile(String downLoadName) {
		String filePath = context.getFilesDir()+"/"+"1_2_3_4_5555555555555555555555"+"/";
		file = new File(filePath);
		file.mkdirs();
		return filePath + downLoadName;
	}

	public void writeUpData(String pathName, String userUp) {
		try {
			// Append mode makes repeated calls add to the file instead of truncating it.
			fileOutput = new FileOutputStream(pathName, true);
		} catch (FileNotFoundException ie) {
			ie.printStackTrace();
		}
		try {
			fileOutput.write(userUp.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void readDownData(String pathName){
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(pathName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			while (fileIn.read() != -1) {
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void closeStream(){
		try {
			fileOutput.flush();
			fileOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
