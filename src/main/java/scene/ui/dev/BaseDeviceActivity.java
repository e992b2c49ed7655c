/*
 * Abstract activity base that gives subclasses a shared DeviceModel field; onCreate runs the
 * superclass setup and then parserDeviceModel, while the result and resume callbacks pass straight
 * to the superclass.
 */
package scene.ui.dev;

import android.content.Intent;
import android.os.Bundle;

import com.calsalio.device.zzz.DeviceModel;

public abstract class BaseDeviceActivity extends BaseDevActivity {
    private static final int REQUEST_CODE_DETAILPAGE = 0x0B;

    protected DeviceModel mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the superclass setup is finished first.
        parserDeviceModel();
    }

    private void parserDeviceModel() {
    }

    /**
     * Go To Device Detail page
     */
    protected void gotoDetailPage() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing here, so subclasses may override it without calling super.
     */
    protected void onDeviceModelChange(DeviceModel newInfo) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
