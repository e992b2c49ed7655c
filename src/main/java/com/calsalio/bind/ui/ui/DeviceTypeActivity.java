/*
 * Shows the device types that can be bound, as expandable sections of brands and products, and
 * starts either a QR scan or a Bluetooth scan from the list header. Each time the activity starts,
 * the list refresh fires and asks the presenter for all device data. Any DeviceAllDataBean that
 * arrives on the "EC_deviceType" channel has its product lists merged, is registered with
 * BleModuleManager and rebuilds the sections. Success and Failed only stop the refresh spinner,
 * and clicks on type or brand rows open a product popup.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.step.step1.DeviceDataContract;
import com.calsalio.bind.logic.step.step1.DeviceDataModel;
import com.calsalio.bind.logic.step.step1.DeviceDataPresenter;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.xrecyclerview.adpter.ItemClickListener;
import com.calsalio.bind.ui.widget.xrecyclerview.adpter.SectionedExpandableLayoutHelper;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加设备首页，选择设备类型
 */

public class DeviceTypeActivity extends BaseBindActivity<DeviceDataPresenter,DeviceDataModel> implements DeviceDataContract.View,ItemClickListener{
    /**
     * Assigned in initRecyclerView, which runs from initView, so it can be null before then;
     * onStart, Success and Failed check for that.
     */
    XRecyclerView mRecyclerView;


    private SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;

    /**
     * Request code that links the Bluetooth enable request in checkPermisson to the matching
     * branch in onActivityResult.
     */
    private final int OPEN_BLE = 0xBE;

