/*
 * Locates, downloads and unpacks H5 plugin packages and the shared JS-SDK package. Each package
 * has one LitePal record, and its local folder name is resolved against DOWN_LOCATION. The check
 * methods look up records through getLocalH5, getLocalVirtualH5 and getLocalJSSDK, which also drop
 * records whose folders are gone. If both the plugin and the SDK are present, the caller gets the
 * page path at once; otherwise a download activity is started. The version methods query the
 * server, parse the JSON reply with Gson and hand the model to downFile, downVirtualFile or
 * downComFile, which download a zip into TEMP_DOWN_LOCATION, unpack it with upZipFile, report
 * through IDownProgressCallback and then save the record.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.os.Environment;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.api.AppVersionAPi2;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;
import com.calsalio.device.ui.download.H5DownloadVirtualActivity;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.litepal.crud.DataSupport;

public class H5DownManager {
    /**
     * Root for unpacked packages: external storage plus /het/h5/ when an SD card is present,
     * otherwise the data directory plus /h5/. Every stored localUrl is a folder name relative to
     * this path, so the trailing slash is needed when the two are concatenated.
     */
    public static final String DOWN_LOCATION = FileUtils.isExistSDCard() ? Environment.getExternalStorageDirectory().getPath() + "/het/h5/" : Environment.getDataDirectory().getAbsolutePath() + "/h5/";

    /**
     * Where zips are downloaded before unpacking; with an SD card it is the same directory as
     * DOWN_LOCATION, without one it is the tmp subfolder of it.
     */
    public static final String TEMP_DOWN_LOCATION = FileUtils.isExistSDCard() ? Environment.getExternalStorageDirectory().getPath() + "/het/h5/" : Environment.getDataDirectory().getAbsolutePath() + "/h5/tmp/";


    /**
     * Default appSign of the JS-SDK record, used by the four-argument checkH5Downloaded.
     */
    public static final String COMMON_JS_SDK_SIGN = "com.calsalio.household.common";

    /**
     * Appended to an unpacked plugin folder to form the page path handed back to callers, e.g.
     * DOWN_LOCATION + "abc" + PAGE_URL.
     */
    public static final String PAGE_URL = "/page";

    /**
     * 下载H5插件
     */
    private static final String PLUGIN_H5 = "5";

    /**
     * 下载JS-SDK
     */
    private static final String PLUGIN_SDK = "6";

    /**
     * 下载H5和JS-SDK，显示下载界面
     */
    public static void checkH5Downloaded(ICallback<String> callback, Context context, DeviceModel deviceModel, String gwImei, String commonJsSdkSign) {
        // Both the plugin record and the SDK record must resolve, and each lookup deletes a record
        // whose folder is missing, so a partly removed install falls through to the download
        // activity. On success the id is -1 and the path has the form DOWN_LOCATION + localUrl +
        // PAGE_URL.
        if (getLocalH5(deviceModel.getProductId()) != null && getLocalJSSDK(commonJsSdkSign) != null) {
            callback.onSuccess(DOWN_LOCATION + getLocalH5(deviceModel.getProductId()).getLocalUrl() + PAGE_URL, -1);
        } else {
            H5DownloadActivity.startH5DownloadActivity(context, callback, deviceModel, gwImei, commonJsSdkSign);
        }
    }

    /**
     * Same as the five-argument variant, but the lookup uses COMMON_JS_SDK_SIGN and the activity
     * is started without an SDK sign.
     */
    public static void checkH5Downloaded(ICallback<String> callback, Context context, DeviceModel deviceModel, String gwImei) {
        if (getLocalH5(deviceModel.getProductId()) != null && getLocalJSSDK(COMMON_JS_SDK_SIGN) != null) {
            callback.onSuccess(DOWN_LOCATION + getLocalH5(deviceModel.getProductId()).getLocalUrl() + PAGE_URL, -1);
        } else {
            H5DownloadActivity.startH5DownloadActivity(context, callback, deviceModel, gwImei);
        }
    }

    /**
     * Virtual-device counterpart keyed by appSign instead of productId; it reads records through
     * getLocalVirtualH5 and falls back to H5DownloadVirtualActivity.
     */
    public static void checkH5VirtualDownloaded(ICallback<String> callback, Context context, String appSign, String gwImei, String commonJsSdkSign) {
        if (getLocalVirtualH5(appSign) != null && getLocalJSSDK(commonJsSdkSign) != null) {
            callback.onSuccess(DOWN_LOCATION + getLocalVirtualH5(appSign).getLocalUrl() + PAGE_URL, -1);
        } else {
            H5DownloadVirtualActivity.startH5DownloadVirtualActivity(context, callback, appSign, gwImei, commonJsSdkSign);
        }
    }

    /**
     * Shortcut that passes a null gwImei to the four-argument variant.
     */
    public static void checkH5Downloaded(ICallback<String> callback, Context context, DeviceModel deviceModel) {
        checkH5Downloaded(callback, context, deviceModel, null);
    }

    /**
     * 获取本地已下载的H5插件记录，本地文件不存在时删除记录并返回null
     */
    public static AppVersionModel2 getLocalH5(String productId) {
        // Counts the matches first; when several records share the productId, the last one in
        // query order is used.
        int size = DataSupport.where("productId = ?", productId).find(AppVersionModel2.class).size();
        AppVersionModel2 localModel = null;
        if (size > 0) {
            localModel = DataSupport.where("productId = ?", productId).find(AppVersionModel2.class).get(size - 1);
            File file = new File(DOWN_LOCATION + localModel.getLocalUrl());
            // Only a record whose unpacked folder still exists is returned.
            if (file.exists()) {
                return localModel;
            }
        }
        // A non-null record reaches this point only when its folder is missing; the record is
        // deleted so the next check triggers a fresh download.
        if (localModel != null) {
            File file = new File(DOWN_LOCATION + localModel.getLocalUrl());
            if (file.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + localModel.getLocalUrl()));
            }
            localModel.delete();
        }
        return null;
    }

    /**
     * Same lookup and cleanup as getLocalH5, keyed by appSign for virtual devices.
     */
    public static AppVersionModel2 getLocalVirtualH5(String appSign) {
        int size = DataSupport.where("appSign = ?", appSign).find(AppVersionModel2.class).size();
        AppVersionModel2 localModel = null;
        if (size > 0) {
            localModel = DataSupport.where("appSign = ?", appSign).find(AppVersionModel2.class).get(size - 1);
            File file = new File(DOWN_LOCATION + localModel.getLocalUrl());
            if (file.exists()) {
                return localModel;
            }
        }
        if (localModel != null) {
            File file = new File(DOWN_LOCATION + localModel.getLocalUrl());
            if (file.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + localModel.getLocalUrl()));
            }
            localModel.delete();
        }
        return null;
    }


    /**
     * Unlike the plugin lookups, presence is judged by the fixed folder DOWN_LOCATION + "common"
     * rather than a stored localUrl, so the SDK zip has to unpack into a top folder with that name
     * to be found.
     */
    public static AppVersionModel getLocalJSSDK(String appSign) {
        int size = DataSupport.where("appSign = ?", appSign).find(AppVersionModel.class).size();
        AppVersionModel localModel = null;
        if (size > 0) {
            localModel = DataSupport.where("appSign = ?", appSign).find(AppVersionModel.class).get(size - 1);
            File file = new File(DOWN_LOCATION + "common");
            if (file.exists()) {
                return localModel;
            }
        }
        if (localModel != null) {
            File file = new File(DOWN_LOCATION + "common");
            if (file.exists()) {
                deleteDirctory(new File(DOWN_LOCATION + "common"));
            }
            localModel.delete();
        }
        return null;
    }


    /**
     * 递归删除文件或目录（包括目录本身）
     *
     * @param file
     */
    public static void deleteDirctory(File file) {
        // Files are removed directly and directories depth first, so each directory is empty
        // before its own delete; a path that is neither a file nor a directory, such as a missing
        // one, is left untouched.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; both that case and an
            // empty listing end in a plain delete.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteDirctory(childFiles[i]);
            }
            file.delete();
        }

    }

    /**
     * Returns the stored mainVersion for the product, or "0" when no record exists; it reads the
     * first record in query order, whereas getLocalH5 reads the last.
     */
    public static String getPluginH5CurrentVer(String deviceType) {
        String version = "0";
        int size = DataSupport.where("productId = ?", deviceType)
                .find(AppVersionModel2.class).size();
        if (size > 0) {
            AppVersionModel2 model = DataSupport.where("productId = ?", deviceType)
                    .find(AppVersionModel2.class).get(0);
            version = model.getMainVersion();
        }
        return version;
    }

    /**
     * 获取服务器上最新的H5插件版本信息
     */
    public static void getLatestH5VersionServer(final ICallback<AppVersionModel2> callback, String productId, String currentVersion) {
        // The server reply is a JSON string parsed into AppVersionModel2; a null reply produces no
        // callback at all, and nothing is downloaded here.
        AppVersionAPi2.getLatestVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    AppVersionModel2 appVersionModel = GsonUtil.getGsonInstance().fromJson(result, AppVersionModel2.class);
                    callback.onSuccess(appVersionModel, -1);
                }
            }

            @Override
            public void onFailure(int code, String msg, int source) {
                callback.onFailure(code, msg, source);
            }
        }, productId, currentVersion, PLUGIN_H5);
    }

    /**
     * Queries the server for the newest plugin and passes the parsed model straight to downFile,
     * so progress and completion arrive through progressCallback.
     */
    public static void getLatestH5Version(final IDownProgressCallback progressCallback, String productId, String currentVersion) {
        AppVersionAPi2.getLatestVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    AppVersionModel2 appVersionModel = GsonUtil.getGsonInstance().fromJson(result, AppVersionModel2.class);
                    downFile(progressCallback, appVersionModel);
                }
            }

            @Override
            public void onFailure(int code, String msg, int source) {
                if (progressCallback != null) {
                    progressCallback.onFailure(code, msg, source);
                }
            }
        }, productId, currentVersion, PLUGIN_H5);
    }


    /**
     * Downloads a virtual-device plugin zip, named after appSign, into TEMP_DOWN_LOCATION and
     * unpacks it into DOWN_LOCATION.
     */
    public static void downVirtualFile(final IDownProgressCallback progressCallback, final AppVersionModel2 appVersionModel) {
        HttpUtils utils = new HttpUtils();
        LogUtils.d("下载插件url地址" + appVersionModel.getUrl());
        final String urlString = TEMP_DOWN_LOCATION + appVersionModel.getAppSign() + "zip";
        File file = new File(urlString);
        // A file left from an earlier attempt is removed before the download writes to the same
        // path.
        if (file.exists()) {
            file.delete();
        }
        utils.download(appVersionModel.getUrl(), urlString, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                if (progressCallback != null) {
                    progressCallback.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (progressCallback != null) {
                    // The percentage is computed in long before the cast, e.g. 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    progressCallback.onProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File downFile = new File(responseInfo.result.getPath());
                try {
                    // fold is the top-level folder of the unpacked archive; it becomes localUrl,
                    // which getLocalVirtualH5 later resolves against DOWN_LOCATION.
                    String fold = upZipFile(downFile, DOWN_LOCATION);
                    String url = DOWN_LOCATION + fold + PAGE_URL;
                    LogUtils.d("return url is " + url);
                    // The caller is told of success before the zip is removed, so the record is
                    // saved only after onSuccess has been called.
                    if (progressCallback != null && fold != null) {
                        progressCallback.onSuccess(url, -1);
                    }
                    File zipFile = new File(urlString);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // Because saving comes last, an IOException from unpacking leaves no record,
                    // and the next lookup still sees the package as missing.
                    appVersionModel.setLocalUrl(fold);
                    appVersionModel.save();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, e.getMessage(), -1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, msg, -1);
                }
            }
        });

    }


    /**
     * Same flow as downVirtualFile, with the temporary zip named after productId; getLocalH5 later
     * finds the saved record.
     */
    public static void downFile(final IDownProgressCallback progressCallback, final AppVersionModel2 appVersionModel) {
        HttpUtils utils = new HttpUtils();
        LogUtils.d("下载插件url地址" + appVersionModel.getUrl());
        final String urlString = TEMP_DOWN_LOCATION + appVersionModel.getProductId() + "zip";
        File file = new File(urlString);
        if (file.exists()) {
            file.delete();
        }
        utils.download(appVersionModel.getUrl(), urlString, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                if (progressCallback != null) {
                    progressCallback.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (progressCallback != null) {
                    progressCallback.onProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File downFile = new File(responseInfo.result.getPath());
                try {
                    // Unpacks over DOWN_LOCATION; directory entries in the archive replace any
                    // existing folder of the same name, so files of an older plugin version in
                    // that folder are cleared first.
                    String fold = upZipFile(downFile, DOWN_LOCATION);
                    String url = DOWN_LOCATION + fold + PAGE_URL;
                    LogUtils.d("return url is " + url);
                    if (progressCallback != null && fold != null) {
                        progressCallback.onSuccess(url, -1);
                    }
                    File zipFile = new File(urlString);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    appVersionModel.setLocalUrl(fold);
                    appVersionModel.save();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, e.getMessage(), -1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, msg, -1);
                }
            }
        });

    }

    /**
     * Downloads the JS-SDK zip to a fixed temporary name and unpacks it; no localUrl is set
     * because getLocalJSSDK checks the fixed common folder.
     */
    public static void downComFile(final IDownProgressCallback<String> progressCallback, final AppVersionModel appVersionModel) {
        HttpUtils utils = new HttpUtils();
        final String urlString = TEMP_DOWN_LOCATION + "common" + ".zip";
        File file = new File(urlString);
        if (file.exists()) {
            file.delete();
        }
        utils.download(appVersionModel.getUrl(), urlString, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                if (progressCallback != null) {
                    progressCallback.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (progressCallback != null) {
                    progressCallback.onProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File downFile = new File(responseInfo.result.getPath());
                try {
                    String fold = upZipFile(downFile, DOWN_LOCATION);
                    LogUtils.d("return url is " + fold);
                    if (progressCallback != null && fold != null) {
                        // Unlike the plugin downloads, the callback gets the bare folder name
                        // rather than a page path.
                        progressCallback.onSuccess(fold, -1);
                    }
                    File zipFile = new File(urlString);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    appVersionModel.save();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (progressCallback != null) {
                        progressCallback.onFailure(-20, e.getMessage(), -1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, msg, -1);
                }
            }
        });

    }


    /**
     * Reports through the callback id whether the server holds a newer virtual plugin: 0 with a
     * new-version message, -1 otherwise.
     */
    public static void checkVirtualH5Version(final ICallback<String> iCallback, final String appSign) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    AppVersionModel2 mode = GsonUtil.getGsonInstance().fromJson(result, AppVersionModel2.class);
                    if (mode != null) {
                        // This lookup may delete a stale local record; the local side then counts
                        // as missing and an update is reported.
                        AppVersionModel2 lastAppVersionModel = H5DownManager.getLocalVirtualH5(appSign);
                        int current = Integer.parseInt(mode.getMainVersion());
                        // Versions are compared as integers, e.g. server "3" against local "2"
                        // gives 3 > 2 and id 0, while equal versions give -1.
                        if (lastAppVersionModel == null || current > Integer.parseInt(lastAppVersionModel.getMainVersion())) {
                            iCallback.onSuccess("有新版本", 0);
                        } else {
                            iCallback.onSuccess("没有新版本", -1);
                        }
                    } else {
                        iCallback.onSuccess("没有新版本", -1);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int source) {
                if (iCallback != null) {
                    // Server failures are passed on as code -20 with source -1 instead of the
                    // original code.
                    iCallback.onFailure(-20, msg, -1);
                }
            }
        }, appSign, PLUGIN_H5, -1);
    }


    /**
     * Fetches the newest virtual plugin info for appSign and hands it straight to downVirtualFile.
     */
    public static void getLatestVirtualH5Version(final IDownProgressCallback<String> progressCallback, final String appSign) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    AppVersionModel2 mode = GsonUtil.getGsonInstance().fromJson(result, AppVersionModel2.class);
                    downVirtualFile(progressCallback, mode);
                }
            }

            @Override
            public void onFailure(int code, String msg, int source) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, msg, -1);
                }
            }
        }, appSign, PLUGIN_H5, -1);
    }

    /**
     * Same as getLatestVirtualH5Version but requests the SDK package type and unpacks through
     * downComFile.
     */
    public static void getLatestJSSDKVersion(final IDownProgressCallback<String> progressCallback, final String appSign) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                if (result != null) {
                    AppVersionModel mode = GsonUtil.getGsonInstance().fromJson(result, AppVersionModel.class);
                    downComFile(progressCallback, mode);

                }
            }

            @Override
            public void onFailure(int code, String msg, int source) {
                if (progressCallback != null) {
                    progressCallback.onFailure(-20, msg, -1);
                }
            }
        }, appSign, PLUGIN_SDK, -1);
    }

    /**
     * 解压到folderPath，返回最后一个条目路径的第一级目录名
     */
    @SuppressWarnings("unchecked")
    public static String upZipFile(File zipFile, String folderPath)
            throws IOException {
        // Entries are processed in archive order, and the name of the last entry decides the
        // return value, e.g. a final entry abc/page/index.html yields abc.
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory()) {
                LogUtils.d("upZipFile", "ze.getName() = " + ze.getName());
                String dirstr = folderPath + ze.getName();
                LogUtils.d("upZipFile", "str = " + dirstr);
                File f = new File(dirstr);
                // The resolved path of each entry must stay under folderPath; an entry such as
                // ../x makes checkInsideFolder throw, which aborts the unpack with an IOException.
                checkInsideFolder(folderPath, f);
                // An existing folder is wiped before it is recreated; mkdir creates only the last
                // level, so this relies on parent directory entries appearing earlier in the
                // archive.
                deleteDirctory(f);
                f.mkdir();
                continue;
            }
            LogUtils.d("upZipFile", "ze.getName() = " + ze.getName());
            // File entries get the same containment check; getRealFileName then creates any
            // missing parent folders.
            checkInsideFolder(folderPath, new File(folderPath + ze.getName()));
            OutputStream os = new BufferedOutputStream(new FileOutputStream(
                    getRealFileName(folderPath, ze.getName())));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            // Copies in 1024-byte chunks until read returns -1.
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        return ze.getName().split("/")[0];
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test; appending the separator stops a sibling such as h5x from matching the base h5.
     */
    private static void checkInsideFolder(String folderPath, File target) throws IOException {
        String basePath = new File(folderPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of target folder: " + targetPath);
        }
    }

    /**
     * Joins each slash-separated segment onto baseDir and creates the parent folders, e.g. baseDir
     * /s/h5/ with abc/page/index.html creates /s/h5/abc/page and returns
     * /s/h5/abc/page/index.html.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);
            }
            LogUtils.d("upZipFile", "1ret = " + ret);
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            LogUtils.d("upZipFile", "substr = " + substr);
            ret = new File(ret, substr);
            LogUtils.d("upZipFile", "2ret = " + ret);
        }
        return ret;
    }
}
