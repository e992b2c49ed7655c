/*
 * Lets the user change a custom album's cover and name on one screen and save both through
 * WifiMusicApi. attachWidget reads the CustomAlbum passed in the intent, then shows its cover and
 * title. Tapping the cover opens a bottom dialog that starts the camera or gallery through
 * AvatarManager. That result comes back through onActivityResult, which starts a crop; the cropped
 * result is handed to upLoadAvatar, which keeps the JPEG bytes in memory and creates an empty
 * cache file. Tapping the name opens WmBoxAddAlbumActivity, whose rename result updates the title
 * shown here. Tapping finish copies any picked bytes into that file, then uploads cover and name
 * together, or only the name if no cover was picked, and closes with result code 18.
 */
package com.calsalio.WmBox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WmBoxEditMyAlbumActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRigtht;
    private ImageView ivRight;
    private TextView tvLeft;
    private CustomAlbum customAlbum;
    RelativeLayout rlyEditCover;

    RelativeLayout rlyEditName;
    private SimpleDraweeView svCover;
    private TextView tvAlbumTitle;
    private CommonBottomDialog mPhotoDialog;
    private AvatarManager mAvatarManager;
    private Context mContext;
    private Button mBtnCamera;
    private Button mBtnCancle;
    private Button mBtnAlpha;
    /**
     * Cache file for the cropped cover; created in upLoadAvatar, filled by
     * convertInputStreamToFile, sent with updateCustomAlbum and returned in the "file" result
     * extra.
     */
    private File file;
    private String filePath;
    /**
     * JPEG bytes of the cropped cover, produced by upLoadAvatar.
     */
    private ByteArrayOutputStream outputStream;
    private Bitmap bmpPhoto;
    /**
     * Non-null only after a cover was cropped in this screen; onClick uses this to choose between
     * the cover-and-name upload and the name-only update.
     */
    private ByteArrayInputStream mAvatarInputStream;
    /**
     * Static, so its value is shared by every instance of this screen; it is true once the picked
     * bytes were copied into the file, and upLoadAvatar sets it back to false for each new crop.
     */
    private static boolean fileReadFlag = false;
    private File fileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_music_edit_play_list);
        removeTitle();
    }

    @Override
    protected void attachWidget() {
        mContext = this;
        // The status bar spacer view is made visible only on API level 19 and above.
        View stutasView = findViewById(R.id.view_stutas);
        if(android.os.Build.VERSION.SDK_INT >= 19){
            stutasView.setVisibility(View.VISIBLE);
        }
        // This extra key must match the one goWifiMusicAddAlbum puts, so both screens read the
        // same album.
        customAlbum = (CustomAlbum) getIntent().getSerializableExtra("swifimusic.constant.play.wifi_music_custom_album");
        ivBack = (ImageView) findViewById(R.id.iv_wifi_music_back);
        tvTitle = (TextView) findViewById(R.id.tv_wifi_music_title);

        tvRigtht = (TextView) findViewById(R.id.tv_wifi_music_right);
        ivRight = (ImageView) findViewById(R.id.iv_wifi_music_right);
        tvLeft = (TextView) findViewById(R.id.tv_wifi_music_left);

        tvRigtht.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.wifi_music_album_edit_tv));
        tvTitle.setTextColor(getResources().getColor(R.color.wifi_music_title_color));

        tvRigtht.setVisibility(View.VISIBLE);
        tvRigtht.setText(getString(R.string.wifi_music_album_edit_finish_tv));
        tvRigtht.setTextColor(getResources().getColor(R.color.wifi_music_title_color));

        mAvatarManager = AvatarManager.getInstance(mContext);


        rlyEditCover = (RelativeLayout) findViewById(R.id.rly_edit_cover);
        rlyEditName = (RelativeLayout) findViewById(R.id.rly_edit_play_list_name);

        svCover = (SimpleDraweeView) findViewById(R.id.sv_cover);
        tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);

        // With no album passed, the cover and title keep whatever the layout defines.
        if (null != customAlbum) {
           // An album with no small cover URL gets the bundled default cover instead of a remote
           // image.
           if(null == customAlbum.getCover_url_small()) {
               svCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
           }else{
               svCover.setImageURI(Uri.parse(customAlbum.getCover_url_small()));
           }
            tvAlbumTitle.setText(customAlbum.getTitle());

        }
        // The cover dialog is prepared here so the cover row's click can show it right away.
        initDialog();
    }

    @Override
    protected void initWidgetEvent() {
        // All four views route their clicks to onClick below, which tells them apart by view id.
        rlyEditCover.setOnClickListener(this);
        rlyEditName.setOnClickListener(this);
        tvRigtht.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        //清空编辑歌单的title信息
        WmBoxUtil.setCustomAlbumTitle(mContext, "null");
    }

    /**
     * Creates the bottom dialog only once, then inflates the camera, gallery and cancel buttons
     * into it and routes their clicks to onClick.
     */
    private void initDialog() {
        if (mPhotoDialog == null) {
            synchronized (WmBoxEditMyAlbumActivity.class) {
                if (mPhotoDialog == null) {
                    mPhotoDialog = new CommonBottomDialog(this);
                }
            }
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_cover, null);
        mBtnCamera = (Button) view.findViewById(R.id.btn_open_camera);
        mBtnAlpha = (Button) view.findViewById(R.id.btn_open_gallery);
        mBtnCancle = (Button) view.findViewById(R.id.cancel);
        mBtnCamera.setOnClickListener(this);
        mBtnAlpha.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mPhotoDialog.setViewContent(view);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_wifi_music_right) {
            // The name is read before the upload starts, so the request carries the title shown at
            // the moment of the tap.
            final String name = tvAlbumTitle.getText().toString();
            // Finish stays disabled while the request runs; only the failure of the cover upload
            // turns it back on, so the user can retry.
            tvRigtht.setClickable(false);
            showDialog();
            // The copy reads the stream to its end, so a second copy of the same stream would
            // write an empty file; the flag limits it to one copy per cropped image.
            if (!fileReadFlag) {
                convertInputStreamToFile(mAvatarInputStream, file);//将inputstream的数据写到file中
            }
            // A picked cover sends album id, name and file together; otherwise only the title is
            // updated.
            if (mAvatarInputStream != null) {
                WifiMusicApi.updateCustomAlbum(new ICallback<String>() {
                    @Override
                    public void onSuccess(final String response, final int i) {
                        // The success work is posted with runOnUiThread because it changes views
                        // and finishes the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                LogUtils.d("updateCustomAlbum" + response + "i:" + i);
                                Intent intent = new Intent();
                                intent.putExtra("file", file);
                                intent.putExtra("album_name", tvAlbumTitle.getText().toString());
                                // Result code 18 carries the cover file and the new name back to
                                // the screen that opened this one.
                                setResult(18, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s, int i1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvRigtht.setClickable(true);
                                hideDialog();
                                Toast.makeText(mContext, "网络不可达", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }, customAlbum.getAlbum_id(), name, file);
            } else {
                WifiMusicApi.updateCustomAlbumTitle(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int i) {
                        LogUtils.d("updateCustomAlbumTitle" + s + "i:" + i);
                        // The name-only path also returns code 18, but with no intent data.
                        setResult(18, null);
                        hideDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(int i, String s, int i1) {
                        // Unlike the cover upload, a failed title update still closes the screen.
                        hideDialog();
                        finish();
                        Toast.makeText(mContext, "网络不可达", Toast.LENGTH_SHORT).show();
                    }
                }, customAlbum.getAlbum_id(), name);
            }

        } else if (i == R.id.iv_wifi_music_back) {
            finish();

        } else if (i == R.id.rly_edit_cover) {
            // Shows the picker only if it is not already on screen.
            if (mPhotoDialog != null && !mPhotoDialog.isShowing()) {
                mPhotoDialog.show();
            }

        } else if (i == R.id.rly_edit_play_list_name) {

            // Opens the rename screen with request code 20; its RESULT_RENAME reply is handled in
            // onActivityResult.
            goWifiMusicAddAlbum(mContext, customAlbum);
            //调整到新建专辑界面

        } else if (i == R.id.btn_open_camera) {
            //调转到拍照界面
            mAvatarManager.takePhoto();
        } else if (i == R.id.btn_open_gallery) {
            //调转到相册
            mAvatarManager.openGallery();
        } else if (i == R.id.cancel) {
            mPhotoDialog.dismiss();
        }
    }

    public void goWifiMusicAddAlbum(Context context, CustomAlbum customAlbum) {
        Intent intent = new Intent();
        if (null != customAlbum) {
            intent.putExtra("swifimusic.constant.play.wifi_music_custom_album",
                    customAlbum);
        }
        intent.setClass(context, WmBoxAddAlbumActivity.class);
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returning result first closes the photo picker dialog.
        if(null != mPhotoDialog && mPhotoDialog.isShowing()){
            mPhotoDialog.dismiss();
        }
        if (resultCode == RESULT_OK) {
            // Camera and gallery results both go to startZoomPhoto for cropping, and the cropped
            // image comes back as REQUEST_CODE_PHOTO_COMPRESS.
            if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_CAMERA) {
                //拍摄完成后可直接获取文件
                mAvatarManager.startZoomPhoto(Uri.fromFile(new File(Configs.Dir.AVATAR_DIR, "temp.jpg")));
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_ALBUM) {
                if (data != null) {
                    //获取到的是一个uri
                    Uri mSelectedImage = data.getData();
                    mAvatarManager.startZoomPhoto(mSelectedImage);
                }
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_COMPRESS && data != null) {
                upLoadAvatar(data);
                LogUtils.d("------REQUEST_CODE_PHOTO_COMPRESS -----:" + data.getData());
            }
        }

        // Checked by result code alone, whatever the request code; an empty title leaves the
        // current name in place.
        if(resultCode == WmBoxAddAlbumActivity.RESULT_RENAME){
            String title = data.getStringExtra("title");
            if(!title.isEmpty()){
                tvAlbumTitle.setText(title);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the cropped bitmap from the "data" extra, compresses it to JPEG at quality 100 in
     * memory and makes an empty cache file named by the current time in milliseconds, so a time of
     * 1234 gives 1234.jpg in the cache dir. Nothing is written to that file here; the bytes wait
     * in mAvatarInputStream until finish is tapped.
     */
    private void upLoadAvatar(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            bmpPhoto = extras.getParcelable("data");
            svCover.setImageDrawable(new BitmapDrawable(bmpPhoto));
            outputStream = new ByteArrayOutputStream();
            bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            String fileName = System.currentTimeMillis() + ".jpg";
            filePath = mContext.getCacheDir() + "/" + fileName;
            file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mAvatarInputStream = new ByteArrayInputStream(outputStream.toByteArray());
            fileReadFlag = false;
        }
    }

    /**
     * Copies the stream into the file in chunks of up to 8192 bytes until read returns -1, so
     * 20000 bytes go as 8192, 8192 and 3616. A null file returns false and leaves the flag alone;
     * an exception also returns false but still sets the flag.
     */
    private static boolean convertInputStreamToFile(InputStream ins, File file) {

        boolean isSuccess = false;
        if (file == null) {
            isSuccess = false;

        } else {
            try {
                FileOutputStream os = new FileOutputStream(file);
                int bytesRead = 0;
                byte[] buffer = new byte[8192];
                while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.close();
                ins.close();
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();

            }
            fileReadFlag = true;
        }

        return isSuccess;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

}
