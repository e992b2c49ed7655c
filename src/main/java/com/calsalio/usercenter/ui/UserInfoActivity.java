/*
 * Shows the logged-in user's profile and lets each field be edited: nickname, sex, location and
 * address in their own activities, birthday through a DateManager picker, height and weight
 * through list dialogs, and the avatar through camera or gallery, then crop, then upload. onCreate
 * relies on setContentView running onContentChanged to bind the rows first. It then finds the
 * value views, loads the cached model and an editable copy, builds the avatar chooser and fills
 * the height and weight lists. Birthday, height and weight edits are written into mUserModelCopy
 * and sent with modifyPersonalInfo. Results return through the ICallback methods and the event-bus
 * handlers, which hide the loading dialog and redraw from UserManager.
 */
package com.calsalio.usercenter.ui;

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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.log.Logc;
import com.calsalio.usercenter.manager.DateManager;
import com.calsalio.usercenter.utils.ImageCacheUtils;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.HeightDialog;
import com.calsalio.usercenter.view.dialog.WeightDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * 用户详情页面
 */
public class UserInfoActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, ICallback {

    /**
     * Toasts the message text exactly as given.
     */
    private void showMsg(int code, String msg) {
        CommonToast.showShortToast(mContext, msg);
    }

    public static final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * Compared with equals against the model's sex string, so a null or other value matches
     * neither constant.
     */
    private static final String MAN = "1";
    private static final String WOMAN = "2";
    /**
     * The list bounds are half-open: initData fills weights 20..199 (180 entries) and heights
     * 50..249 (200 entries), as strings.
     */
    private static final int WEIGHT_MIN = 20;
    private static final int WEIGHT_MAX = 200;
    private static final int HEIGHT_MIN = 50;
    private static final int HEIGHT_MAX = 250;
    private CommonTopBar mCommonTopBar;

    private RelativeLayout mItemAvatar;  // 用户头像
    private ItemLinearLayout
            mItemNickName,               // 昵称整体性
            mItemSex,                    // 性别
            mItemBirthday,               // 生日
            mItemHeight,                 // 身高
            mItemWeight,                 // 体重
            mItemAddr,                   // 详细地址
            mItemLocation;               // 区域

    private TextView
            mViewNickName,               // 尼称View
            mViewSex,                    // 性别View
            mViewBirthday,               // 生日View
            mViewHeight,                 // 身高View
            mViewWeight,                 // 体重View
            mViewAddr,                   // 常用地址View
            mViewLocation;               // 所在区域View


    private Calendar mCalendar;
    /**
     * These fields seed the birthday picker; mMonth is zero-based like Calendar.MONTH, so January
     * is 0.
     */
    private int mYear, mMonth, mDay;


    private Button mBtnCamera;             // 拍照按钮
    private Button mBtnAlpha;              // 从相册选取按钮
    private Button mBtnCancle;             // 取消按钮

    private SimpleDraweeView mAvatarView;  // 头像

    private UserManager mUserManager;             // 个人信息管理类
    private UserModel mUserModel;                 // 数据模板
    /**
     * A separate instance from getCopyModel that the dialogs and the date picker write into and
     * that modifyPersonalInfo sends; it is replaced after a login and after UserInfoEvent.
     */
    private UserModel mUserModelCopy;
    private AvatarManager mAvatarManager;         // 头像管理类

    private CommonBottomDialog mPhotoDialog;      // 拍照Dialog
    private DateManager mDateManager;

    private String mAvatarUrl,                    //头像url
            mNickname,
            mSex,
            mBirthday,
            mHeight,
            mWeight,
            mArea,
            mAddress;

    private List<String> mHeights = new ArrayList<>();
    private List<String> mWeights = new ArrayList<>();

