/*
 * Turns reassembled packets into model objects and broadcasts them to observers. onRecevie parses
 * the raw bytes into a PacketModel, reading the command and protocol version from the header and
 * letting PacketUtils.in fill the rest; a parse failure yields null and the packet is dropped. On
 * Android, device-info replies are forwarded as the PacketModel itself, and any body holding a
 * JSON object with a cmd field is also forwarded as a BasicModel. The optional test hook sees
 * every parsed packet on every platform.
 */
package com.calsalio.librebind.core.udp;

import com.calsalio.librebind.callback.IRecevie;
import com.calsalio.librebind.core.observer.Observable;
import com.calsalio.librebind.core.packet.PacketParseException;
import com.calsalio.librebind.core.packet.PacketUtils;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketBuffer;
import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.Logc;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObsevable extends Observable implements IRecevie {
    /**
     * Set once at class load from os.name: false when the name contains win or mac in any case,
     * true otherwise; when false, observers are never notified.
     */
    public static boolean isAndroid;

    static {
        isAndroid = true;
        String os = (System.getProperty("os.name"));
        System.out.println("current os System is " + os);
        if (os.toLowerCase().contains("win") || os.toLowerCase().contains("mac")) {
            isAndroid = false;
        } else {
            isAndroid = true;
        }
    }


    /**
     * Optional; when set it receives every successfully parsed PacketModel before the platform
     * check.
     */
    private ForTestClass forTestClass;

    public interface ForTestClass {
        void update(Object result);
    }

    public void setForTestClass(ForTestClass forTestClass) {
        this.forTestClass = forTestClass;
    }



    /**
     * 接收数据
     * @param packet 包体
     */
    @Override
    public void onRecevie(PacketBuffer packet) {
        PacketModel result = protocolParse(packet.getData(), packet.getIp());
        onDataIntegrity(result);
    }

    /**
     * 将解析后的包通知给观察者；包体为JSON时转换为BasicModel再通知
     *
     * @param result 包体
     */
    private void onDataIntegrity(PacketModel result) {
        if (null != result) {
            if (forTestClass != null) {
                forTestClass.update(result);
            }
            if (BaseObsevable.isAndroid) {
                // One packet can trigger two notifications: this raw model for device info, then a
                // BasicModel if its body is JSON with a cmd field.
                if (result.getCommand() == PacketUtils.CMD_DEVICE_INFO) {
                    //UDP 广播返回的数据
                    this.notifyObservers(result);
                }
                if (result.getBody() != null) {
                    byte[] body = result.getBody();
                    try {

                        // Decoded with the platform default charset; a body that is not a JSON
                        // object throws and is only logged, so nothing is notified for it.
                        String string = new String(body);
                        Logc.e("######recv:" + string);
                        JSONObject jobj = new JSONObject(string);
                        BasicModel basicModel = new BasicModel();
                        basicModel.setIp(result.getIp());
                        // Without cmd no BasicModel is sent; code, msg and data are copied as
                        // strings only when present and otherwise left unset.
                        if (null != jobj && jobj.has("cmd")) {

                            int cmd = jobj.getInt("cmd");

                            basicModel.setCmd(cmd);

                            if (jobj.has("code")) {
                                String code = jobj.getString("code");
                                basicModel.setCode(code);
                            }

                            if (jobj.has("msg")) {
                                String msg = jobj.getString("msg");
                                basicModel.setMsg(msg);
                            }

                            if (jobj.has("data")) {
                                String data = jobj.getString("data");
                                basicModel.setData(data);
                            }

                            this.notifyObservers(basicModel);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }


    /**
     * 协议解析
     *
     * @param data 数据包
     * @return 结果返回模型
     */
    private PacketModel protocolParse(byte[] data, String ip) {

        PacketModel packets = new PacketModel();
        // Default command decoding; it is replaced when the first byte is HEAD_OPEN, which also
        // sets the open-protocol flag.
        int command = ByteUtils.getCommandNew(data);
        byte phead = data[0];
        if (ByteUtils.HEAD_OPEN == phead) {
            command = ByteUtils.getCommandForOpen(data);
            packets.setOpenProtocol(true);
        }

        packets.setData(data);
        packets.setIp(ip);
        packets.setPacketStart(phead);
        packets.setCommand((short) command);
        packets.setProtocolVersion(getProtocolVersion(packets.getData()));
        // A PacketParseException discards the whole packet by returning null, which
        // onDataIntegrity ignores.
        try {
            PacketUtils.in(packets);
        } catch (PacketParseException e) {
            e.printStackTrace();
            packets = null;
        }
        return packets;
    }

    /**
     * Byte 1 is the version only for packets starting with HEAD_F2, otherwise -1; e.g. a packet
     * starting 0xF2 0x41 gives 0x41, and one starting 0x5A gives -1.
     */
    private byte getProtocolVersion(byte[] packet) {
        byte protocolVersion = (byte) -0x01;
        if (packet != null) {
            if ((packet[0]) == ByteUtils.HEAD_F2) {
                protocolVersion = packet[1];
            }
        }
        return protocolVersion;
    }
}
