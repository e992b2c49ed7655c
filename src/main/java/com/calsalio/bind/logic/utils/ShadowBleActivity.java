/*
 * Asks the system to turn Bluetooth on and reports the answer to the BLE module held by
 * ModuleManager. On first creation, and again for each new intent, it launches the
 * ACTION_REQUEST_ENABLE request. When the result returns, it either starts BLE scanning and
 * configuration or reports a failure reason, then finishes itself.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bluetoothbase.utils.BleUtil;

public class ShadowBleActivity extends Activity {

    /**
     * Request code that links the enable-Bluetooth request to its result in onActivityResult.
     */
    private final int OPEN_BLE = 190;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring from saved state, so the request is not launched again after the
        // activity is recreated.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(mIntent, OPEN_BLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (OPEN_BLE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Even after RESULT_OK, support and enabled state are both checked again. Only
                    // when both hold does it notify a scan and then start configuration; otherwise
                    // it reports "ble is off" or "ble is not support".
                    if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                        if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                            ModuleManager.getInstance().getBle().notifyBleScan();
                            ModuleManager.getInstance().getBle().startConfig();
                        } else {
                            ModuleManager.getInstance().getBle().notifyBleScanFailed("ble is off");
                        }

                    } else {
                        ModuleManager.getInstance().getBle().notifyBleScanFailed("ble is not support");
                    }

                } catch (Exception e) {
                    // Exceptions from the BLE module are printed and swallowed, so the activity
                    // still reaches finish.
                    e.printStackTrace();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                //取消打开蓝牙
                try {
                    // A cancelled request is reported to the BLE module as "ble refuse".
                    ModuleManager.getInstance().getBle().notifyBleScanFailed("ble refuse");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every request code and result, so each result closes the activity.
        finish();
    }
}