    /**
     * 启动该页面
     *
     * @param context
     */
    public static void startUserCenterActivity(Context context) {
        Intent targetIntent = new Intent(context, UserInfoActivity.class);
        context.startActivity(targetIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which binds the item rows; initParams needs
        // those rows for findView, so this order must hold.
        setContentView(R.layout.usercenter_activity_user_info);
        initTitleBar();
        initParams();
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() so later reads see the newest launch intent instead of the one that
        // created the activity.
        setIntent(intent);
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mItemNickName = (ItemLinearLayout) findViewById(R.id.htcl_nickName);
        mItemSex = (ItemLinearLayout) findViewById(R.id.htcl_sex);
        mItemBirthday = (ItemLinearLayout) findViewById(R.id.htcl_birthday);
        mItemHeight = (ItemLinearLayout) findViewById(R.id.htcl_height);
        mItemWeight = (ItemLinearLayout) findViewById(R.id.htcl_weight);
        mItemLocation = (ItemLinearLayout) findViewById(R.id.htcl_location);
        mItemAddr = (ItemLinearLayout) findViewById(R.id.htcl_address);
        mItemAvatar = (RelativeLayout) findViewById(R.id.user_info_item);
        bindView();
    }

    /**
     * Every editable row and the avatar row route to onClick; the value TextViews inside the rows
     * are found later, in findView.
     */
    private void bindView() {
        mItemNickName.setOnClickListener(this);
        mItemSex.setOnClickListener(this);
        mItemBirthday.setOnClickListener(this);
        mItemHeight.setOnClickListener(this);
        mItemWeight.setOnClickListener(this);
        mItemAddr.setOnClickListener(this);
        mItemLocation.setOnClickListener(this);
        mItemAvatar.setOnClickListener(this);

    }

    /**
     * 初始化Dialog数据
     *
     */
    private void initData() {
        // Clearing first keeps the lists from doubling if initData runs again.
        mWeights.clear();
        mHeights.clear();
        for (int i = WEIGHT_MIN; i < WEIGHT_MAX; i++) {
            mWeights.add(i + "");
        }
        for (int j = HEIGHT_MIN; j < HEIGHT_MAX; j++) {
            mHeights.add(j + "");
        }
    }

    /**
     * 控件视图
     */
    private void initView() {
        // The bottom sheet is built once; the inflated dialog_avatar layout supplies the camera,
        // gallery and cancel buttons, all of them handled by this activity's onClick.
        if (mPhotoDialog == null) {
            synchronized (UserInfoActivity.class) {
                if (mPhotoDialog == null) {
                    mPhotoDialog = new CommonBottomDialog(this);
                }
            }
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar, null);

        mBtnCamera = (Button) view.findViewById(R.id.btn_open_camera);
        mBtnAlpha = (Button) view.findViewById(R.id.btn_open_gallery);
        mBtnCancle = (Button) view.findViewById(R.id.cancel);
        mBtnCamera.setOnClickListener(this);
        mBtnAlpha.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mPhotoDialog.setViewContent(view);

    }

    /**
     * 查找视图
     */
    private void findView() {
        mAvatarView = (SimpleDraweeView) findViewById(R.id.user_info_avatar);
        // Each row's value TextView is taken as child 3 of the row's first child RelativeLayout,
        // so these casts depend on ItemLinearLayout's internal layout, and reordering that layout
        // breaks the lookups.
        mViewNickName = (TextView) ((RelativeLayout) mItemNickName.getChildAt(0)).getChildAt(3);
        mViewSex = (TextView) ((RelativeLayout) mItemSex.getChildAt(0)).getChildAt(3);
        mViewBirthday = (TextView) ((RelativeLayout) mItemBirthday.getChildAt(0)).getChildAt(3);
        mViewHeight = (TextView) ((RelativeLayout) mItemHeight.getChildAt(0)).getChildAt(3);
        mViewWeight = (TextView) ((RelativeLayout) mItemWeight.getChildAt(0)).getChildAt(3);
        mViewLocation = (TextView) ((RelativeLayout) mItemLocation.getChildAt(0)).getChildAt(3);
        mAvatarView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.usercenter_info);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        // findView must run before initUserInfo below, because initUserInfo writes into the
        // TextViews that findView assigns.
        findView();
        mAvatarManager = AvatarManager.getInstance(mContext);
        mUserManager = UserManager.getInstance();
        mDateManager = DateManager.getInstance(this);
        if (LoginApi.isLogin()) {
            mUserModel = mUserManager.getUserModel();
            if (mUserModel != null) {
                // Skipped when logged out or without a model, leaving the copy null until a login
                // event; a picked date is then ignored and dialog saves rely on it being set.
                mUserModelCopy = mUserModel.getCopyModel(mUserModel);
                initUserInfo(mUserModel);
            }
        }
    }

    /**
     * 日期选择监听
     */
    private DateManager.DatePickerLister mDatePickerLister = new DateManager.DatePickerLister() {
        @Override
        public void onDatePicker(int year, int month, int dayOfMonth) {
            handleDate(year, month, dayOfMonth);
        }
    };

