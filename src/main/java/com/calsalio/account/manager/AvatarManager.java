/*
 * Drives avatar picking through system activities. takePhoto and startZoomPhoto write into the
 * shared mAvatarUri, and each result returns to the current Activity under one of three request
 * codes. One instance is reused and its Context is replaced on every getInstance call.
 * upLoadAvatarToServer copies any image stream into a fresh file and hands it to the upload
 * callback.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calsalio.common.constant.Configs;
import com.calsalio.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像管理：拍照、从相册选取、裁剪，以及把头像写成文件后交给上传
 */
public class AvatarManager {

    /**
     * These codes tell the three results apart in onActivityResult: camera, album pick and crop.
     */
    public static final int REQUEST_CODE_PHOTO_CAMERA = 0x101;
    public static final int REQUEST_CODE_PHOTO_ALBUM = 0x102;
    public static final int REQUEST_CODE_PHOTO_COMPRESS = 0x103;

    // 拍照及裁剪输出的文件
    public static Uri mAvatarUri = Uri.fromFile(new File(Configs.Dir.AVATAR_DIR, "temp.jpg"));

    private static AvatarManager mInstance;
    private Context mContext;

    public interface IUploadAvatar {
        void startUploadToServer(File file);
    }

    private AvatarManager(Context context) {
        mContext = context;
    }

    /**
     * 每次取用时换成当前界面，结果回到这个界面的onActivityResult
     */
    public static AvatarManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AvatarManager(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * mContext must be an Activity here and in the other launchers, because it is cast before
     * startActivityForResult.
     */
    public void takePhoto() {
        // The camera writes to mAvatarUri, so its directory must exist before the capture starts.
        new File(Configs.Dir.AVATAR_DIR).mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_CAMERA);
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
    }

    /**
     * 裁剪成300x300的正方形，输出到mAvatarUri
     */
    public void startZoomPhoto(Uri uri) {
        new File(Configs.Dir.AVATAR_DIR).mkdirs();
        // EXTRA_OUTPUT is mAvatarUri with return-data false, so the crop replaces whatever
        // temp.jpg held, such as the camera photo.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a 300 by 300 output gives a square 300-pixel avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_COMPRESS);
    }

    /**
     * 把头像数据写到头像目录的文件中，再交给调用者上传
     */
    public void upLoadAvatarToServer(InputStream input, IUploadAvatar uploadAvatar) {
        File dir = new File(Configs.Dir.AVATAR_DIR);
        dir.mkdirs();
        // A name like avatar_<millis>.jpg gives each upload its own file.
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops when read returns -1 at end of stream; the > 0 test also ends it on a
            // zero-length read.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            input.close();
        } catch (IOException e) {
            LogUtils.e("AvatarManager", "write avatar failed: " + e.getMessage());
            return;
        }
        uploadAvatar.startUploadToServer(file);
    }
}
