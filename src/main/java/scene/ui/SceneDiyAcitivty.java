/*
 * Lets the user set a custom scene's picture, name and description and save the scene to the
 * server. Two models are kept in step: userSceneModel holds the scene passed in the intent, or an
 * empty one, and fills the views, while mSceneDiyModel collects the id, name, summary and uploaded
 * picture file that sendData posts. Name and description are edited in SceneNameEditActivity and
 * come back in onActivityResult under result codes 100 and 101. A picture goes from camera or
 * gallery to AvatarManager's crop and then to commitData, which uploads it before calling
 * sendData.
 */
package scene.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.device.R;
import com.calsalio.log.Logc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import rx.functions.Action1;

import scene.api.SceneApi;
import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.StringUtils;
import scene.utils.ToastUtils;

public class SceneDiyAcitivty extends BaseActivity {
    /**
     * Also the intent extra key under which startSceneDiyActivity passes the scene and onCreate
     * reads it back.
     */
    private static final String TAG = "diymodel";
    AvatarManager mAvatarManager;

    CommonBottomDialog mCommonBottomDialog;
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static SceneDiyAcitivty mSceneDiyAcitivty;

    CommonTopBar mCommonTopBar;

    SimpleDraweeView mHeadPic;

    private InputStream mAvatarInputStream;

    int mMaxLenth = 60;

    private CommonLoadingDialog.LoadingDialog mLoading;
    private Bitmap bmpPhoto;

    /**
     * 草稿文件
     */
    public static final String FILE_DRAFT = "draft.txt";

    RelativeLayout mCustomSceneSetImage;
    RelativeLayout mCustomSceneAddScene;
    TextView mCustomSceneNameTitle;
    RelativeLayout mcustom_scene_describe;
    TextView mCustomSceneDescribeEdit;

    private SceneDiyModel mSceneDiyModel;
    private UserSceneModel userSceneModel;


    /**
     * When userSceneModel is null the extra is omitted, so onCreate starts from an empty
     * UserSceneModel.
     */
    public static void startSceneDiyActivity(Context context, UserSceneModel userSceneModel) {
        Intent intent = new Intent(context, SceneDiyAcitivty.class);
        if (userSceneModel != null)
            intent.putExtra(TAG, userSceneModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_custom_scene_diy);

        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCustomSceneSetImage = (RelativeLayout) findViewById(R.id.custom_scene_set_image);
        mCustomSceneAddScene = (RelativeLayout) findViewById(R.id.custom_scene_scene_name);
        mCustomSceneNameTitle = (TextView) findViewById(R.id.custom_scene_scene_name_title);
        mcustom_scene_describe = (RelativeLayout) findViewById(R.id.custom_scene_describe);
        mCustomSceneDescribeEdit = (TextView) findViewById(R.id.custom_scene_describe_edit);
        mHeadPic = (SimpleDraweeView) findViewById(R.id.custom_scene_set_image_show);

        mSceneDiyAcitivty = this;
        mAvatarManager = AvatarManager.getInstance(mContext);
        // Default for a new scene; replaced below when the intent carries one.
        userSceneModel = new UserSceneModel();


        mSceneDiyModel = new SceneDiyModel();
        if (getIntent().hasExtra(TAG)) {
            userSceneModel = (UserSceneModel) getIntent().getSerializableExtra(TAG);
            // Copies id, name and summary into the model that sendData posts, so saving an
            // existing scene sends its id.
            mSceneDiyModel.userSceneId = userSceneModel.getUserSceneId();
            mSceneDiyModel.userSceneName = userSceneModel.getSceneName();
            mSceneDiyModel.summary = userSceneModel.getSummary();
            mCommonTopBar.setTitle(R.string.scene_information);
            fresh();
        } else {
            mCommonTopBar.setTitle(R.string.scene_information);
        }
        mCommonTopBar.setUpNavigateMode();
        mCustomSceneAddScene.setOnClickListener(this);
        mCustomSceneSetImage.setOnClickListener(this);
        mcustom_scene_describe.setOnClickListener(this);

        mLoading = CommonLoadingDialog.newInstance(mContext);
    }

