/*
 * Collects discovered devices and passes them on through one shared instance. Each DeviceModel
 * given to onDataIntegrity gets its TCP port set. It is kept in the static bindDeviceMap when it
 * has a MAC and type "27", and handed to the RemotePlayer when that MAC matches the current one.
 * Every registered IDiscoverEvents listener is then told about it. scan only asks the IScanner
 * from setOnScanner to look for devices, so setOnScanner and setRemotePlayer must be called first.
 * protocolParse turns raw bytes from an IP into a PacketModel.
 */
package com.calsalio.librebind.manager;

import android.text.TextUtils;

import com.calsalio.librebind.callback.IScanner;
import com.calsalio.librebind.core.packet.PacketParseException;
import com.calsalio.librebind.core.packet.PacketUtils;
import com.calsalio.librebind.core.udp.SocketManager;
import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.utils.ByteUtils;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function: 设备发现管理类
 */
public class DiscoverDeviceManager {
    /**
     * Keyed by upper-cased MAC. onDataIntegrity fills it, and RemotePlayer.checkOnline clears it
     * and polls it from a separate thread, so reads and writes may happen on different threads.
     */
    public static ConcurrentHashMap<String,DeviceModel> bindDeviceMap = new ConcurrentHashMap<String,DeviceModel>();
    /**
     * Default port given to each device in onDataIntegrity; it has the same value as
     * RemotePlayer.port.
     */
    public static final int tcpport = 10000;
    /**服务器端口号**/
    private int port = 28899;
    /**广播地址**/
    private String broadcast;
    /**当前设备的macAddress**/
    private String currentDeviceMacAddr;
    /**单例**/
    private static DiscoverDeviceManager instance = null;
    /**监听类**/
    private Vector<IDiscoverEvents> events = new Vector<IDiscoverEvents>();
    private SocketManager socketManager;

    private RemotePlayer remotePlayer;

    private IScanner scanner;

    /**
     * 获得实例
     * @return
     */
    public static DiscoverDeviceManager getInstance(){
        // Created on the first call, and every later call returns the same object. The listeners,
        // scanner and remote player set on it are therefore shared by all callers.
        if(instance== null){
            instance = new DiscoverDeviceManager();
        }
        return instance;
    }

    public void setCurrentDeviceMacAddr(String currentDeviceMacAddr) {
        this.currentDeviceMacAddr = currentDeviceMacAddr;
    }

    /**
     * Returns null when PacketUtils.in rejects the bytes, so callers must check the result.
     */
    private static PacketModel protocolParse(byte[] data,String ip){
        byte packetHead;
        PacketModel packets = new PacketModel();

        // The command is read in the default layout first. When the first byte is HEAD_OPEN it is
        // read again in the open-protocol layout and the packet is flagged as open, so the head
        // byte decides which value is kept.
        int commandCopy=ByteUtils.getCommandNew(data);
        packetHead=(data[0]);
        if(packetHead== ByteUtils.HEAD_OPEN){
            commandCopy=ByteUtils.getCommandForOpen(data);
            packets.setOpenProtocol(true);
        }


        packets.setData(data);

        packets.setIp(ip);
        packets.setPacketStart(packetHead);
        // Cast to short, so only the low 16 bits of the command are kept.
        packets.setCommand((short) commandCopy);
        //设置协议版本号，非音乐协议时为-1
        packets.setProtocolVersion(getProtocolVersion(packets.getData()));

        try {
            PacketUtils.in(packets);
        } catch (PacketParseException e) {
            e.printStackTrace();
            packets = null;
        }

        return packets;
    }

    /**
     * A null array, or any first byte other than HEAD_F2, gives -1. For example, a packet starting
     * HEAD_F2, 3 gives version 3.
     */
    private static byte getProtocolVersion(byte[] data){
        //如果是音乐协议，则提取该包的版本号。
        byte protocolVersion = -1;
        if(data != null){
            if(data[0] == ByteUtils.HEAD_F2){
                protocolVersion = data[1];
            }
        }
        return protocolVersion;
    }

    public void setOnScanner(IScanner iScanner){
        this.scanner = iScanner;
    }

    /**
     * 设备数据的校验
     * @param deviceModel
     */
    public void onDataIntegrity(DeviceModel deviceModel){
        if(deviceModel != null){
            // Every discovered device gets the fixed TCP port, overriding whatever the model held.
            // system property calsalio.box.port points runs at a stand-in box
            deviceModel.setPort(Integer.getInteger("calsalio.box.port", tcpport));
            // Only devices with a MAC and type "27" are kept. The key is upper-cased so that
            // checkOnline, which looks up macAddress.toUpperCase(), finds the device whatever case
            // it reported.
            if(deviceModel.getDeviceMac()!=null&& deviceModel.getDeviceType().equalsIgnoreCase("27")){
                bindDeviceMap.put(deviceModel.getDeviceMac().toUpperCase(),deviceModel);
                // The MAC match ignores case. While no current MAC is set, no device is bound to
                // the player.
                if(!TextUtils.isEmpty(currentDeviceMacAddr) && currentDeviceMacAddr.equalsIgnoreCase(deviceModel.getDeviceMac())){
                    remotePlayer.setDevice(deviceModel);
                }
            }
            // Listeners hear about every non-null device, including those not put in the map.
            if(events.size()>0){
                notifyObserver(deviceModel);
            }
        }
    }

    public void setRemotePlayer(RemotePlayer remotePlayer) {
        this.remotePlayer = remotePlayer;
    }

    /**
     * 添加设备发现回调
     * @param iDiscoverEvent
     */
    public  void register(DiscoverDeviceManager.IDiscoverEvents iDiscoverEvent){
        if(iDiscoverEvent != null){
            // Duplicates are caught by equals, so registering the same listener twice still gives
            // one callback per device.
            if(!events.contains(iDiscoverEvent)){
                events.add(iDiscoverEvent);
            }
        }
    }



    /**
     * 移除设备发现回调
     * @param iDiscoverEvent
     */
    public  void unRegister(DiscoverDeviceManager.IDiscoverEvents iDiscoverEvent){
        if(iDiscoverEvent != null){
            events.remove(iDiscoverEvent);
        }
    }


    /**
     * 通知观察者
     */
    private void notifyObserver(DeviceModel dm){

        if(events.size()>0){
            Iterator<IDiscoverEvents> it = events.iterator();
            while(it.hasNext()){
                IDiscoverEvents event = it.next();
                event.onDiscover(dm);
            }
        }

    }

    public void scan(){

        // Does nothing until setOnScanner has supplied a scanner.
        if(scanner!=null){
            scanner.scan();
        }
    }


    /**
     * 关闭服务
     */
    public void release(){
        // Nothing is closed unless a socket manager has been set on this instance.
        if(socketManager != null){
            socketManager.close();
        }
    }

    /**
     * 设备发现回调
     */
    public interface IDiscoverEvents{
        void onDiscover(DeviceModel dm);
    }


}
