/*
 * Collects byte arrays end to end in memory and reads them back by position. Each add writes
 * through a DataOutputStream into a ByteArrayOutputStream and increases allLen; every read copies
 * the whole buffer with toByteArray, so each read costs the full stored length.
 */
package com.calsalio.ble;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 处理byte数据的适配器
 */
public class ByteArrayList {
    private ByteArrayOutputStream baos;
    private DataOutputStream dos;

    public ByteArrayList() {
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
    }

    /**
     * Running count of bytes handed to add, returned by lenght.
     */
    int allLen = 0;

    public int lenght() {
        return allLen;
    }

    public void add(byte[] item) {
        allLen += item.length;
        try {
            dos.write(item);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void add(byte[] item, int startPos) {
        // Appends only the tail from startPos: a 10-byte item with startPos 3 adds 7 bytes, while
        // a startPos at or past the end adds nothing.
        if (item.length > startPos) {
            allLen = allLen + item.length - startPos;
            try {
                dos.write(item, startPos, item.length - startPos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public byte getValue(int pos) {
        byte[] bytes = baos.toByteArray();
        Log.e("ByteArrayList", "all :" + allLen + "; bytes.length : "+bytes.length + "; pos :" + pos);
        // Positions outside 0 to size - 1 return -1, which is also what a stored 0xFF byte reads
        // as.
        return (pos >= 0 && pos <= bytes.length-1 ) ? bytes[pos] : -1;
    }

    public byte[] getArray(int startPos, int len) {
        byte[] ret = new byte[len];
        // System.arraycopy throws IndexOutOfBoundsException when startPos + len runs past the
        // stored bytes.
        System.arraycopy(baos.toByteArray(), startPos, ret, 0, len);
        return ret;
    }

    public void freeResource(){
        if(dos != null) {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(baos != null){
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