    protected void handleDate(int year, int month, int day) {
        String mon, strDay;
        // The month arrives zero-based, so it is shifted by one and both parts are padded to two
        // digits; year 1990, month 0, day 5 gives "1990-01-05".
        if ((month + 1) < 10) {
            mon = "0" + (month + 1);
        } else {
            mon = "" + (month + 1);
        }

        if (day < 10) {
            strDay = "0" + day;
        } else {
            strDay = "" + day;
        }

        String birth = year + "-" + mon + "-" + strDay;
        // With no network the pick is dropped after a toast, and with a null copy it is dropped
        // silently. Otherwise the loading dialog is shown before the request, and onSuccess,
        // onFailure or UserInfoEvent hides it.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        } else if (mUserModelCopy != null) {
            mUserModelCopy.setBirthday(birth);
            showDialog();
            mUserManager.modifyPersonalInfo(this, mUserModelCopy, -1);
        }
    }

    /**
     * 初始化系统时间
     */
    private void initCaledar() {
        // Used only when no birthday is stored, so the picker opens on today's date from a
        // Locale.CHINA calendar.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        Date mDate = new Date();
        mCalendar.setTime(mDate);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.user_info_item) {
            // The isShowing check keeps a second tap from calling show on a dialog that is already
            // visible.
            if (mPhotoDialog != null && !mPhotoDialog.isShowing()) {
                mPhotoDialog.show();
            }

        } else if (viewId == R.id.htcl_nickName) {
            // Nickname, sex, location and address are each edited in their own activity, which is
            // started with the current value.
            NicknameActivity.startNicknameActivity(mContext, mNickname);

        } else if (viewId == R.id.htcl_sex) {
            SexActivity.startSexActivity(mContext, mSex);

        } else if (viewId == R.id.htcl_birthday) {
            // 日期选择
            mDateManager.showDatePickerDialog(mYear, mMonth, mDay, mDatePickerLister);

        } else if (viewId == R.id.htcl_height) {
            // The height and weight dialogs get the editable copy, the value list from initData
            // and the current value as the selected item; saving goes through
            // onSimpleSaveListener.
            HeightDialog heightDialog = new HeightDialog(this);
            heightDialog.setUserModel(mUserModelCopy);
            heightDialog.showTitle(getResources().getString(R.string.userinfo_height));
            heightDialog.setData(mHeights);
            heightDialog.setCurrentItem(mHeight);
            heightDialog.onSave(onSimpleSaveListener);

        } else if (viewId == R.id.htcl_weight) {
            WeightDialog weightDialog = new WeightDialog(this);
            weightDialog.setUserModel(mUserModelCopy);
            weightDialog.showTitle(getResources().getString(R.string.userinfo_weight));
            weightDialog.setData(mWeights);
            weightDialog.setCurrentItem(mWeight);
            weightDialog.onSave(onSimpleSaveListener);

        } else if (viewId == R.id.htcl_location) {
            LocationActivity.startLocationActivity(mContext, mArea);

        } else if (viewId == R.id.htcl_address) {
            CommonAddrActivity.startCommonAddrActivity(mContext, mAddress);

        } else if (viewId == R.id.btn_open_camera) {
            // 开启拍照  权限申请，友好提示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions.getInstance(this).request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                            mAvatarManager.takePhoto();
                        } else {
                            showPermissionDialog();
                        }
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
            // 打开相册
            mAvatarManager.openGallery();

        } else if (viewId == R.id.cancel) {
            mPhotoDialog.dismiss();

        } else if (viewId == R.id.user_info_avatar && mUserModel != null) {
            // Reads the sex from the live model; the tap is ignored while there is no logged-in
            // user.
            PhotoBrowseActivity.startPhotoBrowseActivity(mContext, mAvatarUrl, mUserModel.getSex());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser sheet is closed on every result, including cancelled ones.
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        if (resultCode == Activity.RESULT_OK) {// -1
            if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_CAMERA) {// 打开相机
                // Camera results are cropped from the shared static AvatarManager.mAvatarUri; data
                // is not read on this path.
                mAvatarManager.startZoomPhoto(AvatarManager.mAvatarUri);

            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_ALBUM) {// 打开相册
                if (data != null) {
                    LogUtils.e("=====选择的照片：" + data.getData().toString());
                    mAvatarManager.startZoomPhoto(data.getData());
                }

            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_COMPRESS) {
                // The crop result may be null here; upLoadAvatar then falls back to the URI.
                upLoadAvatar(data);
            }
        }
        // super runs after the local handling for every request code, including ones not matched
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * initialize user info
     *
     * @param user
     */
    protected void initUserInfo(UserModel user) {
        // A null user leaves every view and field unchanged.
        if (user != null) {
            mAvatarUrl = user.getAvatar();// 设置头像
            mNickname = user.getUserName();// 设置昵称
            mSex = user.getSex();// 性别  1 是男   2 是女
            mBirthday = user.getBirthday();// 生日
            mHeight = user.getHeight();// 身高
            mWeight = user.getWeight();// 体重
            mArea = user.getCity();// 所在区域

            mViewNickName.setText(mNickname);
            // The sex text is set only for "1" or "2"; any other value keeps whatever the view
            // last showed.
            if (WOMAN.equals(mSex)) {
                mViewSex.setText(R.string.setpersonalinfo_sexFemale);
            } else if (MAN.equals(mSex)) {
                mViewSex.setText(R.string.setpersonalinfo_sexMale);
            }

            if (!TextUtils.isEmpty(mAvatarUrl)) {
                mAvatarView.setImageURI(Uri.parse(mAvatarUrl));
            } else {
                if (WOMAN.equals(user.getSex())) {
                    mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
                } else if (MAN.equals(user.getSex())) {
                    mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
                }
            }

            // Strings of 10 or more characters are cut to the first 10, so "1990-01-05 00:00:00"
            // becomes "1990-01-05".
            if (!TextUtils.isEmpty(mBirthday) && mBirthday.length() >= 10) {
                mBirthday = mBirthday.substring(0, 10);
            }
            if (!TextUtils.isEmpty(mBirthday)) {
                // The date must split on '-' into three numeric parts; "1990-01-05" yields mYear
                // 1990, mMonth 0 and mDay 5 for the picker.
                String[] dates = mBirthday.split("-");
                mYear = Integer.valueOf(dates[0]);
                mMonth = Integer.valueOf(dates[1]) - 1;
                mDay = Integer.valueOf(dates[2]);

            } else {
                initCaledar();
            }
            mViewBirthday.setText(mBirthday);
            mViewHeight.setText(mHeight + "cm");
            // The stored weight is divided by 1000 with integer division, so "65500" shows as
            // "65kg", and an empty value shows "0kg".
            mViewWeight.setText((TextUtils.isEmpty(mWeight) ? 0 : (Integer.valueOf(mWeight) / 1000)) + "kg");
            mViewLocation.setText(mArea);
        }
    }

    /***
     * 设置头像，上传服务器
     *
     * @param data
     */
    private void upLoadAvatar(Intent data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap photo;
        // A bitmap returned in the "data" extra is used first; otherwise the image is loaded from
        // AvatarManager.mAvatarUri through ImageCacheUtils.
        if (data != null && data.hasExtra("data")) {
            photo = data.getParcelableExtra("data");
        } else {
            photo = ImageCacheUtils.getResizedBitmap(null, null, mContext, AvatarManager.mAvatarUri, 300, false);
        }
        // If no bitmap could be obtained, nothing is uploaded and no loading dialog appears.
        if (photo != null) {
            photo = ImageCacheUtils.resizeBitmap(photo);
            // The photo is written as JPEG at quality 100 into memory, and the bytes are wrapped
            // in an input stream held in mAvatarInputStream and passed to AvatarManager.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            mAvatarInputStream = new ByteArrayInputStream(stream.toByteArray());

            mAvatarManager.upLoadAvatarToServer(mAvatarInputStream, new AvatarManager.IUploadAvatar() {
                @Override
                public void startUploadToServer(File file) {
                    // The loading dialog appears only when the network is available, but
                    // uploadAvatar is called either way; its result comes back through onSuccess
                    // or onFailure.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        showDialog(getResources().getString(R.string.prompt_uploading_avatar));
                    }
                    mUserManager.uploadAvatar(UserInfoActivity.this, file, -1);
                }
            });
        }
    }


    private AbstractBaseDialog.OnSaveListener onSimpleSaveListener = new AbstractBaseDialog.OnSaveListener() {
        @Override
        public void onSave(String data) {
            // The dialog's data string is not read; the request sends mUserModelCopy, which the
            // dialog received through setUserModel.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
                mUserManager.modifyPersonalInfo(UserInfoActivity.this, mUserModelCopy, -1);

            } else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            }
        }
    };
    // 字节输入流
    private InputStream mAvatarInputStream;

    /**
     * After a login both the live model and its editable copy are replaced before redrawing, so a
     * copy missing at startup is created here.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        UserModel userModel = UserManager.getInstance().getUserModel();
        mUserModel = userModel;
        if (userModel != null) {
            mUserModelCopy = userModel.getCopyModel(userModel);
        }
        initUserInfo(userModel);
    }

    public void onEventMainThread(UserInfoEvent userInfoEvent) {
        // Closes the loading dialog and the chooser, then takes a fresh copy so that later edits
        // start from the saved values.
        hideDialog();
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        UserModel userModel = UserManager.getInstance().getUserModel();
        mUserModelCopy = userModel.getCopyModel(userModel);
        initUserInfo(UserManager.getInstance().getUserModel());
    }

    @Override
    public void onSuccess(Object o, int id) {
        // Unlike the UserInfoEvent handler, this redraws from the manager without replacing
        // mUserModelCopy.
        hideDialog();
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        UserModel userModel = UserManager.getInstance().getUserModel();
        initUserInfo(userModel);
    }

    @Override
    public void onFailure(int errorCode, String msg, int id) {
        hideDialog();
        // Errors for another phone being logged in or an expired refresh token are not toasted;
        // every other failure shows the server message.
        if (errorCode != ComErrorCode.OTHER_PHONE_LOGINED && errorCode != ComErrorCode.REFRESH_TOKEN_EXPIRED) {
            showMsg(errorCode, msg);
        }
    }


}
