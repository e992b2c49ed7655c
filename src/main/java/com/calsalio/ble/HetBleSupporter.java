/*
 * Holds process-wide Bluetooth LE state. init stores the application context and hands it to
 * UICallback. If the device has BLE hardware and an adapter, init also starts one HandlerThread
 * whose looper drives both the scanner and the connecter. The static accessors return those shared
 * objects, which stay null until init finds BLE support. The other methods check support or
 * enabled state, or start the system request to turn Bluetooth on.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.HandlerThread;

public class HetBleSupporter {

    private static final String TAG = HetBleSupporter.class.getSimpleName();

    static Context appContext;
    static HetBleScanner scanner;
    static HetBleConnecter2 connecter2;
    static HandlerThread shareThread;
    static HetBleSupporter supporter;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static HetBleSupporter supporter(){
        if(supporter == null){
            supporter = new HetBleSupporter();
        }
        return supporter;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void init(Context context){
        if(context == null) {
            return;
        }
        appContext  = context.getApplicationContext();
        // Must run before any UICallback is constructed, because each UICallback builds its
        // Handler from this stored context's main looper.
        UICallback.init(appContext);
        if(isSupportBle()){
            // Scanner and connecter share this one thread, so their handler messages are processed
            // one at a time on the same looper.
            shareThread = new HandlerThread(TAG);
            shareThread.start();
            BluetoothManager mBManager=(BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            scanner = new HetBleScanner(mBManager.getAdapter(), shareThread.getLooper());
            connecter2 = new HetBleConnecter2(appContext, mBManager.getAdapter(), shareThread.getLooper());
        }
    }

    public static HetBleScanner scanner(){
        return scanner;
    }

    public static HetBleConnecter2 connecter(){
        return connecter2;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isSupportBle(){
        // Before init has stored a context this returns false, so isBleEnable is also false then.
        if(appContext == null || !appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager mBManager=(BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBManager.getAdapter() == null) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isBleEnable(){
        if(!isSupportBle()){
            return false;
        }
        BluetoothManager mBManager=(BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return mBManager.getAdapter().isEnabled();
    }

    public Intent getEnableBleIntent(){
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    public void enableBle(Activity act){
        final Intent mIntent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses request code 1, so the user's answer comes back to the caller's onActivityResult
        // under that code.
        act.startActivityForResult(mIntent , 1);
    }

    public void enableBle(Fragment frg){
        final Intent mIntent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        frg.startActivityForResult(mIntent, 1);
    }
}
