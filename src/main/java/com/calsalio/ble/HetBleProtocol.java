/*
 * Builds the byte frames for appliance commands. Each frame is the start byte 0xF2, the bytes of a
 * HetBleHead.DataHead, and the end byte 0xF3, with a body length of zero. Every toBytes call
 * refreshes the time-zone byte and the UTC protocol time from TimeUtils just before serializing,
 * so each frame carries the moment it was built. PreUpdataFirmware owns one head per instance.
 * GetRunningData, DeleteData and SyncData each share a single static head, set up once in a static
 * initializer and mutated on every toBytes call.
 */
package com.calsalio.ble;

import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

/**
 * 家电蓝牙协议封装
 *
 */
public class HetBleProtocol {
	public static byte PROTOCOL_START = (byte) 0xF2;
	public static byte PROTOCOL_END = (byte) 0xF3;
	/**
	 * Values written into the head's command field by the builders below.
	 */
	public static short COMMAND_SYNC_DATA = (short) 0x0031;
	public static short COMMAND_DEVICE_BIND = (short) 0x0032;
	public static short COMMAND_DELETE_DATA = (short) 0x0035;
	public static short COMMAND_MONITOR_STATE = (short) 0x0033;
	public static short COMMAND_CORRECT_CUP = (short) 0x0034;
	public static short COMMAND_REALTIMEDATA = (short) 0x0037;//获取实时参数设置命令的命令字
	public static short COMMAND_PRE_UPDATA_FIRMARE = (short) 0x0039;//升级前握手

	/**
	 * The offset is encoded as 12 plus the signed whole hours. For example,
	 * UTC+8 gives 20 and UTC-8 gives 4. Fractional hours are truncated, so UTC+5:30 gives 17.
	 */
	public static byte getByteTimeZone(){
		 TimeZone timeZone = TimeZone.getDefault();
		 // getRawOffset excludes daylight saving, so the byte does not change when DST starts. The
		 // division truncates toward zero, so UTC-3:30 gives 12 + (-3) = 9.
		 long lRawOffset = timeZone.getRawOffset();
		 int iHour = (int) (lRawOffset / (60*60 * 1000));
		 iHour = 12+iHour;
		 return (byte) iHour;
	}
	
	public static class PreUpdataFirmware{
		 HetBleHead.DataHead head = new HetBleHead.DataHead();
		 /**
		  * Unlike the static builders below, the terminal version comes from the caller and each
		  * instance has its own head.
		  */
		 public PreUpdataFirmware(short terminalVersion) {
			 
			head.terminalVersion = terminalVersion;
			head.protocolVersion = (byte) 0x01;
			head.command = COMMAND_PRE_UPDATA_FIRMARE;
			head.timeZone = getByteTimeZone();
			head.bodyLength = (byte) 0x00;
		}

		public byte[] toBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				// Refreshed on every call, so a reused instance stamps the current zone and time
				// rather than the values from construction.
				head.timeZone = getByteTimeZone();
				head.protocolTime = TimeUtils.getUtcTimeByte_seven();
				dos.writeByte(PROTOCOL_START);
				dos.write(head.toBytes());
				dos.writeByte(PROTOCOL_END);
				byte[] bs = baos.toByteArray();
				baos.close();
				dos.close();
				return bs;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; the partial frame is discarded and callers must
			// handle null.
			return null;
		}
	}
	
	/**
	 * 获取实时参数设置命令的命令字
	 * 
	 */
	public static class GetRunningData {
		/**
		 * One head shared by every caller of this class. getHeader returns this same instance, so
		 * changes made through it show up in later frames, and toBytes rewrites its time fields on
		 * every call.
		 */
		static HetBleHead.DataHead head = new HetBleHead.DataHead();

		static {
			// Fixed terminal version 0x0001, unlike PreUpdataFirmware, which takes it from the
			// caller.
			head.terminalVersion = (short) 0x0001;
			head.protocolVersion = (byte) 0x01;
			head.command = COMMAND_REALTIMEDATA;
			head.timeZone = getByteTimeZone();
			head.bodyLength = (byte) 0x00;
		}

		public static HetBleHead.DataHead getHeader() {
			return head;
		}

		public static byte[] toBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				head.timeZone = getByteTimeZone();
				head.protocolTime =  TimeUtils.getUtcTimeByte_seven();
				dos.writeByte(PROTOCOL_START);
				dos.write(head.toBytes());
				dos.writeByte(PROTOCOL_END);
				byte[] bs = baos.toByteArray();
				baos.close();
				dos.close();
				return bs;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	public static class DeleteData {
		/**
		 * Same shared static head pattern as GetRunningData, with the delete command code.
		 */
		static HetBleHead.DataHead head = new HetBleHead.DataHead();
		static byte isSyncSucc = (byte)0x00; //1:数据同步成功 0：数据同步异常,删除数据时间未知

		static {
			head.terminalVersion = (short) 0x0001;
			head.protocolVersion = (byte) 0x01;
			head.command = COMMAND_DELETE_DATA;
			head.timeZone = getByteTimeZone();
			head.bodyLength = (byte) 0x00;

		}

		/**
		 * Overwrites the static flag, which is shared by all callers, then returns the shared
		 * head.
		 */
		public static HetBleHead.DataHead getHeader(byte isSucc) {
			isSyncSucc = isSucc;
			return head;
		}

		public static byte[] toBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				head.timeZone = getByteTimeZone();
				head.protocolTime = TimeUtils.getUtcTimeByte_seven();
				dos.writeByte(PROTOCOL_START);
				dos.write(head.toBytes());
				dos.writeByte(PROTOCOL_END);
				byte[] bs = baos.toByteArray();
				baos.close();
				dos.close();
				return bs;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	public static class SyncData {
		/**
		 * The time-zone byte set here at class load is replaced in toBytes, so a zone change after
		 * loading is still picked up.
		 */
		static HetBleHead.DataHead head = new HetBleHead.DataHead();

		static {
			head.terminalVersion = (short) 0x0001;
			head.protocolVersion = (byte) 0x01;
			head.command = COMMAND_SYNC_DATA;
			head.timeZone = getByteTimeZone();
			head.bodyLength = (byte) 0x00;

		}

		public static HetBleHead.DataHead getHeader() {
			return head;
		}

		public static byte[] toBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				head.timeZone = getByteTimeZone();
				head.protocolTime = (TimeUtils.getUtcTimeByte_seven());
				dos.writeByte(PROTOCOL_START);
				dos.write(head.toBytes());
				dos.writeByte(PROTOCOL_END);
				byte[] bs = baos.toByteArray();
				baos.close();
				dos.close();
				return bs;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}


}
