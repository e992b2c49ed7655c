/*
 * Keeps plugin APK update records in the local database through LitePal's DataSupport and reads
 * their flags back. One shared instance is created lazily. Lookups return the first matching
 * PlugApkModel row, or null. The flag getters turn a missing row into 0, and the download-success
 * methods clear all three flags on the matched row and save it. Records reach the store through
 * setPlugApkModel, which saves whatever non-null model it is given.
 */
package com.calsalio.device.biz.plugin;

import com.calsalio.common.AppContext;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 插件APK管理类--单例
 */
public class PlugApkFactory {
    private static AppContext appContext = AppContext.getInstance();
    private static PlugApkFactory instance;

    private PlugApkFactory() {
    }

    /**
     * 获取 实例
     *
     * @return
     */
    public static PlugApkFactory getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (PlugApkFactory.class) {
                if (instance == null) {
                    instance = new PlugApkFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 获取插件的model
     *
     * @return
     */
    public PlugApkModel getPlugApkModel() {
        // Returns the first row of the whole table, whatever its subtype or package, or null when
        // the table is empty.
        List<PlugApkModel> models = DataSupport.findAll(PlugApkModel.class);
        if ((models != null) && (models.size() > 0)) {
            return models.get(0);
        }
        return null;
    }

    /**
     * 获取插件的型号
     *
     * @param deviceSubtypeId 设备型号id
     * @return
     */
    public PlugApkModel getPlugApkModelBySubType(String deviceSubtypeId) {
        // 条件中的 null 匹配不到任何记录
        if (deviceSubtypeId == null) {
            return null;
        }
        // Several rows can share a subtype id; only the first row the query returns is used.
        List<PlugApkModel> models = DataSupport.where("deviceSubtypeId = ?", deviceSubtypeId)
                .find(PlugApkModel.class);
        if ((models != null) && (models.size() > 0)) {
            return models.get(0);
        }
        return null;
    }

    /**
     * 获取插件的型号
     *
     * @param packageName 插件包名
     * @return
     */
    private PlugApkModel getPlugApkModelByPackageName(String packageName) {
        // 条件中的 null 匹配不到任何记录
        if (packageName == null) {
            return null;
        }
        List<PlugApkModel> models = DataSupport.where("packageName = ?", packageName)
                .find(PlugApkModel.class);
        if ((models != null) & (models.size() > 0)) {
            return models.get(0);
        }
        return null;
    }

    /**
     * 设置插件的model
     * 最新的存入db
     *
     * @param plugApkModel
     */
    public void setPlugApkModel(PlugApkModel plugApkModel) {
        if (plugApkModel != null) {
            plugApkModel.save();
        }
    }

    /**
     * 获取是否是强制升级
     *
     * @return
     */
    public int getForeUpdate(String deviceSubtypeId) {
        // A missing row reads as 0; otherwise the row is queried a second time to read the flag.
        if (getPlugApkModelBySubType(deviceSubtypeId) == null) {
            return 0;
        } else {
            return getPlugApkModelBySubType(deviceSubtypeId).getIsForceUpdate();
        }
    }

    /**
     * 获取是否有新的升级
     *
     * @return
     */
    public int getHasNew(String deviceSubtypeId) {
        if (getPlugApkModelBySubType(deviceSubtypeId) == null) {
            return 0;
        } else {
            return getPlugApkModelBySubType(deviceSubtypeId).getHasNew();
        }
    }

    /**
     * 获取是否是忽略升级
     *
     * @return
     */
    public int getIgnore(String deviceSubtypeId) {
        // Same pattern as getForeUpdate and getHasNew: 0 when no row matches the subtype, else the
        // stored isIgnore value.
        if (getPlugApkModelBySubType(deviceSubtypeId) == null) {
            return 0;
        } else {
            return getPlugApkModelBySubType(deviceSubtypeId).getIsIgnore();
        }
    }

    public boolean setIgnore(String deviceSubtypeId) {
        PlugApkModel plugApkModel = getPlugApkModelBySubType(deviceSubtypeId);
        // Sets the ignore flag to 1 and hands back the result of save() as this method's result.
        plugApkModel.setIsIgnore(1);
        return plugApkModel.save();
    }

    /**
     * 下载插件的SubType成功（更新数据库，设置已经下载过了）
     *
     * @param deviceSubtypeId
     */
    public void downloadSubTypeSuccess(String deviceSubtypeId) {
        PlugApkModel plugApkModel = getPlugApkModelBySubType(deviceSubtypeId);

        if (plugApkModel != null) {
            // Resetting hasNew, isForceUpdate and isIgnore to 0 makes getHasNew, getForeUpdate and
            // getIgnore all return 0 for this subtype afterwards; nothing happens when no row
            // matches.
            plugApkModel.setHasNew(0);
            plugApkModel.setIsForceUpdate(0);
            plugApkModel.setIsIgnore(0);
            plugApkModel.save();
        }
    }

    /**
     * 下载插件的packageName成功（更新数据库，设置已经下载过了）
     *
     * @param packageName 插件包名
     */
    public void downloadPackageSuccess(String packageName) {
        // Same reset as downloadSubTypeSuccess, but the row is found by package name, so a caller
        // that knows only the plugin package can clear its flags.
        PlugApkModel plugApkModel = getPlugApkModelByPackageName(packageName);

        if (plugApkModel != null) {
            plugApkModel.setHasNew(0);
            plugApkModel.setIsForceUpdate(0);
            plugApkModel.setIsIgnore(0);
            plugApkModel.save();
        }
    }
}
