/*
 * Process-wide singleton that opens a binding screen, keeps the caller's IBindCallBack and relays
 * success or failure to it. It also registers five bean classes through AppDelegate.addModelClass
 * and passes scan and bind timeouts on to ModuleManager. The callback is the only state shared
 * between calls: startBind stores it, and onSucess and onFailed read it. Results reported before
 * any startBind, or while the stored callback is null, are dropped, and each startBind replaces
 * the previous callback.
 */
package com.calsalio.bind.logic;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.DeviceBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceAllDataBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;

/**
 * <p>描述：绑定组件对外操作接口</p>
 */
public class HetBindSdkManager {

    private static HetBindSdkManager instance = null;

    /**
     * 绑定回调接口
     */
    private IBindCallBack callBack;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static HetBindSdkManager getInstance() {
        if (null == instance) {
            synchronized (HetBindSdkManager.class) {
                if (null == instance) {
                    instance = new HetBindSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        initDataBaseModels();
    }


    /**
     * 注册数据库对象
     */
    private void initDataBaseModels() {
        AppDelegate.addModelClass(SSidInfoBean.class,
                DeviceProductBean.class,
                DeviceBrandBean.class,
                DeviceTypeIdBean.class,
                DeviceAllDataBean.class);
    }


    /**
     * 将绑定成功结果转发给回调
     *
     * @param bean
     */
    public void onSucess(DeviceBean bean, int type) {
        // Does nothing when no callback has been stored; bean and type are passed through
        // unchanged.
        if (null != callBack) callBack.onSucess(bean, type);
    }

    /**
     * 将绑定失败结果转发给回调
     *
     * @param throwable
     */
    public void onFailed(Throwable throwable) {
        if (null != callBack) callBack.onFaild(throwable);
    }


    /**
     * 启动绑定
     *
     * @param activity
     * @param t        要启动的界面
     * @param callBack
     */
    public void startBind(Activity activity, Class t, IBindCallBack callBack) {
        // Stored before the screen is launched, replacing any earlier callback, so later onSucess
        // or onFailed calls reach this one.
        this.callBack = callBack;
        AppTools.startForwardActivity(activity, t);
    }


    public void startBind(Activity activity, Class t, Bundle bundle, IBindCallBack callBack) {
        this.callBack = callBack;
        // Same as the other overload, but the Bundle is handed to AppTools for the launched screen
        // and the final false is passed on as given.
        AppTools.startForwardActivity(activity, t, bundle, false);
    }

    /**
     * 设置扫描的超时时间
     *
     * @param timeOut 超时时间
     */
    public void setScanTimeOut(int timeOut) {
        // Only forwards the value; its unit and limits are decided by ModuleManager.
        ModuleManager.getInstance().setScanTimeOut(timeOut);
    }

    /**
     * 设置绑定的超时时间
     *
     * @param timeOut 超时时间
     */
    public void setBindTimeOut(int timeOut) {
        ModuleManager.getInstance().setBindTimeOut(timeOut);
    }


}
