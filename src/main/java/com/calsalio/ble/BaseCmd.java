/*
 * Drives one multi-step exchange with a device as a stack of DataItem steps, where each step is
 * either data to write (SEND), a byte pattern the reply must match (FEEDBACK) or a reply handed to
 * the subclass to parse (RECIEVE). initCmds loads the steps so the first list element is on top.
 * send pops the top SEND step and writes it through dev, and recieve checks the current top step
 * against each incoming packet. Subclasses decide in onSend, onFeedback and onRecieve whether the
 * exchange waits or continues, and report through onSuccess and onFailure, which forward to the
 * optional listener.
 */
package com.calsalio.ble;

import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.util.List;
import java.util.Stack;

public abstract class BaseCmd {

    public static class DataItem {
        public DataItemType type;
        public byte[] data;
    }

    public enum DataItemType {
        SEND,
        FEEDBACK,
        RECIEVE
    }

    static final byte FEEDBACK_SKIP = -1;

    static final String TAG = "BaseCmd";

    HetBleDevice dev;
    ICallback<byte[]> listener;

    /**
     * The top of the stack is always the next step the exchange expects; send removes steps, while
     * recieve only inspects them.
     */
    Stack<DataItem> cmds = new Stack<>();

    boolean isComplte;

    long sendSleepGap;

    HetBleHead.DataHead recHead;

    public HetBleHead.DataHead getRecHeader() {
        return recHead;
    }

    public boolean isComplete() {
        return isComplte;
    }

    public void setSendSleepGap(long gap) {
        this.sendSleepGap = gap;
    }

    public BaseCmd(HetBleDevice dev, ICallback<byte[]> listener) {
        this.dev = dev;
        this.listener = listener;
    }

    /**
     * 写入数据
     * 注意， 此时FEEDBACK列表的初始值可以全是FEEDBACK_SKIP
     */
    public void initCmds(List<DataItem> cmds) {
        // Pushing from the last element down leaves element 0 on top, so for [A, B, C] the pushes
        // are C, B, A and pop returns A first; existing contents are not cleared and stay
        // underneath.
        for (int i = 0; i < cmds.size(); i++) {
            this.cmds.push(cmds.get(cmds.size() - 1 - i));
        }
    }

    /**
     * 用于设备底层发送数据
     *
     * @return 是否需要接收数据
     */
    public boolean send() {
        boolean needRecieve = false;
        if (cmds.isEmpty()) {
            onFailure(-1, "unKnow err!", -1);
        } else {
            // The top step is popped before its type is checked, so a non-SEND step found here is
            // consumed even though the call fails with code -1.
            DataItem item = cmds.pop();
            if (item.type != DataItemType.SEND) {
                onFailure(-1, "unKnow err!", -1);
            } else {
                dev.sendData(item.data);
                // The subclass's onSend result is what tells the caller whether a reply must be
                // waited for.
                needRecieve = onSend(item.data);
            }
        }
        return needRecieve;
    }

    protected abstract boolean onSend(byte[] data);

    /**
     * 底层通道收到数据
     *
     * @param recDatas 收到的数据
     * @return 是否应该继续下一条指令
     */
    public boolean recieve(byte[] recDatas) {
        boolean isContinue = false;
        if (cmds.isEmpty() || recDatas == null) {
            onFailure(-1, "unKnow err!", -1);
        } else {
            // peek leaves the step on the stack; recieve never removes it itself, so repeated
            // packets are all checked against the same step.
            DataItem item = cmds.peek();

            if (item.type == DataItemType.SEND) {
                // Code -2 means a packet arrived while the next step is still one to send.
                onFailure(-2, "unKnow err!", -1);
            } else if (item.type == DataItemType.FEEDBACK) {
                // Code -3: the received packet may be longer than the pattern (extra bytes are
                // ignored) but never shorter.
                if (item.data == null || item.data.length > recDatas.length) {
                    onFailure(-3, "unKnow err!", -1);
                } else {
                    for (int i = 0; i < item.data.length; i++) {
                        // FEEDBACK_SKIP (-1, byte 0xFF) is a wildcard: pattern {0x5A, -1} matches
                        // received {0x5A, 0x10, 0x03}, since index 1 is skipped; a pattern byte of
                        // 0xFF therefore can never be required literally.
                        if (item.data[i] != FEEDBACK_SKIP
                                && recDatas[i] != item.data[i]) {
                            onFailure(-4, "unKnow err!", -1);
                            return isContinue;
                        }
                    }

                    isContinue = onFeedback(item.data, recDatas);
                }
            } else if (item.type == DataItemType.RECIEVE) {
                // The whole packet is passed with startPos 0.
                isContinue = onRecieve(recDatas, 0);
            }
        }
        return isContinue;
    }

    protected abstract boolean onFeedback(byte[] expectDatas, final byte[] recDatas);

    /**
     * @param recDatas 收到的数据
     * @return 是否继续下一条指令
     */
    protected abstract boolean onRecieve(byte[] recDatas, int startPos);

    public void dealTimeOut() {
        // A timeout is reported through the same path as any other failure, with code -1 and cmd
        // -1.
        onFailure(-1, "dealTimeOut ===== ", -1);
    }

    protected void freeResource() {
        cmds.clear();
    }

    protected void onSuccess(byte[] object, int cmd) {
        Log.e(TAG, "cmd  onSuccess: " + dev.getBleModle().getDev().getAddress() + ", version : " + dev.getVersion());
        // The listener is optional; with none, results are only logged.
        if (listener != null) {
            listener.onSuccess(object, cmd);
        }
    }

    protected void onFailure(int errCode, String errMsg, int cmd) {
        Log.e(TAG, "cmd  onFailure: " + errCode + "," + errMsg);
        if (listener != null) {
            listener.onFailure(errCode, errMsg, cmd);
        }
    }

}