    public DeviceTypeActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_main_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so the device data is reloaded each time
        // through the refresh listener.
        if(null!=mRecyclerView){
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(this.getResources().getString(R.string.bind_type_top_name));
        setRightIcon(R.mipmap.bind_right_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTarget(DeviceReadmeActivity.class);
            }
        });

        initRecyclerView();
        // Null payloads are dropped here, and processRecvData also ignores anything that is not a
        // DeviceAllDataBean.
        mPresenter.mRxManage.on("EC_deviceType", s -> {
                if(null!=s)
                processRecvData(s);
        });
    }

    /**
     * A null type list leaves the current sections in place; otherwise every section is cleared
     * and rebuilt in the order of the received list.
     */
    private void processRecvData(Object s) {
        if(s instanceof DeviceAllDataBean){
            DeviceAllDataBean allDataBean = (DeviceAllDataBean)s;
            List<DeviceTypeIdBean> typeList= allDataBean.getDeviceTypeVos();
             if(null!=typeList){
                 sectionedExpandableLayoutHelper.clearSection();
                 for (DeviceTypeIdBean typeIdBean: typeList){
                        // Merging runs before the bean is registered and added as a section, so
                        // both see the merged product lists; the bean is changed in place.
                        processMergeData(typeIdBean);  //数据合并
                        BleModuleManager.getInstance().addMap(typeIdBean.getDeviceTypeId(),typeIdBean);

                        sectionedExpandableLayoutHelper.addSection(typeIdBean,typeIdBean.getBrand());

                 }
                 sectionedExpandableLayoutHelper.notifyDataSetChanged();
             }
        }
    }

    /**
     * 数据合并
     */
    private DeviceTypeIdBean processMergeData(DeviceTypeIdBean bean) {
        // Types with a brand tier merge the products of each brand; types without one merge their
        // own product list.
        if(bean.isMerge()){
             if(bean.isShowBrand())
                 bean.setBrand(processBrand( bean.getBrand()));
             else
                 bean.setProduct(processProduct(bean.getProduct()));
        }

        return bean;
    }

    /**
     * Null or empty brand lists are returned unchanged; otherwise each brand's product list is
     * replaced by its merged copy.
     */
    private  List<DeviceBrandBean> processBrand(List<DeviceBrandBean> brand) {
        if(brand==null||brand.size()==0)
        return brand;

        for (DeviceBrandBean bean:brand){
            bean.setProduct(processProduct(bean.getProduct()));
        }

    return brand;

    }

    /**
     * Collapses products that share a type id and subtype id into the first one seen, keyed as
     * "typeId-subtypeId". Every product is marked mergeComm 1, and a kept product that meets a
     * duplicate also gets bindType 2, protocolVersion 0 and brandId 1. For example, A(5,1), B(5,1)
     * and C(5,2) give the keys "5-1", "5-1" and "5-2", so the result is A (overwritten) and C. The
     * order follows HashMap iteration, not the input order.
     */
    private  List<DeviceProductBean>  processProduct( List<DeviceProductBean>  list){
        if(list==null||list.size()==0)
            return list;
        HashMap<String,DeviceProductBean> filterMap =new HashMap<>();
        if(list!=null&&list.size()>0){
            for (DeviceProductBean bean:list){ //过滤合并内容
                String key = bean.getDeviceTypeId()+"-"+bean.getDeviceSubtypeId();
                DeviceProductBean tmp = filterMap.get(key);
                bean.setMergeComm(1);
                if(null==tmp){
                    filterMap.put(key,bean);
                }else {
                    tmp.setMergeComm(1);
                    tmp.setBindType(2);
                    tmp.setProtocolVersion(0);
                    tmp.setBrandId(1);
                }

            }

            list = new ArrayList<>(filterMap.values());
        }
        return list;
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);

        // Inflated against the content root only for layout params; attachToRoot is false, so the
        // header is added to the list by addHeaderView alone.
        View header = LayoutInflater.from(this).inflate(R.layout.bind_device_type_header_layout, (ViewGroup)findViewById(android.R.id.content), false);;
        mRecyclerView.addHeaderView(header);

        // The activity is passed as the ItemClickListener, so row clicks come back to the two
        // itemClicked overloads.
        sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(this, mRecyclerView, this, 3);
        header.findViewById(R.id.bind_qrcode_scan).setOnClickListener(
                view -> {
                    System.out.println("sssss @@@@@@@@@@@@@@");
                    gotoQrScan();
                }
        );

        header.findViewById(R.id.bind_ble_scan).setOnClickListener(
                view -> gotoBleScan()
        );
        initRefresh();

    }

    private void initRefresh() {
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
               // Pull to refresh only starts the request; the spinner is stopped in Success or
               // Failed.
               mPresenter.getDeviceAllData();
            }

            @Override
            public void onLoadMore() {
                // Nothing is loaded here; the footer is just closed after one second. Loading more
                // is also switched off below.
                new Handler().postDelayed(()->{
                    mRecyclerView.loadMoreComplete();
                },1000);

            }
        });

        mRecyclerView.setLoadingMoreEnabled(false);

    }


    private void gotoBleScan() {

        // Scanning starts here only when Bluetooth is already on; otherwise the enable request is
        // started and lauchBle is called again from onActivityResult.
        if ( checkPermisson()) {
                   lauchBle();
        }
    }

    private void lauchBle(){
        // From API 23, coarse location and BLUETOOTH_ADMIN must be granted before the scan screen
        // opens; on older versions it opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.BLUETOOTH_ADMIN).subscribe(grant -> {
                if (grant) {
                    Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                    BleModuleManager.startBleBind(this,DeviceScanActivity.class,"DeviceProductBean");
                } else {
                    Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                    onPermissionDead("蓝牙权限申请失败");
                }
            });
        }else {
            BleModuleManager.startBleBind(this,DeviceScanActivity.class,"DeviceProductBean");
        }
    }

    //检测蓝牙是否可用
    public boolean checkPermisson(){
        // There are three outcomes: true when BLE is supported and enabled, false after starting
        // the system enable dialog, and false with a tip when there is no BLE hardware.
        boolean isopenble= false;
        if(BleUtil.isSupportBle(AppDelegate.getAppContext())){
            if(BleUtil.isBleEnable(AppDelegate.getAppContext()))
                isopenble= true;
            else{
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);// 蓝牙没打开则打开蓝牙
                startActivityForResult(mIntent,OPEN_BLE);
            }
        }else{
            tips("本机没有找到蓝牙硬件或驱动");
        }
        return isopenble;
    }


    private void gotoQrScan() {
            // From API 23 the camera permission is requested first, and a refusal goes to
            // onPermissionDead instead of opening the scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.CAMERA).subscribe(grant -> {
                            if (grant) {
                                Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                                jumpToTarget(QrScanActivity.class);
                            } else {
                                Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                                onPermissionDead("相机权限申请失败");
                            }
                        });
            } else {
                jumpToTarget(QrScanActivity.class);
            }

    }

    @Override
    public void onBackPressed() {
        // closeActivity runs after the default back handling.
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request is handled. RESULT_OK goes straight to lauchBle because
        // Bluetooth has just been turned on, cancel shows a tip, and any other result code is
        // ignored.
        if(OPEN_BLE==requestCode){
            if(resultCode== Activity.RESULT_OK){
                Logc.w("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                lauchBle();
            } else if(resultCode ==Activity.RESULT_CANCELED){
                tips("蓝牙开始失败");
            }
        }
    }

    @Override
    public void Success() {
            // Ends the refresh animation that onStart or a pull started.
            if(null!=mRecyclerView)
            mRecyclerView.refreshComplete();
    }

    @Override
    public void Failed(Throwable throwable) {
            // A failed load only stops the spinner, so the sections from the last successful load
            // stay on screen.
            throwable.printStackTrace();
            if(null!=mRecyclerView)
              mRecyclerView.refreshComplete();
    }

    @Override
    public void itemClicked(DeviceTypeIdBean item) {
        // Only types without a brand tier open a popup from the first level, with the true flag;
        // types with brands do nothing here.
        if(null!=item&&!item.isShowBrand()){ //没有品牌时，点击一级item
            SelectPicPopupWindow.startPopWindows(this,item.getProduct(),true);
        }
    }

    @Override
    public void itemClicked(DeviceBrandBean item) {  //二级Item点击
        if(null!=item){
            // A brand with products opens the popup with the false flag; a null or empty product
            // list shows a tip instead.
            if(item.getProduct()!=null&&item.getProduct().size()!=0){
                SelectPicPopupWindow.startPopWindows(this,item.getProduct(),false);
            }else{
                tips(this.getResources().getString(R.string.bind_type_brand_noproduct));
            }
        }
    }


    }
