/*
 * Turns one raw directory-entry record into an object. Byte 0 marks folder or file, byte 1 picks
 * the name encoding, bytes 2-5 hold a big-endian file number, and the rest is the name, which may
 * be followed by two zero bytes and a two-byte name CRC. The constructor copies the record and
 * decodes it once, and isFileItemEqual compares records while ignoring the file number. Parent id
 * and sub-item CRC are not in the record and are set afterwards through their setters.
 */
package com.jieli.transport.hub;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class FilePathItem implements Cloneable {
    private static final String TAG = "FilePathItem";

    public static final int FILE_PATH_PARENT_ID_INVALID = -1;
    public static final short FILE_PATH_CRC_INVALID = 0;

    public static final byte FILE_PATH_FLAG_PATH = 0;
    public static final byte FILE_PATH_FLAG_FILE = 1;
    public static final byte FILE_PATH_CODE_UNICODE = 0;
    public static final byte FILE_PATH_CODE_ASCII = 1;

    public static final String STR_PARENT_ID = "_parent_id";
    public static final String STR_ITEM_ID = "_id";
    public static final String STR_RECEIVED_RAWDATA = "_rawdata";
    public static final String STR_SUBITEM_CRC = "_subitem_crc";
    public static final String STR_VISIT_FLAG = "_visit";

    public int mId;
    public boolean mIsJustVisit;

    public int mParentId = FILE_PATH_PARENT_ID_INVALID;
    public int mFileNumber; // 在父目录下的文件编号，即文件的序号。
    public byte[] mRawDataBuf;// 原始数据
    public byte mNameCode; // utf-16或者ascii代码
    public boolean mIsPath; // 是否为目录
    public boolean mIsLongName; // 长文件名
    public String mShowName; // 显示名字
    public short mNameCrc; // 名称Crc
    public short mSubItemsCrc = FILE_PATH_CRC_INVALID;

    /**
     * Records of 7 bytes or fewer give null; bytes must be non-null, since its length is read here
     * before the constructor's own check.
     */
    public static FilePathItem create(byte[] bytes) {
        return (bytes.length > 7) ? new FilePathItem(bytes) : null;
    }

    public FilePathItem(byte[] bytes) {
        super();
        if (bytes != null && bytes.length > 7) {
            // Only the clone is kept and parsed, so later changes to the caller's array do not
            // reach this item.
            mRawDataBuf = bytes.clone();
            // Only a zero flag byte means folder; any other value counts as a file.
            mIsPath = (mRawDataBuf[0] == FILE_PATH_FLAG_PATH);
            mNameCode = mRawDataBuf[1];
            mFileNumber = ((mRawDataBuf[2] << 24) | ((mRawDataBuf[3] << 16) & 0x00ff0000)
                    | ((mRawDataBuf[4] << 8) & 0x0000ff00) | (mRawDataBuf[5] & 0x000000ff));
            try {
                // For a 110-byte record ending in the zero pair, the name is bytes 6-105, bytes
                // 106-107 are the zeros, and bytes 108-109 give mNameCrc.
                if (bytes.length > 100 && mRawDataBuf[mRawDataBuf.length - 4] == 0
                        && mRawDataBuf[mRawDataBuf.length - 3] == 0) { // 长文件名，最后四个字节为00和crc
                    mIsLongName = true;
                    mShowName = new String(mRawDataBuf, 6, mRawDataBuf.length - 6 - 4,
                            (mNameCode == FILE_PATH_CODE_UNICODE) ? "UTF-16LE" : "GBK");
                    mNameCrc = (short) (((mRawDataBuf[mRawDataBuf.length - 2] << 8) & 0x0000ff00)
                            | (mRawDataBuf[mRawDataBuf.length - 1] & 0x000000ff));

                } else {
                    mIsLongName = false;
                    mShowName = new String(mRawDataBuf, 6, mRawDataBuf.length - 6,
                            (mNameCode == FILE_PATH_CODE_UNICODE) ? "UTF-16LE" : "GBK");
                }
            } catch (UnsupportedEncodingException e) {
                // If the charset is missing, mShowName stays null.
                e.printStackTrace();
            }
        } else {
            mRawDataBuf = null;
            mIsPath = false;
            mNameCode = 0;
            mFileNumber = 0;
            mIsLongName = false;
            mShowName = null;
        }
    }

    /**
     * The bytes are all zero except ASCII letters at even offsets 6-12, giving a folder with code
     * 0 and file number 0. The name therefore decodes as UTF-16LE "ROOT", and at 14 bytes the
     * record never takes the long-name branch.
     */
    public static FilePathItem getDefaultRootItem() {
        byte[] bytes = new byte[14];
        bytes[6] = 'R';
        bytes[8] = 'O';
        bytes[10] = 'O';
        bytes[12] = 'T';
        return new FilePathItem(bytes);
    }

    public void setParentId(int parent_id) {
        mParentId = parent_id;
    }

    public boolean isPath() {
        return mIsPath;
    }

    public void setSubItemsCrc(short subitems_crc) {
        mSubItemsCrc = subitems_crc;
    }

    // 比较时忽略文件编号（第2-5字节）
    public static boolean isFileItemEqual(byte[] bufA, byte[] bufB) {
        boolean retval = false;
        int position1 = 2;
        int position2 = 3;
        int position3 = 4;
        int position4 = 5;
        // Null arrays, arrays of 7 bytes or fewer, and arrays of different lengths all give false.
        if (bufA != null && bufB != null) {
            if (bufA.length > 7 && bufA.length == bufB.length) {
                // Cloning first leaves the callers' buffers untouched when bytes 2-5 are zeroed.
                byte[] a = bufA.clone();
                byte[] b = bufB.clone();
                b[position4] = 0;
                b[position3] = 0;
                b[position2] = 0;
                b[position1] = 0;
                a[position1] = 0;
                a[position2] = 0;
                a[position3] = 0;
                a[position4] = 0;
                retval = Arrays.equals(a, b);
            }
        }

        return retval;
    }

    /**
     * Leaves out the raw bytes, the folder flag and the name CRC.
     */
    @Override
    public String toString() {
        return "{" + "mId=" + mId + "," + "mIsJustVisit=" + mIsJustVisit + "," + "mParentId=" + mParentId + ","
                + "mFileNumber=" + mFileNumber + "," + "mNameCode=" + mNameCode + "," + "mShowName=" + mShowName + ","
                + "mIsLongName=" + mIsLongName + "," + "mSubItemsCrc=" + mSubItemsCrc + "}";
    }
}
