/*
 * Streams a firmware file to the device in 128-byte frames. Each frame is wrapped in
 * FirmwareUpdata.UpdataFrame, split into 20-byte SEND items, and followed by a FEEDBACK item
 * expecting f2 01 a1. Only one frame's items are queued at a time: the constructor loads the
 * first, and each onFeedback loads the next until sendNum reaches totleNum. Progress goes out
 * through onSuccess as sendNum*100/totleNum, capped at 99 while sending and 100 on completion.
 * ostream keeps every byte sent so the last frame can carry a CRC16 over the whole file.
 */
package com.calsalio.ble;

import android.util.Log;

import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HetUpgradeFirmwareCmd extends BaseCmd{

    short totleNum;
    short sendNum;
    long fileSize;
    byte[] buffer;
    InputStream in;
    ByteArrayOutputStream ostream;

    byte[] feedbackBytes = {(byte)0xf2, 0x01, (byte)0xa1};

    public HetUpgradeFirmwareCmd(HetBleDevice dev, File file, ICallback<byte[]> listener) throws Exception {
        super(dev, listener);
        sendSleepGap = 200l;
        buffer = new byte[128];
        in = new FileInputStream(file);
        // The file size is taken from the stream's available() right after opening.
        fileSize = in.available();
        sendNum = 0;
        // Takes the ceiling of the frame count; e.g. a 300-byte file gives 3 frames of 128, 128
        // and 44 bytes.
        totleNum = (short) (fileSize % buffer.length ==0 ? fileSize/buffer.length : (fileSize/buffer.length+1));
        ostream = new ByteArrayOutputStream();

        List<DataItem> newCmds = generateDataItems();
        if(newCmds != null){
            for(int i=0; i<newCmds.size(); i++){
                // Pushing from last to first leaves the list's first item at the head of the
                // queue.
                cmds.push(newCmds.get(newCmds.size()-1-i));
            }
        }
    }

    @Override
    protected boolean onSend(byte[] datas) {
        // E.g. 5 of 10 frames sent reports 50. The cap keeps 100 reserved for the acknowledged
        // last frame.
        int persent = sendNum*100/totleNum;
        if(persent>99){
            persent = 99;
        }
        onSuccess(null, persent);
        if(!cmds.isEmpty()){
            if(cmds.peek().type == DataItemType.SEND){
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, sendSleepGap);
            }
            return true;
        }else{
            Log.e("BaseCmd", "onSend false");
        }
        return false;
    }

    @Override
    protected boolean onFeedback(byte[] fdatas, byte[] rdatas) {
        cmds.pop();
        // sendNum equals totleNum only after the last frame was generated, so this feedback
        // acknowledges the final frame.
        if(sendNum==totleNum){
            isComplte = true;
            onSuccess(null, 100);
            return true;
        }else{
            try {
                List<DataItem> newCmds = generateDataItems();
                if(newCmds != null){
                    for(int i=0; i<newCmds.size(); i++){
                        cmds.push(newCmds.get(newCmds.size()-1-i));
                    }
                }
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, sendSleepGap);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when loading the next frame throws; the command then reports that it could not
        // continue.
        return false;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int startPos) {
        // This command has no reply phase, so any reply data is rejected.
        return false;
    }

    @Override
    protected void freeResource() {
        super.freeResource();
        try {
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static final byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte)0xa1;

    private List<DataItem> generateDataItems() throws Exception{
        try {
            // Each call consumes the next block of up to 128 bytes. At end of file it returns
            // null, so no items are pushed.
            int len = in.read(buffer);
            if(len != -1){
                ostream.write(buffer, 0, len);
                sendNum++;
                byte[] frame = new byte[len];
                System.arraycopy(buffer, 0, frame, 0, len);
                byte[] crcCheck = null;
                // the last frame carries a CRC16 over the whole firmware
                if(totleNum == sendNum){
                    crcCheck = Tools.shortToByte(Tools.encryptCRC16(ostream.toByteArray(), ostream.toByteArray().length));
                }
                // The second field is the number of frames still to come; e.g. frame 3 of 3
                // carries 0.
                FirmwareUpdata.UpdataFrame upframe = new FirmwareUpdata.UpdataFrame(sendNum, (short) (totleNum-sendNum), frame, crcCheck);
                List<DataItem> list = HetPubCmd.splitTo20ByteArray(upframe.toBytes());

                DataItem item = new DataItem();
                item.data = feedbackBytes;
                item.type = DataItemType.FEEDBACK;
                list.add(item);

                return list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
