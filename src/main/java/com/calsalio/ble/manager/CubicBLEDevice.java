/*
 * Runs a request/response exchange over one GATT write characteristic, plus a firmware upload
 * mode. SendThread writes the request in 20-byte chunks and waits on itself after each one.
 * Notifications arrive through BleHandler into recData, are queued in recDataArr and consumed by
 * DealData. DealData counts zero-byte acks, then assembles a 24-byte 0xF2 header, the body and a
 * 0xF3 trailer, waking SendThread after each item. Outcomes reach sourceHandler as BlueSuccess or
 * BlueFail. MonitorThread flags a timeout after outTime without activity in bizStartTime and wakes
 * the waiting thread. In upgrade mode, 128-byte file frames are written in 20-byte pieces, and
 * each frame waits for a 0xF2 reply.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.Consts;
import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 具体的蓝牙设备，实现基本的读取特征值功能
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CubicBLEDevice extends BLEDevice
{
    /**
     * Bundle key used both for raw notification bytes in REC_ messages to BleHandler and for the
     * response body in BlueSuccess bundles sent to sourceHandler.
     */
    public static String KEY_DATA = "dataKey";

    /**
     * Queue of raw notifications for the current request. initData creates it and freeVariable
     * nulls it; while it is null, recData drops incoming data. DealData reads it by index and
     * never removes entries.
     */
    private ArrayList<byte[]> recDataArr;
    /**
     * Current sender. DealData and MonitorThread lock on this object and call notify to release
     * the wait() it performs after each write.
     */
    private SendThread sendThead;
    /**
     * Monitor object for upgrade frames: recData and MonitorThread notify it to end the wait()
     * that follows each frame.
     */
    private UpdataFirmwareThread upGradeThread;

    /**
     * sendNum counts chunks written and recNum counts acks consumed. While recNum < sendNum,
     * DealData treats incoming items as acknowledgements rather than response data.
     */
    private int sendNum = 0;// 发送包个数
    private int recNum = 0;// 接收包个数
    private int sendPacketNum = 0;// 一个数据被分成20Bytes个包后发送包个数
    /**
     * True while SendThread should keep writing the single zero confirmation byte. initData sets
     * it; freeVariable and the timeout paths clear it.
     */
    private boolean quit = false;// 控制发送线程退出
    /**
     * Command of the pending request, taken from the header passed to sendData. It is compared
     * with syncHisDataComm and 0x39 and returned to sourceHandler under "BIZCODE".
     */
    private short bizCommand = 0;// 保存请求业务数据的命令
    private short recCommand = 0;
    private boolean isBizSuccess = false;

    /**
     * Lets only one request run at a time: sendData ignores calls while it is set, and SendThread
     * clears it when it finishes.
     */
    private boolean isSendData = false;

    /**
     * Set only by MonitorThread; SendThread checks it after every wake-up and then posts BlueFail
     * and stops. initData resets it for each request.
     */
    private boolean isOutTime = false; //有个蓝牙超时的布尔变量
    /**
     * Set by MonitorThread on any timeout and checked by the upgrade loop after each frame.
     * MonitorThread itself is started only from SendThread.run.
     */
    private boolean isUpGradeTimeOut = false; //升级过程中超时布尔变量
    /**
     * Time of the last activity: sending start, each upgrade write and each consumed notification.
     * MonitorThread measures silence against it, so a long exchange does not time out while data
     * keeps arriving.
     */
    private volatile long bizStartTime = 0;// 业务发生开始时间
    /**
     * Current time as sampled on each MonitorThread pass.
     */
    private long bizRecTime = 0;// 业务每次回应时间

    /**
     * Ends the MonitorThread loop. freeVariable and the timeout path set it; initData clears it
     * for the next request.
     */
    private boolean isMonitorQuit = false;// 退出监控线程
    /** 超时时长 */
    private long outTime = 5 * 1000;

    /**
     * Receives BlueSuccess (Bundle in msg.obj), BlueFail and upgrade progress (what 0xFF). Every
     * post is skipped while it is null, so results are lost until setSourceHandler is called.
     */
    private Handler sourceHandler;// 子线程数据传递主线程
    /**
     * REC_ is the what handled by BleHandler; BlueSuccess and BlueFail are the whats posted to
     * sourceHandler.
     */
    public static final int REC_ = 1;
    public static final int BlueSuccess = 2;
    public static final int BlueFail = 3;

    /**
     * Stops DealData at the top of its loop. freeVariable and MonitorThread set it; initData
     * clears it.
     */
    private boolean isDealDataQuit = false;// 退出处理数据线程

    /**
     * Keeps one DealData per request: recData starts a new one only while this is false.
     * freeVariable and the timeout path clear it.
     */
    private boolean isRecing = false; // 处理数据线程是否在启动

    /**
     * While true, recData sends every notification to upgrade-reply handling instead of
     * recDataArr. The UpdataFirmwareThread constructor sets it; the end of the upgrade loop, or a
     * failure to open the file, clears it.
     */
    private boolean isUpdataMode = false; //是否是升级模式
    /**
     * Status byte expected at index 2 of an upgrade reply; recData compares the reply against this
     * value only.
     */
    private byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte) 0xA1;
    private byte SEND_UPGRADE_FIRMWARE_FAIL = (byte) 0xA2;
    /**
     * Result of the latest upgrade reply. It is reported in the progress bundle and reset to false
     * after each frame.
     */
    private boolean isSendFrameSuccess = false;

    /**
     * For this command SendThread returns straight after the last chunk, with no confirmation loop
     * and without closing the streams.
     */
    private short syncHisDataComm = (short) 0x31;
    /**
     * Pause in milliseconds after each 20-byte upgrade write; a frame split into 7 pieces takes at
     * least 560 ms before its wait.
     */
    private long updataSleepTime = 80;

    /**
     * Stays -1 until the 24-byte header has been parsed. The header branch in DealData runs only
     * while it is -1, so the header is read once per response.
     */
    private int recivedDataSize = -1; // 已经收到数据的大小
    /**
     * Body length from the header. A complete response needs recDataLength + 25 bytes: 24 header
     * bytes, the body and one 0xF3 trailer.
     */
    private int recDataLength = -1; // 头包中包体的大小
    /**
     * Response accumulator. freeVariable and the end of SendThread close and null both streams;
     * DealData recreates them when both are null.
     */
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();// 数据缓存
    private DataOutputStream dos = new DataOutputStream(baos);

    /**
     * Field initializers run after super returns, so bleThread already exists here. The new
     * BleHandler replaces the static bhandler, so REC_ messages reach the most recently
     * constructed device.
     */
    public CubicBLEDevice(Context context, BluetoothDevice device)
    {
        super(context, device);

        // Must run before getLooper, which blocks until the started thread has prepared its
        // looper.
        bleThread.start();
        bhandler = new BleHandler(bleThread.getLooper(), this);
        Log.e("ccccccccccccccccc", "cccccccccccccc");
    }

    private boolean isBizRec = false;

    /**
     * Runs on bleThread. It unpacks the KEY_DATA byte array from REC_ messages and feeds it to
     * recData, so queued notifications are processed in arrival order on that thread; other whats
     * are ignored.
     */
    public static class BleHandler extends Handler
    {
        CubicBLEDevice cBLEdevice;

        public BleHandler(Looper looper, CubicBLEDevice cdevice)
        {
            super(looper);
            cBLEdevice = cdevice;
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REC_:
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray(CubicBLEDevice.KEY_DATA);
                    cBLEdevice.recData(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so one handler is shared by all instances and each constructor overwrites it.
     */
    public static BleHandler bhandler;

    public void setSourceHandler(Handler mSourceHandler)
    {
        sourceHandler = mSourceHandler;
    }

    /**
     * 进入到此函数，服务已经搜索完毕
     */
    @Override
    protected void discoverCharacteristicsFromService()
    {
        // Reduces every service and characteristic UUID to the same four-hex-digit form that
        // writeValue, readValue and setNotification compare against; the values are not kept.
        Log.d("_TAG", "load all the services ");
        String serviceUUID = "";
        String characterUUID = "";
        for (BluetoothGattService service : bleService.getSupportedGattServices(device))
        {
            serviceUUID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            for (BluetoothGattCharacteristic charater : service.getCharacteristics())
            {
                characterUUID = Long.toHexString(charater.getUuid().getMostSignificantBits()).substring(0, 4);
            }
        }
    }

    /**
     * 基础方法：根据给定的uuid向特征值写入byte数组内容
     *
     * @param serviceUUID        service的UUID
     * @param characteristicUUID character的UUID
     * @param value              要写入的byte数组内容
     */
    public void writeValue(String serviceUUID, String characteristicUUID, byte[] value)
    {

        // With no bleService nothing is written. Every exception inside is caught and printed, so
        // SendThread cannot detect a failed write and depends on MonitorThread to end its wait.
        if (bleService != null)
        {

            try
            {
                // 循环所有的GATT服务，找出符合给定UUID的那个服务
                String service_UUID;
                String characterUUID;
                for (BluetoothGattService service : bleService.getSupportedGattServices(device))
                {
                    // Long.toHexString drops leading zeros, so 00001801-0000-1000-… gives
                    // "180100001000", which becomes "1801". An MSB with fewer than four hex digits
                    // makes substring throw, and the catch below absorbs that.
                    service_UUID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
                    // 遍历服务中的所有characteristic
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
                    {
                        characterUUID = Long.toHexString(characteristic.getUuid().getMostSignificantBits())
                                .substring(0, 4);
                        if (service_UUID.equals(serviceUUID) && characteristicUUID.equals(characterUUID))
                        {
                            // Each characteristic whose short service and characteristic IDs both
                            // match is written, so duplicate matches each get the same value.
                            characteristic.setValue(value);
                            writeValue(characteristic);// 向此服务写入byte数组
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println(e.toString());
            }
        }
    }

    /**
     * 基础方法：读取特征值的内容
     *
     * @param serviceUUID        service的UUID
     * @param characteristicUUID 需要读取的characteristic的UUID
     */
    public void readValue(String serviceUUID, String characteristicUUID)
    {
        // 循环所有的GATT服务，找出符合给定UUID的那个服务
        String service_UUID;
        String characterUUID;
        // Matches the same way writeValue does, but with no bleService null check and no
        // try/catch. A null service or a too-short UUID throws to the caller.
        for (BluetoothGattService service : bleService.getSupportedGattServices(device))
        {
            service_UUID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            // 遍历服务中的所有characteristic
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
            {
                characterUUID = Long.toHexString(characteristic.getUuid().getMostSignificantBits()).substring(0, 4);
                if (service_UUID.equals(serviceUUID) && characteristicUUID.equals(characterUUID))
                {
                    Log.d("_TAG", "charaterUUID read is success  : " + characterUUID);
                    // 如果遍历到给定UUID的characteristic，读取它
                    readValue(characteristic);
                }
            }
        }

    }

    /**
     * 通过服务的UUID和characteristic的UUID来设置Notification
     *
     * @param serviceUUID        service的UUID
     * @param characteristicUUID 需要Notification的characteristic的UUID
     * @param enabled            是否打开Notification
     */
    public void setNotification(String serviceUUID, String characteristicUUID, boolean enabled)
    {
        // 循环所有的GATT服务，找出符合给定UUID的那个服务
        String service_UUID;
        String characterUUID;
        // Enables or disables notification on every characteristic that matches the short service
        // and characteristic pair.
        for (BluetoothGattService service : bleService.getSupportedGattServices(device))
        {
            // 将BluetoothGattService的UUID回归成我们可以识别的格式（如：0x1801）
            service_UUID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            Log.e("gattServiceUUID", service_UUID);
            // 遍历服务中的所有characteristic
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
            {
                characterUUID = Long.toHexString(characteristic.getUuid().getMostSignificantBits()).substring(0, 4);// 将BluetoothGattService中的characteristic的UUID回归成我们可以识别的格式（如：0x1801）
                Log.e("characterUUID", characterUUID);
                if (service_UUID.equals(serviceUUID) && characteristicUUID.equals(characterUUID))// 如果遍历到给定的characteristic
                {
                    Log.e("found Characteristic ======= ", "Characteristic is ====" + characteristic.toString());
                    setCharacteristicNotification(characteristic, enabled);// 设置传入的characteristic获得Notification
                    Log.e("打开接收", "" + enabled);
                }
            }
        }

    }

    /**
     * 发送数据,调用此接口是，如果数据超过20Bytes，sdk默认会分包发送。如果出现粘包问题，此方法不适用
     *
     * @param mHand      包头
     * @param packetByte 包体
     */
    public void sendData(HetBleHead.DataHead mHand, byte[] packetByte)
    {
        // Requests are not queued: a call made while a request is in flight is dropped. Only
        // mHand.command is used; packetByte is the complete byte stream that gets chunked.
        if (!isSendData)
        {
            isSendData = true;
            sendThead = new SendThread(mHand, packetByte);
            sendThead.start();
        }
    }

    /**
     * Normally reached on bleThread through BleHandler. In normal mode it queues the data and
     * starts DealData if none is running; data that arrives before sendData or after freeVariable
     * is discarded.
     */
    public void recData(byte[] data)
    {
        Log.e("有数据响应", StringUtils.byteArrayToHexString(data));
        Log.e("isUpdataMode", "isUpdataMode==" + isUpdataMode);
        if (!isUpdataMode)
        {
            if (recDataArr != null)
            {
                recDataArr.add(data);
                if (!isRecing)
                {
                    isRecing = true;
                    DealData df = new DealData();
                    df.start();
                }
            }
            else
            {
                Log.e("recDataArr", "null");
            }
        }
        else
        {
            if (data != null && data.length != 0)
            {
                // -14 is 0xF2 as a signed byte. Such a reply needs at least three bytes, since
                // index 2 holds the status. The synchronized block cannot enter until the upgrade
                // thread releases its lock in wait(), so the notify lands after the frame is
                // written.
                if (data[0] == -14)
                {
                    isSendFrameSuccess = (data[2] == SEND_UPGRADE_FIRMWARE_SUCCESS);
                    synchronized (upGradeThread)
                    {
                        upGradeThread.notify();
                    }
                }
            }
        }
    }

    /**
     * 开启固件升级线程
     * @param file 升级包文件
     */

    public void upgradeFirmware(File file)
    {
        // The constructor sets isUpdataMode immediately, so notifications switch to upgrade
        // handling before the thread starts.
        upGradeThread = new UpdataFirmwareThread(file);
        upGradeThread.start();
    }

    /**
     * Sends a firmware file one 128-byte frame at a time and waits for a device reply after each
     * frame.
     */
    class UpdataFirmwareThread extends Thread
    {
        private File mFile;
        private InputStream in;
        ByteArrayOutputStream ostream;
        byte[] buffer;
        /**
         * Frame count is the ceiling of fileSize / 128: a 300-byte file gives 300 / 128 = 2 with
         * remainder 44, so 3 frames. The short cast wraps once there are more than 32767 frames.
         */
        short totleNum; // 总的帧数
        short sendUpdataNum; // 当前发送到的帧数
        long fileSize; // 升级包文件大小
        long startTime;  // 每次传送开始时间
        public UpdataFirmwareThread(File file)
        {
            try
            {
                mFile = file;
                isUpdataMode = true;
                in = new FileInputStream(mFile);
                ostream = new ByteArrayOutputStream();
                buffer = new byte[128];
                // available() is taken as the file length at open time.
                fileSize = in.available();
                Log.e("文件大小", fileSize + "字节");
                sendUpdataNum = 0;
                totleNum = (short) (fileSize % buffer.length == 0 ? fileSize / buffer.length : (fileSize / buffer.length + 1));
            }
            catch (IOException e)
            {
                isUpdataMode = false;
                Log.e("升级文件", "升级文件读取失败", e);
            }
        }

        @Override
        public void run()
        {
            try
            {
                // 不断向输出流写入数据
                int len = 0;
                int allY = 0;
                byte[] crcCheck = null;
                startTime = System.currentTimeMillis();
                // ostream keeps every byte read so far, and frame n is sliced from offset (n - 1)
                // * 128. For the 300-byte file, frame 3 is the 44 bytes at offset 256. This relies
                // on every read except the last returning a full 128 bytes.
                while ((len = in.read(buffer)) != -1)
                {
                    allY += len;
                    ostream.write(buffer, 0, len);
                    Log.e("本包数据长度", "已经读了=" + allY + "   本包长度=" + len);
                    sendUpdataNum++;
                    // 取出当前帧的数据
                    byte[] frameBody = new byte[len];
                    System.arraycopy(ostream.toByteArray(), (sendUpdataNum - 1) * 128, frameBody, 0, len);
                    // Only the last frame, whose remaining count is zero, carries
                    // Tools.encryptCRC16 computed over all bytes read; earlier frames pass a null
                    // crcCheck.
                    if (totleNum - sendUpdataNum == 0)
                    {
                        int lastLength = ostream.toByteArray().length;
                        crcCheck = Tools.shortToByte(Tools.encryptCRC16(ostream.toByteArray(), lastLength));
                    }
                    FirmwareUpdata.UpdataFrame frame = new FirmwareUpdata.UpdataFrame(sendUpdataNum, (short) (totleNum - sendUpdataNum),
                            frameBody, crcCheck);
                    byte[] fream = frame.toBytes();
                    int length = fream.length;
                    // Piece count is the ceiling of length / 20: a 141-byte frame gives 7 full
                    // pieces and a final 1-byte piece.
                    int num = length % 20 == 0 ? length / 20 : length / 20 + 1;
                    // The lock is held across all writes and sleeps and released only by wait(),
                    // so a reply that recData receives early waits for the lock instead of
                    // notifying too soon. Each write refreshes bizStartTime.
                    synchronized (this)
                    {
                        for (int i = 0; i < num; i++)
                        {
                            byte[] tempb;
                            if (i != num - 1)
                            {
                                tempb = new byte[20];
                                System.arraycopy(fream, i * 20, tempb, 0, 20);
                            }
                            else
                            {
                                tempb = new byte[length - i * 20];
                                System.arraycopy(fream, i * 20, tempb, 0, tempb.length);
                            }
                            writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, tempb);
                            bizStartTime = System.currentTimeMillis();
                            Thread.sleep(updataSleepTime);
                        }
                        // 等待设备回应本帧
                        wait();
                    }
                    // Reports each frame as what 0xFF with keys "sendFrameSuccess", "currentNum"
                    // and "totalNuM". The loop continues to the next frame whatever the result;
                    // only a timeout breaks it.
                    if (sourceHandler != null)
                    {
                        Message msg = Message.obtain(sourceHandler, 0xFF);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("sendFrameSuccess", isSendFrameSuccess);
                        bundle.putInt("currentNum", sendUpdataNum);
                        bundle.putInt("totalNuM",totleNum);
                        msg.obj = bundle;
                        sourceHandler.sendMessage(msg);
                        isSendFrameSuccess = false;
                    }
                    if (isUpGradeTimeOut)
                    { // 固件升级超时，退出升级线程；
                        break;
                    }
                }
                // Reached after the file ends or after a timeout break, and returns recData to
                // queue mode. An exception skips this line and leaves upgrade mode set.
                isUpdataMode = false;
                Log.e("固件升级成功！---线程结束", "固件升级成功！---线程结束");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one request and then keeps the exchange going with zero confirmation bytes until the
     * response completes or times out.
     */
    class SendThread extends Thread
    {
        ArrayList<byte[]> bDataArr;

        /**
         * Runs on the caller's thread, so the shared session state is reset before start() is
         * called.
         */
        public SendThread(HetBleHead.DataHead mHand, byte[] packetByte)
        {

            try
            {
                bizCommand = mHand.command;
                initData(packetByte);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Resets all per-request state and splits the bytes into ceiling(n / 20) chunks. For 45
         * bytes: 45 % 20 = 5, so 3 chunks of 20, 20 and 5 bytes; for 40 bytes, 2 full chunks. A
         * new recDataArr makes recData start accepting data again.
         */
        private void initData(byte[] btyes)
        {
            quit = true;
            sendNum = 0;
            recNum = 0;
            recivedDataSize = -1;
            recDataLength = -1;
            rec_t_data = null;
            rec_all_data = null;
            isBizSuccess = false;
            sendPacketNum = 0;
            bDataArr = new ArrayList<byte[]>();
            recDataArr = new ArrayList<byte[]>();

            bizStartTime = 0;
            isMonitorQuit = false;
            isOutTime = false;
            isDealDataQuit = false;
            int num = btyes.length;
            sendPacketNum = num % 20 == 0 ? num / 20 : (num / 20 + 1);
            for (int i = 0; i < sendPacketNum; i++)
            {
                byte[] tempb;
                if (i != sendPacketNum - 1)
                {
                    tempb = new byte[20];
                    System.arraycopy(btyes, i * 20, tempb, 0, 20);
                    bDataArr.add(tempb);
                }
                else
                {
                    tempb = new byte[num - i * 20];
                    System.arraycopy(btyes, i * 20, tempb, 0, tempb.length);
                    bDataArr.add(tempb);
                }
            }
            Log.e("发送包个数", bDataArr.size() + "");

        }

        public void run()
        {
            // Set before the monitor starts; a monitor that saw the 0 left by initData would time
            // out on its first pass.
            bizStartTime = System.currentTimeMillis();// 记录业务发送时间
            new MonitorThread().start();

            int i = 0;
            try
            {
                for (i = 0; i < bDataArr.size(); i++)
                {

                    // Holding the lock from the write through wait() means DealData's notify
                    // blocks until this thread is waiting. The wait after the last chunk ends on
                    // the first response item, because DealData skips the notify for the final
                    // ack.
                    synchronized (this)
                    {
                        Log.e("发送的数据", StringUtils.byteArrayToHexString(bDataArr.get(i)));

                        sendNum++;
                        Log.e("发送业务命令子包", "" + i);
                        writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, bDataArr.get(i));
                        wait();
                    }

                    if (isOutTime)// 超时后就不在发送
                    {
                        quit = false;
                        Log.e("发送线程超时1", "超时return");
                        if (sourceHandler != null)
                        {
                            Message msg = Message.obtain(sourceHandler, BlueFail);
                            sourceHandler.sendMessage(msg);
                        }
                        break;
                    }
                }

                // The 0x31 command ends here, so its streams stay open and DealData keeps
                // appending to them.
                if (syncHisDataComm == bizCommand)
                {
                    isSendData = false;
                    Log.e("发送线程退出", "发送线程退出");
                    return;
                }

                int h = 0;
                // Writes one zero byte per wake-up. DealData notifies after each item it consumes,
                // and the loop ends once freeVariable or a timeout clears quit.
                while (quit)// 业务发送完了后，发送确认帧已接收完
                {
                    Log.e("2222222222", "22222222222222");
                    byte[] confData = new byte[1];
                    confData[0] = 0;
                    writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, confData);
                    h++;
                    Log.e("接收业务数据回应0确认次数", h + "");

                    synchronized (this)
                    {
                        // The quit check under the lock skips the wait when the session already
                        // ended while the byte was being written.
                        if (quit)
                            wait();
                    }

                    if (isOutTime)
                    {
                        quit = false;
                        Log.e("发送线程超时2", "超时");
                        if (sourceHandler != null)
                        {
                            Message msg = Message.obtain(sourceHandler, BlueFail);
                            sourceHandler.sendMessage(msg);
                        }
                        break;
                    }

                }

                // After closing, both streams are nulled so that DealData builds fresh ones for
                // the next response.
                if (dos != null)
                    dos.close();

                if (baos != null)
                    baos.close();

                dos = null;
                baos = null;
                isSendData = false;
                Log.e("发送线程退出", "发送线程退出");
            }
            catch (InterruptedException e)
            {

                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static, so the last response body is shared by every instance. A zero-length body leaves the
     * previous value in place.
     */
    static byte[] rec_all_data;// 接收所有的业务数据
    /**
     * Holds the rest of an ack notification whose second byte starts the 0xF2 header; the leading
     * zero is stripped, and the rest is written into the accumulator before the next data item.
     */
    static byte[] rec_t_data;// 关接收业务数据缓存
    /**
     * HandlerThread whose looper serves BleHandler; the constructor starts it.
     */
    private HandlerThread bleThread = new HandlerThread("bleThread");
    // 处理接收到的数据
    class DealData extends Thread
    {
        int i = 0;

        public void run()
        {
            while (true)
            {
                if (isDealDataQuit)
                {
                    break;
                }

                byte[] data = null;

                if (i < recDataArr.size())
                {
                    data = recDataArr.get(i);
                }

                if (data == null || data.length == 0)
                {
                    try
                    {
                        Thread.sleep(50);

                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    continue;
                }

                i++;
                // Each consumed item restarts the timeout window.
                bizStartTime = System.currentTimeMillis();
                // Ack phase: a lone zero byte counts one chunk and wakes the sender unless it was
                // the final chunk. A zero-led item counts too. Any other item here is consumed
                // with no effect.
                if (recNum < sendNum)
                {
                    if (data.length == 1 && data[0] == 0)
                    {
                        recNum++;
                        if (sendThead != null && sendNum < sendPacketNum)
                        {
                            synchronized (sendThead)
                            {
                                sendThead.notify();
                            }
                            continue;
                        }
                    }
                    else if (data[0] == 0)
                    {
                        recNum++;
                        if (data[0] == 0)
                        {
                            rec_t_data = new byte[data.length - 1];// 开辟一个新的数组，空间比data小1
                            if (data[1] == (byte) 0xF2)
                            {
                                System.arraycopy(data, 1, rec_t_data, 0, rec_t_data.length);
                                if (sendThead != null)
                                {
                                    synchronized (sendThead)
                                    {
                                        sendThead.notify();
                                    }
                                }
                                continue;
                            }
                        }
                    }
                }
                else
                {
                    // Both streams are null after a previous response closed them.
                    if (baos == null && dos == null)
                    {
                        baos = new ByteArrayOutputStream();
                        dos = new DataOutputStream(baos);
                    }
                    try
                    {
                        if (rec_t_data != null)
                        {// 可能第一包数据位censtokn，但假如censtokn被当做正常数据接收了，处理流程将不正确
                            dos.write(rec_t_data);
                            rec_t_data = null;
                        }

                        dos.write(data);
                        Log.e("------------->", baos.toByteArray().length + "");
                        // First time the buffer holds 24+ bytes starting with 0xF2, the header is
                        // parsed. The upper bound Integer.MAX_VALUE - 25 keeps 24 + length + 1
                        // from overflowing int.
                        if (baos.toByteArray().length >= 24 && recivedDataSize == -1 && baos.toByteArray()[0] == (byte) 0xF2)
                        {// 第一次收头数据
                            recivedDataSize = baos.toByteArray().length - 24;// 已经收到业务数据大小，减去包头
                            byte[] headByte = new byte[24];
                            Log.e("实验1已收到的数据长度", recivedDataSize + "");
                            System.arraycopy(baos.toByteArray(), 0, headByte, 0, 24);
                            HetBleHead.DataHead head = new HetBleHead.DataHead(headByte);
                            recDataLength = head.bodyLength;
                            recCommand = head.command;
                            if (recDataLength < 0 || recDataLength > Integer.MAX_VALUE - 25)
                            {
                                Log.e("包头信息", "包体长度无效" + recDataLength);
                                if (sourceHandler != null)
                                {
                                    Message msg = Message.obtain(sourceHandler, BlueFail);
                                    sourceHandler.sendMessage(msg);
                                }
                                freeVariable();// 退出循环
                                if (sendThead != null)
                                {
                                    synchronized (sendThead)
                                    {
                                        sendThead.notify();
                                    }
                                }
                                continue;
                            }
                            Log.e("整个包头", StringUtils.byteArrayToHexString(headByte));
                            Log.e("包头信息", "包体长度" + head.bodyLength);
                            // More than bodyLength bytes after the header means the trailer slot
                            // is present: with bodyLength 10, 35 bytes put the trailer at index
                            // 34. This branch does not start an upgrade for command 0x39; only the
                            // later completion branch does.
                            if ((baos.toByteArray().length - 24) > recDataLength)
                            {
                                byte[] datas = baos.toByteArray();
                                if (sourceHandler != null && datas.length - 1 >= 24 + recDataLength && baos.toByteArray()[24 + recDataLength] == (byte) 0xF3)
                                {
                                    writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[]{0});//如果数据正确发送确认
                                    if (recDataLength != 0)
                                    {
                                        rec_all_data = new byte[recDataLength];
                                        System.arraycopy(baos.toByteArray(), 24, rec_all_data, 0, recDataLength);
                                    }
                                    Message msg = Message.obtain(sourceHandler, BlueSuccess);
                                    Bundle bundle = new Bundle();
                                    bundle.putShort("BIZCODE", bizCommand);
                                    bundle.putByteArray(KEY_DATA, rec_all_data);
                                    msg.obj = bundle;
                                    sourceHandler.sendMessage(msg);
                                }
                                else
                                {
                                    Log.e("数据校验不通过！", "数据校验失败！数据异常");
                                    if (sourceHandler != null)
                                    {
                                        Message msg = Message.obtain(sourceHandler, BlueFail);
                                        sourceHandler.sendMessage(msg);
                                    }
                                }

                                freeVariable();// 退出循环
                            }

                            // Wakes the sender whether or not the response finished, so it sends
                            // the next confirmation byte.
                            if (sendThead != null)
                            {
                                synchronized (sendThead)
                                {
                                    sendThead.notify();
                                }
                            }
                            continue;

                        }
                        else if (baos.toByteArray().length < 24)
                        {
                            if (sendThead != null)
                            {
                                synchronized (sendThead)
                                {
                                    sendThead.notify();
                                }
                            }
                            continue;
                        }
                        else
                        {

                            // Reached with 24+ bytes when the header was already parsed or the
                            // buffer does not start with 0xF2; the latter fails the request.
                            if (baos.toByteArray()[0] != (byte) 0xF2)
                            {// 无censtokn直接退出当前数据处理
                                if (sourceHandler != null)
                                {
                                    Message msg = Message.obtain(sourceHandler, BlueFail);
                                    sourceHandler.sendMessage(msg);
                                }
                                freeVariable();// 退出循环
                                if (sendThead != null)
                                {
                                    synchronized (sendThead)
                                    {
                                        sendThead.notify();
                                    }
                                }
                                continue;
                            }

                            // For bodyLength 100, completion needs 125 bytes: header at 0–23, body
                            // at 24–123, trailer at 124.
                            if (baos.toByteArray().length < recDataLength + 25)
                            {
                                Log.e("实验3已收到的数据长度", baos.toByteArray().length + "");
                                if (sendThead != null)
                                {
                                    synchronized (sendThead)
                                    {
                                        sendThead.notify();
                                    }
                                }
                                continue;
                            }
                            else
                            {
                                /**代表收完所有的数据，且数据头和数据体大小正确 */
                                Log.e("实验1212121已收到的数据长度", baos.toByteArray().length + "");
                                try
                                {
                                    if (recDataLength != 0)
                                    {
                                        rec_all_data = new byte[recDataLength];
                                    }
                                    System.arraycopy(baos.toByteArray(), 24, rec_all_data, 0, recDataLength);
                                }
                                catch (Exception e)
                                {
                                    if (baos != null && rec_all_data != null)
                                    {
                                        StringUtils.byteArrayToHexString(baos.toByteArray());
                                        StringUtils.byteArrayToHexString(rec_all_data);
                                    }
                                }

                                // 也要校验数据有没有出错

                                if (baos.toByteArray()[recDataLength + 24] == (byte) 0xF3)
                                {
                                    if (sourceHandler != null)
                                    {
                                        Log.e("11111", "业务成功！");
                                        // 校验通过之后发送确认数据
                                        writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[]{0});//如果数据正确发送确认
                                        if (bizCommand == 0x39)
                                        { //如果是调到升级
                                            Log.e("-----------2222", "开始升级");
                                            String sdCardDir = Environment.getExternalStorageDirectory() + File.separator + "grade" + File.separator + "grade.bin";
                                            File mFile = new File(sdCardDir);
                                            upgradeFirmware(mFile);// 开始升级
                                        }
                                        else
                                        {
                                            Message msg = Message.obtain(sourceHandler, BlueSuccess);
                                            Bundle bundle = new Bundle();
                                            bundle.putByteArray(KEY_DATA, rec_all_data);
                                            bundle.putShort("BIZCODE", bizCommand);
                                            msg.obj = bundle;
                                            sourceHandler.sendMessage(msg);
                                        }
                                    }

                                }
                                else
                                {
                                    Log.e("2222", "业务失败");
                                    if (sourceHandler != null)
                                    {
                                        Message msg = Message.obtain(sourceHandler, BlueFail);
                                        sourceHandler.sendMessage(msg);
                                    }
                                }

                                // Wakes the sender, then freeVariable clears quit so that its
                                // confirmation loop stops at the next check.
                                if (sendThead != null)
                                {
                                    synchronized (sendThead)
                                    {
                                        sendThead.notify();
                                    }
                                }
                                freeVariable();
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Printed after every consumed item that did not hit an earlier continue.
                System.out.println("一帧结束");

            }
        }
    }

    /**
     * 释放接收数据相关的变量与缓存
     */
    public void freeVariable()
    {
        // Ends DealData and MonitorThread and stops the confirmation loop. With recDataArr null,
        // later notifications are dropped until the next sendData. isSendData is left for
        // SendThread to clear.
        isDealDataQuit = true;
        recDataArr = null;
        quit = false;
        isBizSuccess = false;
        isMonitorQuit = true;
        quit = false;
        isBizSuccess = false;
        isMonitorQuit = true;
        isRecing = false;
        try
        {
            if (dos != null)
                dos.close();
            if (baos != null)
                baos.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        dos = null;
        baos = null;

    }

    // 业务超时监控
    class MonitorThread extends Thread
    {
        /**
         * Checks every 100 ms and fires when more than outTime (5000 ms) passes without activity:
         * with bizStartTime at 1000, the first pass after 6000 times out. It then raises every
         * stop flag and wakes the upgrade thread in upgrade mode, otherwise the sender.
         */
        public void run()
        {
            while (!isMonitorQuit)
            {
                bizRecTime = System.currentTimeMillis();
                if ((bizRecTime - bizStartTime) > outTime)
                {// 超时处理
                    isOutTime = true;
                    isMonitorQuit = true;
                    isDealDataQuit = true;
                    isRecing = false;
                    isUpGradeTimeOut = true;

                    if (isUpdataMode)
                    {
                        synchronized (upGradeThread)
                        {
                            upGradeThread.notify();
                        }
                    }
                    else
                    {
                        synchronized (sendThead)
                        {
                            sendThead.notify();
                        }
                    }
                    Log.e("time-----------------", bizRecTime - bizStartTime + "超时");
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
