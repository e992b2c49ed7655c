/*
 * Builds a description of a scanned Bluetooth LE device from the platform device, its signal
 * strength and its raw advertisement bytes. parse fills the name, MAC and type ids from the device
 * name and address, then passes the advertisement to parseData, which walks length-type records
 * until the first manufacturer-specific one and has parseHetProtocol read a fixed 19-byte layout
 * from it. Values read from that layout replace the ones taken from the name. Instances are
 * mutable and filled in place.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BelDetailBean implements Serializable {
    private String name = "";
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId = "";
    private int signal = 0;
    private String deviceCode;
    private BluetoothDevice dev;
    /**
     * Only parse sets this, and only to true, so reusing an instance keeps an earlier true.
     */
    private boolean isHetDevice;
    /**
     * Minimum length of the lowercased name, prefix included: het-abc12 has 9 characters and is
     * not marked, while het-abc123 has 10 and is.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10;

    private String vendorNumber;
    private String brandId = "";
    private String productNo;
    private byte[] weChat;

    public static final String HET_BLE_NAME_PRE = "het-";


    public BelDetailBean() {
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    /**
     * Lists only the name-derived and scan fields; vendor, brand, product number, deviceCode and
     * the extension bytes are left out.
     */
    @Override
    public String toString() {

        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }

  /**
   * The third and fourth dash-separated parts of the lowercased name become the type and subtype
   * ids, so het-abc-12-3 gives 12 and 3. The address loses its colons and is lowercased, so
   * AA:BB:CC:DD:EE:FF becomes aabbccddeeff. A null name or address leaves the earlier values in
   * place. Returns this for chaining.
   */
  @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice dev, int rssi, byte[] scanRecord) {
        this.dev = dev;
        if (dev.getName() != null) {
            this.name = dev.getName().toLowerCase();
            if (name.startsWith(HET_BLE_NAME_PRE) && name.length() >= MIN_LEN_HET_BLE_NAME) {
                isHetDevice = true;
            }
            String[] tokens = name.split("-");
            if (tokens.length >= 4) {
                this.devTypeId = tokens[2] == null ? null : tokens[2].trim();
                this.devSubTypeId = tokens[3] == null ? null : tokens[3].trim();
            }
        }
        if (dev.getAddress() != null) {
            this.mac = dev.getAddress().replace(":", "").toLowerCase();;
        }
        this.signal = rssi;

        // This runs after the name-based fields are set, so manufacturer data can replace
        // devTypeId, devSubTypeId and mac, and the MAC is then uppercase.
        parseData(scanRecord);
        return this;
    }

    public void parseData(byte[] adv_data) {

        if (null == adv_data || adv_data.length <= 2) {
            return;
        }

        // The input is copied and the buffer flipped, so reading starts at index 0 and stops at
        // the input length.
        ByteBuffer buffer = ByteBuffer.allocate(adv_data.length);
        buffer.put(adv_data);
        buffer.flip();

        //找到下一个len
        while (buffer.remaining() > 2) {
            // Each record is a length byte that counts the type byte plus the data; a zero length
            // ends the walk.
            byte length = buffer.get();
            if(length ==0){
                break;
            }
            byte type = buffer.get();
            length -= 1;
            switch (type) {
                case (byte) 0xFF://Manufacturer specific data
                    // Only the first manufacturer-specific record is read, with the buffer just
                    // past its type byte.
                    parseHetProtocol(buffer);
                    return;
                default:
                    // A skip is capped at the end of the buffer, since position() throws
                    // IllegalArgumentException past it.
                    if (length > 0) buffer.position(Math.min(buffer.limit(), buffer.position() + length));
            }
        }
    }




    /**
     * 解析协议
     *
     * @param buffer
     */

    private void parseHetProtocol(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }
        byte[] adv_datas = buffer.array();
        // Proceeds only when the backing array is exactly 19 bytes and at least 19 bytes remain;
        // the reads below take 2+4+2+1+1+3+6 = 19 bytes.
        if (adv_datas == null || adv_datas.length != 19 || buffer.remaining() < 19) {
            return;
        }
        // Read by absolute index from the backing array, so bytes 2 through 9 give 16 hex
        // characters regardless of the buffer position.
        String deviceCode = BelDetailBean.byteToString(adv_datas, 2, 8);
        setDeviceCode(deviceCode);
        // Buffer reads are big-endian and advance the position; the mask makes the short unsigned,
        // so 0xFFFF gives 65535, not -1.
        int vendor_id = buffer.getShort() & 0xFFFF;
        System.out.println(vendor_id);
        setVendorNumber(String.valueOf(vendor_id));

        int brandId = buffer.getInt() & 0xFFFFFFFF;
        setBrandId(String.valueOf(brandId));


        int bigType = buffer.getShort() & 0xFFFF;
        setDevTypeId(String.valueOf(bigType));

        int smallType = buffer.get() & 0xFF;
        setDevSubTypeId(String.valueOf(smallType));
        int productNo = buffer.get() & 0xFF;
        setProductNo(String.valueOf((productNo)));


        //  /***** 协议扩展 3 bytes ***/

        byte[] weChat = new byte[3];
        buffer.get(weChat);
        setWeChat(weChat);
        //  /***** MAC 6 bytes **/
        byte[] mac = new byte[6];
        buffer.get(mac);
        setMac(byteToMac(mac));
        System.out.println("#### ble.parseHetProtocol " + ByteUtils.toHexString(adv_datas));
        System.out.println("#### ble.parseHetProtocol 厂商 ID:" + vendor_id + " 厂商代号:" + brandId + " 设备大类:" + bigType + " 设备小类:" + smallType+ " 序号：" +productNo+ "MAC地址:" +mac);

    }
    /**
     * byte转16进制
     *
     * @param resBytes
     * @return
     */
    public static String byteToString(byte[] resBytes, int start, int len) {
        // Writes each byte from start to start+len as two uppercase hex digits, so 0x0A,0xFF gives
        // 0AFF; a range past the array end throws ArrayIndexOutOfBoundsException.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = start; i < len + start; i++) {
            String s = Integer.toHexString(resBytes[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            stringBuffer.append(s.toUpperCase());
        }

        return stringBuffer.toString();
    }

    public static String byteToMac(byte[] resBytes) {
        // Uses the same encoding over the whole array, so six MAC bytes give 12 characters with no
        // separators.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < resBytes.length; i++) {
            String s = Integer.toHexString(resBytes[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            stringBuffer.append(s.toUpperCase());
        }

        return stringBuffer.toString();
    }


}
