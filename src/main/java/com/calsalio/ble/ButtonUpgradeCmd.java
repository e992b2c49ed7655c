/*
 * Uploads a firmware image file to the device over GATT as numbered 16-byte blocks, driven by
 * repeated calls to send. The first send reads the file into mFileBuffer, parses the image header,
 * writes version, length and user id to the identify characteristic, sizes ProgInfo, reports
 * progress 0 and schedules MSG_SEND_DATA on the device handler after TIMER_INTERVAL. Each later
 * send writes up to BLOCKS_PER_CONNECTION blocks, reports the percentage through onSuccess and
 * schedules the next round after sendSleepGap. A null mFileBuffer marks setup as not yet done,
 * ProgInfo carries the position between calls, and a failed write ends the upload with onFailure.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calsalio.ble.util.Conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 升级小按钮固件（OAD）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ButtonUpgradeCmd extends BaseCmd {


    /**
     * Takes the image as a File, which init then uses in place of any path; sendSleepGap of 45 is
     * the delay in milliseconds that send waits before each next round of blocks.
     */
    public ButtonUpgradeCmd(HetBleDevice dev, File file, ICallback<byte[]> listener) throws IOException {
        super(dev, listener);
        this.sendSleepGap = 45;
        this.mFile = file;
    }


    /**
     * Takes only a path; the File is opened at the first send, so a bad path shows up there as an
     * IOException caught by send, not here.
     */
    public ButtonUpgradeCmd(HetBleDevice dev, String filePath,ICallback<byte[]> listener) throws IOException {
        super(dev, listener);
        this.sendSleepGap = 45;
        this.mFilePath = filePath;
    }

    static String TAG = "ButtonUpgradeCmd";
    static final String EXTRA_MESSAGE = "com.example.ti.ble.sensortag.MESSAGE";
    // Intent request codes
    static final int FILE_ACTIVITY_REQ = 0;

    static final String MT7 = "HUAWEI MT7-TL10";

    /**
     * Bytes per flash word; the header length counts words, so each 16-byte block covers 16 / 4 =
     * 4 words.
     */
    static final int HAL_FLASH_WORD_SIZE = 4;

    static final int OAD_IMG_HDR_SIZE = 8;
    // SW BLOCK requests sent per round
    static final int BLOCKS_PER_CONNECTION = 4;

    public static final UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID CC_SERVICE_UUID = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");
    /**
     * Data bytes per block; with the two index bytes in front, each block write is 18 bytes.
     */
    static final int OAD_BLOCK_SIZE = 16;
    // 16 bytes + 2 bytes block number (18 bytes total)
    static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;

    static final int GATT_WRITE_TIMEOUT = 300; // milliseconds
    /**
     * Delay in milliseconds between the identify write and the first round of blocks.
     */
    static final long TIMER_INTERVAL = 1000;

    /**
     * 4 * 0x10000 = 262144 bytes, the most a single read in init can take into mFileBuffer.
     */
    static final int FILE_BUFFER_SIZE = HAL_FLASH_WORD_SIZE * 0x10000;
    static final String FW_FILE_A = "SensorTagImgA.bin";
    static final String FW_FILE_B = "SensorTagImgB.bin";
    static final String FW_CUSTOM_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;

    // Connection                      (12,12,0,50)
    static final short OAD_CONN_INTERVAL = 12;                // Multiple of 1.25 ms
    static final short OAD_SUPERVISION_TIMEOUT = 50;          // Multiple of 10 ms

    static final int SEND_INTERVAL = 20;

    /**
     * Only one of these is set by a constructor; init prefers mFile when it is present.
     */
    File mFile;
    String mFilePath;

    // File handling
    byte[] mFileBuffer = null;
    /**
     * Reused for every block write: bytes 0 and 1 hold the block index, bytes 2 to 17 the block's
     * data.
     */
    byte[] mOadBuffer = null;
    ImgHdr mFileImgHdr = null;
    ImgHdr mTargImgHdr = null;
    ProgInfo mProgInfo = null;

    BluetoothGattCharacteristic mCharIdentify = null;
    BluetoothGattCharacteristic mCharBlock = null;
    BluetoothGattCharacteristic mCharConnReq = null;


    private void init(String path) throws IOException {
        adpPhone();

        // Characteristics are picked by service UUID and position index: index 0 of the OAD
        // service receives the header, index 1 receives the blocks.
        mCharIdentify = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 0);
        mCharBlock = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 1);
        mCharConnReq = dev.getCharacteristic(CC_SERVICE_UUID.toString(), 1);
        // Block writes are sent without response, so pacing between them comes from SLEEP_TIME and
        // the handler delays rather than from acknowledgements.
        mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        byte[] buf = new byte[8];

        buf[0] = Conversion.loUint16(OAD_CONN_INTERVAL);
        buf[1] = Conversion.hiUint16(OAD_CONN_INTERVAL);

        buf[2] = Conversion.loUint16(OAD_CONN_INTERVAL);
        buf[3] = Conversion.hiUint16(OAD_CONN_INTERVAL);

        buf[4] = (byte) 0;
        buf[5] = (byte) 0;

        buf[6] = Conversion.loUint16(OAD_SUPERVISION_TIMEOUT);
        buf[7] = Conversion.hiUint16(OAD_SUPERVISION_TIMEOUT);


        // A File passed to the constructor wins; otherwise the path given to init is used.
        if (mFile == null)
            mFile = new File(path);
        InputStream inputStream = new FileInputStream(mFile);

        mFileBuffer = new byte[FILE_BUFFER_SIZE];
        mOadBuffer = new byte[OAD_BUFFER_SIZE];
        mFileImgHdr = new ImgHdr();
        mTargImgHdr = new ImgHdr();
        mProgInfo = new ProgInfo();