    /**
     * Validates the name shown on screen. An empty name, or one rejected by StringUtils.checkFace,
     * shows a toast and returns false without touching either model. Otherwise the name and the
     * summary, which may be empty, are copied into both models and it returns true.
     */
    private boolean checkInfoIsTrue() {
        boolean isBool = false;
        if (TextUtils.isEmpty(mCustomSceneNameTitle.getText().toString())) {
            ToastUtils.showShort(mContext, R.string.custom_scene_add_diy_please_input_name);
            return isBool;
        } else if (!StringUtils.checkFace(mCustomSceneNameTitle.getText().toString())) {
            ToastUtils.showShort(mContext, R.string.custom_scene_expression_symbol);
            return isBool;
        } else {
            mSceneDiyModel.userSceneName = mCustomSceneNameTitle.getText().toString();
            userSceneModel.setSceneName(mCustomSceneNameTitle.getText().toString());
        }

        mSceneDiyModel.summary = mCustomSceneDescribeEdit.getText().toString();
        userSceneModel.setSummary(mCustomSceneDescribeEdit.getText().toString());
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        showDialog();
        SceneApi mSceneApi = new SceneApi();
        // Fetches the scene by userSceneModel's id. A non-null result replaces userSceneModel and
        // refreshes the views, and a failure shows the server message; the loading dialog is
        // hidden on both paths.
        mSceneApi.getMainInfo(new ICallback<UserSceneModel>() {
            @Override
            public void onSuccess(UserSceneModel mUserSceneModel, int id) {
                hideDialog();
                if (mUserSceneModel != null) {
                    userSceneModel = mUserSceneModel;
                    fresh();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);

            }
        }, userSceneModel.getUserSceneId(), -1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // For a camera result the crop step starts on temp.jpg in Configs.Dir.AVATAR_DIR. For
            // an album result it starts on the URI the picker returned, and nothing happens if
            // that intent is null.
            if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_CAMERA) {
                mAvatarManager.startZoomPhoto(Uri.fromFile(new File(Configs.Dir.AVATAR_DIR, "temp.jpg")));
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_ALBUM) {
                if (data != null) {
                    mAvatarManager.startZoomPhoto(data.getData());
                }
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_COMPRESS) {
                // The picture dialog is closed once the crop returns.
                dismissPhotoDialog();
                // A crop result without an intent is treated as having no extras.
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null) {
                    // The cropped bitmap comes from the "data" extra. If extras are missing,
                    // bmpPhoto keeps any earlier crop, so commitData below uploads that one or, if
                    // there was none, posts the model without a picture.
                    bmpPhoto = null;
                    bmpPhoto = (Bitmap) extras.getParcelable("data");
                    mHeadPic.setImageBitmap(bmpPhoto);
                }
                commitData();
            }
        }
        // These checks test resultCode, not requestCode, and also run after the RESULT_OK branch.
        // The edited text arrives in the "data" extra and goes to both the label and
        // mSceneDiyModel.
        if (resultCode == 100) {  // 100 名称
            if (data != null) {
                mCustomSceneNameTitle.setText(data.getStringExtra("data"));
                mSceneDiyModel.userSceneName = data.getStringExtra("data");
            }
        }
        if (resultCode == 101) {  // 101 描述
            if (data != null) {
                mCustomSceneDescribeEdit.setText(data.getStringExtra("data"));
                mSceneDiyModel.summary = data.getStringExtra("data");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    private void fresh() {
        if (userSceneModel != null) {
            if (!StringUtil.isNullOrEmpty(userSceneModel.getPictureUrl())) {
                // The view is cleared before the new URI is set. A field with an empty value
                // leaves the current text or image as it is.
                mHeadPic.setImageURI((Uri) null);
                mHeadPic.setImageURI(Uri.parse(userSceneModel.getPictureUrl()));
            }
            if (!StringUtil.isNullOrEmpty(userSceneModel.getSceneName())) {
                mCustomSceneNameTitle.setText(userSceneModel.getSceneName());
            }
            if (!StringUtil.isNullOrEmpty(userSceneModel.getSummary())) {
                mCustomSceneDescribeEdit.setText(userSceneModel.getSummary());
            }
        }

    }

    private void getHeadPic() {
        // The bottom dialog and its three buttons are built on first use and reused afterwards.
        if (mCommonBottomDialog == null) {
            mCommonBottomDialog = new CommonBottomDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.scene_dialog_avatar, null);
            view.findViewById(R.id.btn_open_camera).setOnClickListener(mGetPhotoOnclickListener);
            view.findViewById(R.id.btn_open_gallery).setOnClickListener(mGetPhotoOnclickListener);
            view.findViewById(R.id.cancel).setOnClickListener(mGetPhotoOnclickListener);
            mCommonBottomDialog.setViewContent(view);
        }

        mCommonBottomDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Both edit screens receive mSceneDiyModel and a type, 1 for the name and 2 for the
        // description, and are started with request codes 100 and 101.
        if (viewId == R.id.custom_scene_scene_name) {
            Intent nameIntent = new Intent(this, SceneNameEditActivity.class);
            nameIntent.putExtra("scenediymodel", mSceneDiyModel);
            nameIntent.putExtra("type", 1);
            startActivityForResult(nameIntent, 100);
        } else if (viewId == R.id.custom_scene_set_image) {
            getHeadPic();
        } else if (viewId == R.id.cancel) {
            // nothing to do
        } else if (viewId == R.id.custom_scene_describe) {
            Intent describeIntent = new Intent(this, SceneNameEditActivity.class);
            describeIntent.putExtra("scenediymodel", mSceneDiyModel);
            describeIntent.putExtra("type", 2);
            startActivityForResult(describeIntent, 101);
        }

    }

    private void dismissPhotoDialog() {
        if (mCommonBottomDialog != null) {
            mCommonBottomDialog.dismiss();
        }
    }

    View.OnClickListener mGetPhotoOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_open_camera) {
                // From Android 6.0 (API 23) the camera permission is requested at runtime before
                // takePhoto; older versions go straight to the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The failure callback only fires when the permission stream errors; a denial
                    // arrives at call with false and shows the permission dialog.
                    RxPermissions.getInstance(AppContext.getInstance().getAppContext())
                            .request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (!aBoolean) {
                                Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                                showPermissionDialog();
                                return;
                            }
                            Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                            mAvatarManager.takePhoto();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                            showPermissionDialog();
                        }
                    });
                } else {
                    mAvatarManager.takePhoto();
                }
            } else if (viewId == R.id.btn_open_gallery) {
                mAvatarManager.openGallery();
            } else if (viewId == R.id.cancel) {
                dismissPhotoDialog();
            }
        }
    };

    private void savePhotp(Bitmap photo) {
        // Encodes the bitmap as JPEG at quality 100 into memory and keeps the bytes as
        // mAvatarInputStream.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        mAvatarInputStream = new ByteArrayInputStream(outputStream.toByteArray());
    }


    private void sendData() {
        showDialog();
        SceneApi mApi = new SceneApi();
        // On success a non-empty returned id is stored in mSceneDiyModel so later sends carry it,
        // and an empty id keeps the previous one. A failure only shows the message.
        mApi.addOrUpdateCustomScene(new ICallback<String>() {

            @Override
            public void onSuccess(String userSceneId, int id) {
                hideDialog();
                if (!TextUtils.isEmpty(userSceneId)) {
                    mSceneDiyModel.userSceneId = userSceneId;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mSceneDiyModel);

    }

    private void commitData() {

        // With a picture, the same JPEG encoding as savePhotp feeds the upload, and sendData runs
        // only from the upload callback, after the returned file is stored in uploadPic[0].
        // Without a picture the model is sent directly.
        if (bmpPhoto != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            mAvatarInputStream = new ByteArrayInputStream(outputStream.toByteArray());

            mAvatarManager.upLoadAvatarToServer(mAvatarInputStream, new AvatarManager.IUploadAvatar() {
                @Override
                public void startUploadToServer(File file) {
                    mSceneDiyModel.uploadPic[0] = file;
                    sendData();
                }
            });
        } else {
            sendData();
        }
    }


}
