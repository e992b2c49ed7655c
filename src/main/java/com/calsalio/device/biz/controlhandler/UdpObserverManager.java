/*
 * Supplies the single IObserver that turns UDP packets from one device into JSON strings for the
 * app's listeners. getUdpObserver keeps the observer, together with the four arguments it was
 * built from, in static fields. It compares new arguments with Arrays.equals, which calls equals
 * on each argument. On each packet, the observer looks the device up in DeviceManager's map and
 * reads the packet's command. It converts the body through the IUdpModelParser and reports the
 * result to the ICallback when one was given, otherwise to the IDeviceUpdateView.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.model.PacketModel;

import java.util.Arrays;

/**
 * Holds one process-wide observer, made again when it is asked for with other arguments.
 */
public class UdpObserverManager {

    private static IObserver instance;
    private static Object[] instanceArgs;

    /**
     * Double-checked lazy creation. A call with another deviceId or other callbacks gets a new
     * observer for them, so packets are matched against that device's MAC.
     */
    public static  IObserver getUdpObserver( final String deviceId,final IUdpModelParser mUdpModelCallback,final ICallback mCallback,final IDeviceUpdateView mDeviceUpdateView){
        Object[] args = {deviceId, mUdpModelCallback, mCallback, mDeviceUpdateView};
        // The test is repeated inside the lock because another thread may have replaced the
        // observer and its arguments between the two checks.
        if (instance == null || !Arrays.equals(args, instanceArgs)) {

            synchronized (UdpObserverManager.class) {
                if (instance == null || !Arrays.equals(args, instanceArgs)) {
                    instanceArgs = args;
                    instance = new IObserver() {

                        @Override
                        public void receive(PacketModel packetModel) {

                            // The device named by deviceId must still be in the device map when a
                            // packet arrives. The MAC comparison ignores case. Null packets and
                            // packets from other MAC addresses are dropped without any callback.
                            if (packetModel != null && DeviceManager.getInstance().getDeviceMap().get(deviceId).getMacAddress().equalsIgnoreCase(packetModel.getMacAddr())) {


                                int cmd = packetModel.getCommand();

                                byte[] bytes = packetModel.getBody();

                                // Packets with no body, and commands other than 1, 2 and 4,
                                // produce no callback.
                                if (bytes != null && cmd == HandlerDeviceUpdate.TYPE_CONF_DATA) {


                                    String conf = mUdpModelCallback.paserByte2Json(cmd, bytes);

                                    // mCallback takes precedence: when both listeners were given,
                                    // only mCallback is told, and the view gets nothing.
                                    if (mCallback != null) {

                                        mCallback.onSuccess(conf, HandlerDeviceUpdate.TYPE_CONF_DATA);
                                    } else if (mDeviceUpdateView != null) {
                                        mDeviceUpdateView.updateSuccess(HandlerDeviceUpdate.TYPE_CONF_DATA, conf);
                                    }


                                } else if (bytes != null && mUdpModelCallback != null && cmd == HandlerDeviceUpdate.TYPE_RUN_DATA) {


                                    String run = mUdpModelCallback.paserByte2Json(cmd, bytes);


                                    if (mCallback != null) {
                                        mCallback.onSuccess(run, HandlerDeviceUpdate.TYPE_RUN_DATA);
                                    } else if (mDeviceUpdateView != null) {
                                        mDeviceUpdateView.updateSuccess(HandlerDeviceUpdate.TYPE_RUN_DATA, run);
                                    }

                                } else if (bytes != null && mUdpModelCallback != null && cmd == HandlerDeviceUpdate.TYPE_WARM_DATA) {


                                    // A packet with command TYPE_WARM_DATA is parsed with that
                                    // command but reported under TYPE_ERROR_DATA, so receivers see
                                    // type 3 for it.
                                    String error = mUdpModelCallback.paserByte2Json(cmd, bytes);


                                    if (mCallback != null) {
                                        mCallback.onSuccess(error, HandlerDeviceUpdate.TYPE_ERROR_DATA);
                                    } else if (mDeviceUpdateView != null) {
                                        mDeviceUpdateView.updateSuccess(HandlerDeviceUpdate.TYPE_ERROR_DATA, error);
                                    }

                                }



                            }

                        }

                    };
                }
            }
        }

        return instance ;
    }


}