//            Read data from file and send it
        int nReaded = inputStream.read(mFileBuffer, 0, mFileBuffer.length);
        Log.i(TAG, String.format("file len : %d; read len : %d", inputStream.available(), nReaded));
        inputStream.close();
        // Header fields sit at fixed file offsets: version from bytes 4 and 5, length in flash
        // words from bytes 6 and 7, user id from bytes 8 to 11.
        mFileImgHdr.ver = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        mFileImgHdr.len = Conversion.buildInt16(mFileBuffer[7], mFileBuffer[6]);

        // The lowest version bit chooses the image type: version 0x0003 gives 'B', 0x0002 gives
        // 'A'.
        mFileImgHdr.imgType = (mFileImgHdr.ver & 0x0001) == 1 ? 'B' : 'A';
        System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);

        // Twelve bytes, of which only the first eight are filled (version, length, user id); bytes
        // 8 to 11 stay zero.
        buf = new byte[4 + 8];
        buf[0] = Conversion.loUint16(mFileImgHdr.ver);
        buf[1] = Conversion.hiUint16(mFileImgHdr.ver);
        buf[2] = Conversion.loUint16(mFileImgHdr.len);
        buf[3] = Conversion.hiUint16(mFileImgHdr.len);
        System.arraycopy(mFileImgHdr.uid, 0, buf, 4, 4);

        dev.sendData(mCharIdentify, buf);

        Log.e(TAG, "mFileImgHdr.len = " + mFileImgHdr.len);
        // len is an int, so the reset(int) overload runs; a length of 8192 words gives 8192 / 4 =
        // 2048 blocks, 32768 bytes.
        mProgInfo.reset(mFileImgHdr.len);

    }

    /**
     * Picks the pause between block writes from Build.MODEL: 30 ms for the one model named in the
     * check, 15 ms for all others.
     */
    private void adpPhone() {
        if ("HUAWEI MT7-TL10".equalsIgnoreCase(Build.MODEL.trim())) {
            SLEEP_TIME = 30;
        } else {
            SLEEP_TIME = 15;
        }
    }

    /**
     * Static, so the value set by adpPhone is shared by every instance.
     */
    static int SLEEP_TIME = 15;

    /**
     * Incoming data is not used by this command; the upload is paced only by the handler messages.
     */
    @Override
    public boolean recieve(byte[] recDatas) {
        return false;
    }

    @Override
    public boolean send() {
        // The first call only does setup and reports progress 0; later calls, driven by MSG_SEND_DATA
        // on the device handler, send the blocks.
        if (mFileBuffer == null) {
            try {
                init(mFilePath);
                onSuccess(null, 0);
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, TIMER_INTERVAL);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Each round writes at most BLOCKS_PER_CONNECTION blocks and rechecks the count before
            // each one, so the last round may be shorter.
            if (mProgInfo.iBlocks < mProgInfo.nBlocks) {
                boolean bRet = true;

                // Read file data continuous
                for (int i = 0; i < BLOCKS_PER_CONNECTION; i++) {
                    if (bRet && mProgInfo.iBlocks < mProgInfo.nBlocks) {
                        // Send notification
                        mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
                        mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);
                        System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer, 2, OAD_BLOCK_SIZE);
                        bRet = dev.sendData(mCharBlock, mOadBuffer);
                        // The counters are not advanced on a failed write, so the failed block is
                        // not counted as sent.
                        if (!bRet) {
                            Log.e("BleDevice", "send fail : 0x" + mOadBuffer[0] + mOadBuffer[1]);
                            break;
                        }
                        mProgInfo.iBlocks++;
                        mProgInfo.iBytes += OAD_BLOCK_SIZE;
                        // Integer division rounds down: 512 of 2048 blocks reports 25, and 100
                        // appears only after the last block.
                        int per = mProgInfo.iBlocks * 100 / mProgInfo.nBlocks;
                        Log.i(TAG, "upgradeFirmware  progress : " + per);
                        onSuccess(null, per);
                        try {
                            // Spaces the unacknowledged writes within a round.
                            Thread.sleep(SLEEP_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Reports the failure and schedules no further message, so the upload stops here.
                if (!bRet) {
                    onFailure(-1, "sendData fail!", -1);
                    return false;
                }

                // Queues the next round even after the final block; that call lands in the else
                // branch below.
                dev.getHandler().sendEmptyMessageDelayed(HetBleDevice.MSG_SEND_DATA, sendSleepGap);
                if (mProgInfo.iBlocks >= mProgInfo.nBlocks) {
                    isComplte = true;
                    Log.i(TAG, "upgradeFirmware  done : " + isComplte);
                    onSuccess(null, 100);
                }
                return true;
            } else {
                isComplte = true;
                Log.i(TAG, "upgradeFirmware  done1 : " + isComplte);
                onSuccess(null, 100);
                return true;
            }

        }
    }

    @Override
    protected boolean onSend(byte[] datas) {
        return false;
    }


    @Override
    protected boolean onFeedback(byte[] fdatas, byte[] rdatas) {
        return false;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int offSet) {
        return false;
    }

    //==============================Sub class
    class ProgInfo {
        /**
         * Byte offset of the next block in mFileBuffer, kept equal to iBlocks * OAD_BLOCK_SIZE.
         */
        int iBytes;
        short iBlocks;
        short nBlocks;
        int iTimeElapsed;

        ProgInfo() {
            iBytes = 0;
            iBlocks = 0;
            nBlocks = 0;
            iTimeElapsed = 0;
        }

        // size is given in flash words; each block holds OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE words
        void reset(short size) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            // The result is cast to short, so block counts above 32767 do not fit.
            nBlocks = (short) (size / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE));
        }

        void reset(int size) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            nBlocks = (short) (size / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE));
        }
    }

    class ImgHdr {
        /**
         * Version read from the file header; its lowest bit decides imgType.
         */
        short ver;
        int len;
        byte[] uid = new byte[4];  // User-defined Image Identification
        Character imgType;
    }
}
