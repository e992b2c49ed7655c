/*
 * Supplies the view with the device catalogue by pairing the copy stored in the ActiveAndroid
 * database with a network fetch from the model. From Android M on it first asks for storage read
 * and write permission, shows any stored copy, then fetches; before M it fetches at once and reads
 * the stored copy only when the response has no data. A response with data clears the four
 * catalogue tables, rewrites them on a background thread and posts the bean under "EC_deviceType"
 * through mRxManage.
 */
package com.calsalio.bind.logic.step.step1;

import android.Manifest;
import android.os.Build;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.log.Logc;

import java.util.List;

public class DeviceDataPresenter extends DeviceDataContract.Presenter {
    @Override
    public void getDeviceAllData() {
        // Storage permissions are granted at run time only from API level M, so older devices skip
        // the request and take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先获取读写权限
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        // A refusal tells the view and makes no network call, so nothing is
                        // posted.
                        if (!aBoolean) {
                            Logc.w("@@@@@@@@@@@@@读写权限:申请失败");
                            mView.onPermissionDead("获取读取文件权限失败");
                        } else {
                            Logc.w("@@@@@@@@@@@@@读写:申请成功");
                            //1.先加载数据库中的历史数据
                            loadFromDataBase();
                            // The stored copy is posted before the fetch starts, so a subscriber
                            // to "EC_deviceType" can get the catalogue twice: once from the
                            // database and once more if the response has data.
                            mRxManage.add(mModel.getDeviceAllData()
                                    .subscribe(s -> {
                                        // Code 0 is the only success; any other code becomes a
                                        // failure that carries the response message.
                                        if (s.getCode() == 0) {
                                            DeviceAllDataBean data = s.getData();
                                            mView.Success();
                                            // On this path a success with null data posts nothing
                                            // more than what loadFromDataBase already posted.
                                            if (data != null) {
                                                //先删除数据库
                                                delSqlite();
                                                System.out.println("========从网络获取");
                                                //先进行解析到bean 并且储存到数据库s
                                                saveSqlite(data);
                                                // saveSqlite only starts a thread, so the bean is
                                                // posted while its rows may still be being written.
                                                mRxManage.post("EC_deviceType", data);
                                            }

                                        } else {
                                            mView.Failed(new Exception(s.getMsg()));
                                        }
                                    }, e -> mView.Failed(e)));
                        }
                    });
        } else {
            // Here the database is not read first; it is read only as the fallback below.
            mRxManage.add(mModel.getDeviceAllData()
                    .subscribe(s -> {
                        if (s.getCode() == 0) {
                            DeviceAllDataBean data = s.getData();
                            mView.Success();
                            if (data != null) {
                                //先删除数据库
                                delSqlite();
                                System.out.println("========从网络获取");
                                //先进行解析到bean 并且储存到数据库s
                                saveSqlite(data);
                            } else {// data为空 则直接读取本地数据
                                System.out.println("========从数据库获取");
                                // If getData returns null here, null is what gets posted.
                                data = DeviceAllDataBean.getData();
                            }
                            mRxManage.post("EC_deviceType", data);

                        } else {
                            mView.Failed(new Exception(s.getMsg()));
                        }
                    }, e -> mView.Failed(e)));
        }

    }

    /**
     * Products and brands are deleted before type ids and the top-level bean, which their rows
     * point to; this runs on the calling thread, before saveSqlite writes the new rows.
     */
    public void delSqlite() {
        new Delete().from(DeviceProductBean.class).execute();
        new Delete().from(DeviceBrandBean.class).execute();
        new Delete().from(DeviceTypeIdBean.class).execute();
        new Delete().from(DeviceAllDataBean.class).execute();
    }

    /**
     * When a stored catalogue exists it reports success, posts it under the same key as the
     * network path and returns true; otherwise it returns false and does nothing else.
     */
    private boolean loadFromDataBase(){
        System.out.println("========从数据库获取");
        DeviceAllDataBean deviceAllDataBeans = DeviceAllDataBean.getData();
        if (deviceAllDataBeans == null) {
            return false;
        } else {
            mView.Success();
            mRxManage.post("EC_deviceType", deviceAllDataBeans);
            return true;
        }
    }

    private void saveSqlite(Object object) {
        if (object != null && object instanceof DeviceAllDataBean) {
            final DeviceAllDataBean allDataBean = (DeviceAllDataBean) object;
            // All writes run on a new thread inside one ActiveAndroid transaction, so the caller
            // returns at once.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ActiveAndroid.beginTransaction();
                    try {
                        // The top-level bean is saved first so that each type id can be linked to
                        // it before that type id is saved.
                        long dataBeanID = allDataBean.save();
                        List<DeviceTypeIdBean> deviceTypeVos = allDataBean.getDeviceTypeVos();
                        if (null == deviceTypeVos) {
                            return;
                        }
                        for (DeviceTypeIdBean deviceTypeIdBean : deviceTypeVos) {
                            deviceTypeIdBean.setDeviceAllDataBean(allDataBean);
                            deviceTypeIdBean.save();
                            //  -------------products
                            List<DeviceProductBean> productBeans = deviceTypeIdBean.getProduct();
                            if (null != productBeans) {
                                for (DeviceProductBean productBeanItem : productBeans) {
                                    // Products listed directly under a type are linked only to
                                    // that type.
                                    productBeanItem.setDeviceTypeIdBean(deviceTypeIdBean);
                                    productBeanItem.save();
                                }
                            }
                            //  -------------brands
                            List<DeviceBrandBean> brands = deviceTypeIdBean.getBrand();
                            if (null != brands) {
                                for (DeviceBrandBean itemBrand : brands) {
                                    itemBrand.setDeviceTypeIdBean(deviceTypeIdBean);
                                    itemBrand.save();
                                    // -------------product
                                    List<DeviceProductBean> brandProducts = itemBrand.getProduct();
                                    if (null != brandProducts) {
                                        for (DeviceProductBean brandProductItem : brandProducts) {
                                            // Products listed under a brand are linked to both the
                                            // brand and its type, so one product table holds both
                                            // kinds of row.
                                            brandProductItem.setDeviceBrandBean(itemBrand);
                                            brandProductItem.setDeviceTypeIdBean(deviceTypeIdBean);
                                            brandProductItem.save();
                                        }
                                    }
                                }
                            }
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        System.out.println("========数据入库完毕");
                    }
                }
            });
            thread.start();

        }
    }
}
