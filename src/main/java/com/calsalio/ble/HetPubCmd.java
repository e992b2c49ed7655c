/*
 * Runs a generic command against a device. The payload is split into 20-byte SEND items, each
 * optionally followed by a one-byte FEEDBACK item, and the list always ends with one RECIEVE item.
 * onSend and onFeedback walk the inherited cmds queue, posting MSG_SEND_DATA after sendSleepGap
 * whenever the next item is SEND. onRecieve gathers reply chunks in recList and parses a 24-byte
 * head once enough bytes exist. It checks the 0xf2 start marker and the 0xf3 end marker, then
 * passes the body to onSuccess.
 */
package com.calsalio.ble;

import android.util.Log;

import com.calsalio.ble.util.Conversion;
import com.calsalio.ble.util.HetBleHead;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HetPubCmd extends BaseCmd{
    static final String TAG = "HetPubCmd";

    byte[] headBytes;
    int headRecLen;
    /**
     * Reply bytes gathered across onRecieve calls; created on the first chunk and released in
     * freeResource.
     */
    ByteArrayList recList;

    boolean needSend0OnComplete = true;
    /**
     * When true, each reply chunk that does not finish the reply is answered with a single 0x00
     * byte.
     */
    boolean needSend0OnRecieve = false;

    public HetPubCmd(HetBleDevice dev, List<DataItem> items, ICallback<byte[]> listener) {
        super(dev, listener);
        super.initCmds(items);
    }

    @Override
    protected boolean onSend(byte[] datas) {
        // An empty queue after a send means nothing is left to do, so the command finishes with a
        // null result and param -1.
        if(!cmds.isEmpty()){
            if(cmds.peek().type == DataItemType.SEND){
                // MSG_SEND_DATA on the device handler schedules the next SEND after sendSleepGap; a
                // queue whose head is not SEND waits for the device instead.
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, sendSleepGap);
            }
        }else{
            isComplte = true;
            onSuccess(null, -1);
        }
        return true;
    }

    @Override
    protected boolean onFeedback(byte[] fdatas, byte[] rdatas) {
        // Removes the head item before looking at the next one.
        cmds.pop();
        if(!cmds.isEmpty()){
            DataItemType type = cmds.peek().type;
            if(type == DataItemType.SEND){
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, sendSleepGap);
                return true;
            }else if(type == DataItemType.RECIEVE){
                // rdatas can carry more bytes than the feedback itself. The surplus is treated as
                // the start of the reply; e.g. 1 feedback byte in an 8-byte rdatas calls
                // onRecieve(rdatas, 1).
                if(fdatas.length < rdatas.length){
                    return onRecieve(rdatas, fdatas.length);
                }else{
                    return true;
                }
            }else{
                // Any other item type following a feedback fails the command.
                onFailure(-1, "unKnow err!", -1);
                return false;
            }
        }else{
            isComplte = true;
            onSuccess(null, -1);
            return true;
        }
    }

    @Override
    protected boolean onRecieve(byte[] datas, int startPos) {
        if(datas == null || datas.length == 0) {
            onFailure(-1, "unKnow err!", -1);
            return false;
        }

        if(recList == null){
            recList = new ByteArrayList();
        }

        // Only the first chunk of a reply must begin with 0xf2; later chunks are appended without
        // that check.
        if(recList.lenght() == 0 && datas[startPos] != (byte)0xf2){
            super.onFailure(-1, "unKnow err : datas[0] is not 0xf2", -1);
            return false;
        }

        recList.add(datas, startPos);
        if(recHead == null){
            Log.i(TAG, "onRecieve : recHead null");
            // The head is parsed once, and only after at least 24 bytes are buffered; shorter
            // chunks just accumulate until then.
            if(recList.lenght()>=24){
                try {
                    recHead = new HetBleHead.DataHead(recList.getArray(0, 24));
                } catch (IOException e) {
                    e.printStackTrace();
                    super.onFailure(-1, "unKnow err!", -1);
                    return false;
                }
                Log.i(TAG, "recHead new :" + recHead.toString());
            }
        }
        if(recHead!=null){
            if(recHead.bodyLength >= 0){
                // A full reply is the 24-byte head, then the body, then one end byte. E.g.
                // bodyLength 10 gives allLen 35, and index 34 must hold 0xf3.
                int allLen = 24+ recHead.bodyLength+1;
                if(recList.lenght()>=allLen) {
                    Log.i(TAG, "onRecieve : recList.lenght() >= allLen[" + recList.lenght() + "," + allLen + "]");
                    Log.i(TAG, "recHead : " + recHead);
                    if(recList.getValue(allLen-1)!=(byte)0xf3){
                        super.onFailure(-1, "unKnow err : datas[end] is not 0xf3", -1);
                        return false;
                    }
                    isComplte = true;
                }
            }else{
                // A negative bodyLength gives no known size, so completion is judged only by
                // whether the latest chunk ends in 0xf3.
                if(datas[datas.length-1]==(byte)0xf3){
                    isComplte = true;
                }
            }
        }
        // A 0x00 is sent for incomplete replies only, for the commands that set
        // needSend0OnRecieve.
        if(!isComplte && needSend0OnRecieve){
            byte[] sendbytes = {0x00};
            dev.sendData(sendbytes);
        }
        
        if(isComplte){
            dev.setVersion(recHead);
            // The result is every buffered byte after the 24-byte head except the last byte. E.g.
            // 35 buffered bytes give a 10-byte body starting at index 24.
            int p = 24;
            int len = recList.lenght()-p-1;
            super.onSuccess(recList.getArray(p, len), -1);
        }
        return  true;
    }

    @Override
    protected void freeResource() {
        super.freeResource();
        if(recList != null){
            recList.freeResource();
        }
    }

    public static BaseCmd createSyncDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback){
        byte[] cmdDatas = HetBleProtocol.SyncData.toBytes();
        return createPubCmd(dev, listener, cmdDatas, neddFeedback);
    }

    public static BaseCmd createClearDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback){
        byte[] cmdDatas = HetBleProtocol.DeleteData.toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, cmdDatas, neddFeedback);

        // The clear-data exchange answers each partial reply chunk with a 0x00.
        cmd.needSend0OnRecieve = true;

        return cmd;
    }

    public static BaseCmd createGetRunningDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean needFeedback){
        byte[] cmdDatas = HetBleProtocol.GetRunningData.toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, cmdDatas, needFeedback);

        cmd.needSend0OnRecieve = true;

        return cmd;
    }

    public static BaseCmd createGetRunningDataCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean needFeedback, byte[] extras){
        // Null or empty extras fall back to the plain running-data command.
        if(extras == null || extras.length == 0) return createGetRunningDataCmd(dev, listener, needFeedback);

        HetPubCmd cmd = null;
        byte[] runDatas = HetBleProtocol.GetRunningData.toBytes();
        // drop the last 3 bytes of the base command, then append the extras length, the extras and the end marker
        byte[] tmpS = cloneArray(runDatas, runDatas.length-3);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(tmpS);
            dos.write(Conversion.integer2Bytes(extras.length));
            dos.write(extras);
            dos.writeByte(HetBleProtocol.PROTOCOL_END);
            byte[] sendDatas = baos.toByteArray();

            baos.close();
            dos.close();

            cmd = (HetPubCmd) createPubCmd(dev, listener, sendDatas, needFeedback);
            cmd.needSend0OnRecieve = true;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return cmd;
    }

    private static byte[] cloneArray(byte[] src, int length){
        // Returns null when length is not positive or exceeds src. A null result then fails
        // dos.write, and the generic catch turns that into a null command.
        if(src == null || length <= 0 || src.length < length)
            return null;
        byte[] destination = new byte[length];
        for(int i=0; i<length; i++){
            destination[i] = src[i];
        }
        return destination;
    }

    public static HetPubCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback, String newVer){
        short ver = 0;
        if(newVer != null && !newVer.equals("")){
            // Expects "a.b.c" and packs it as (a<<10)+(b<<5)+c; e.g. "1.2.3" gives 1024+64+3 =
            // 1091. Fewer than three parts or a non-numeric part leaves ver at 0.
            String[] num = newVer.split("\\.");
            if(num != null && num.length >=3){
                try {
                    int n = Integer.parseInt(num[0]);
                    int n1 = Integer.parseInt(num[1]);
                    int n2 = Integer.parseInt(num[2]);
                    // The cast keeps only the low 16 bits of the sum.
                    ver = (short) ((n<<10)+(n1<<5)+n2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] cmdDatas = new HetBleProtocol.PreUpdataFirmware(ver).toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, cmdDatas, neddFeedback);
        cmd.needSend0OnComplete = true;
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    public static BaseCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> listener, boolean neddFeedback){
        byte[] cmdDatas = new HetBleProtocol.PreUpdataFirmware((short)0).toBytes();
        HetPubCmd cmd = (HetPubCmd) createPubCmd(dev, listener, cmdDatas, neddFeedback);
        cmd.needSend0OnComplete = true;
        cmd.needSend0OnRecieve = true;
        return cmd;
    }

    static public BaseCmd createPubCmd(HetBleDevice dev, ICallback<byte[]> listener, byte[] cmdDatas, boolean neddFeedback){
        List<DataItem> sdatas = splitTo20ByteArray(cmdDatas);
        List<DataItem> fdatas = new ArrayList<DataItem>();
        // One FEEDBACK item, holding the single byte 0, is made per SEND chunk.
        if(neddFeedback){
            for(int i=0; i<sdatas.size(); i++){
                DataItem item = new DataItem();
                item.data = new byte[1];
                item.data[0] = 0;
                item.type = DataItemType.FEEDBACK;
                fdatas.add(item);
            }
        }
        // Interleaves the items as S1 F1 S2 F2 and so on; without feedback the list is just the
        // SEND chunks.
        List<DataItem> ret = mergeList(sdatas, fdatas);

        DataItem item = new DataItem();
        item.type = DataItemType.RECIEVE;
        // The trailing RECIEVE item has no data and marks that the command then waits for the
        // device's reply.
        ret.add(item);

        return new HetPubCmd(dev, ret, listener);
    }

    public static List<DataItem> mergeList(List<DataItem> sList, List<DataItem> fList){
        List<DataItem> ret = new ArrayList<DataItem>();
        for(int i=0; i<sList.size(); i++){
            ret.add(sList.get(i));
            // Once fList runs out, the remaining SEND items are appended with no partner.
            if(fList.size()>=i+1)
                ret.add(fList.get(i));
        }
        return ret;
    }

    public static List<DataItem> splitTo20ByteArray(byte[] datas){
        List<BaseCmd.DataItem> ret = new ArrayList<BaseCmd.DataItem>();
        if(datas != null){
            int sendPacketNum;
            int dataSize = datas.length;
            // Takes the ceiling of dataSize / 20; e.g. 45 bytes give 3 packets of 20, 20 and 5
            // bytes. A null or empty array yields an empty list.
            if(dataSize % 20 == 0){
                sendPacketNum = dataSize / 20;
            }else {
                sendPacketNum = dataSize/20 + 1;
            }
            for (int i=0;i<sendPacketNum;i++){
                byte[] tempb;
                if(i != sendPacketNum-1){
                    tempb = new byte[20];
                    System.arraycopy(datas, i*20, tempb, 0, 20);
                }else{
                    tempb = new byte[dataSize - i*20];
                    System.arraycopy(datas, i*20, tempb, 0, tempb.length);
                }
                DataItem item = new DataItem();
                item.data = tempb;
                item.type = DataItemType.SEND;
                ret.add(item);
            }
        }
        return ret;
    }
}
