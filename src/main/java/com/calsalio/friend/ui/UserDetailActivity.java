/*
 * Shows a user's name, sex icon and avatar from intent extras and runs one of three requests from
 * a single button. The request is chosen by matching the button's label against the invite, add
 * and authorization strings. AddFriendActivity supplies the profile extras and label, while
 * start() supplies only a device id that initParams keeps for the authorization request. A true
 * DisableButton extra dims the button, makes it unclickable and leaves it without a listener.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;

public class UserDetailActivity extends BaseActivityWithProxyAndEventBus {
    public static final String TAG = UserDetailActivity.class.getSimpleName();

    //标题导航栏
            CommonTopBar mCommonTopBar;


    Button mButton;

    ImageView mImageViewSex;
    private Intent mIntent;
    private String mDeviceId;
    private String mAccount;
    /**
     * Read from the DisableButton extra in onCreate, defaulting to false.
     */
    boolean disableButton=false;
    SimpleDraweeView  mAvatar;
    TextView textViewName;
    /**
     * Sets only DeviceId; the authorization request also sends the PhoneNumber extra, read by
     * initParams.
     */
    public static void start(Context context,String deviceId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("DeviceId",deviceId);
        context.startActivity(intent);
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mButton = (Button) findViewById(R.id.friend_detail_add);
        textViewName=(TextView)findViewById(R.id.friend_detail_nickname);
        mImageViewSex=(ImageView)findViewById(R.id.imageView_UserDetailSex);
        mAvatar=(SimpleDraweeView)findViewById(R.id.user_center_avatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);

        initView();
        initTitleBar();
        // Must run before the click listener is attached, because the authorization branch uses
        // mDeviceId and mAccount.
        initParams();
        ((TextView)findViewById(R.id.friend_detail_nickname)).setText(getIntent().getStringExtra("UserName"));
        // The label set here is what onClick later compares to choose the request.
        mButton.setText(getIntent().getStringExtra("Button"));
        disableButton=getIntent().getBooleanExtra("DisableButton",false);
        if (disableButton){
            // Dims the button as well as blocking clicks; the listener is also skipped further
            // down.
            mButton.setClickable(false);
            mButton.setAlpha(0.705f);
        }
        // Sex "1" and "2" set both the sex icon and a default avatar; any other value hides the
        // icon and leaves the avatar untouched.
        if ("1".equals(getIntent().getStringExtra("Sex"))) {
            mImageViewSex.setImageResource(R.drawable.friend_add_male);
            mAvatar.setImageResource(R.drawable.sliding_avatar);
        }else if ("2".equals(getIntent().getStringExtra("Sex"))) {
            mImageViewSex.setImageResource(R.drawable.friend_add_female);
            mAvatar.setImageResource(R.drawable.slide_avatar_femail);
        }else {
            mImageViewSex.setVisibility(View.INVISIBLE);
        }
        String avatar=getIntent().getStringExtra("Avatar");
        // A non-empty Avatar extra replaces the default avatar chosen from the sex.
        if (!TextUtils.isEmpty(avatar)) {
            mAvatar.setImageURI(Uri.parse(avatar));
        }
        // Without braces this guard covers only the setOnClickListener call.
        if (!disableButton)
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels must equal the string resources exactly; the added and cannot-add-self
                // labels always arrive with DisableButton, so they never reach this code.
                String button = mButton.getText().toString();
                String username = textViewName.getText().toString();
                // The dialog opens before the branch and is hidden in each callback of the three
                // requests.
                showDialog();
                if(button.equals(getString(R.string.invite))){
                    // Sends the displayed name, which on the not-found path is the phone or email
                    // the user typed.
                    FriendManager.getInstance().inviteFriend(new ICallback<String>() {
                        @Override
                        public void onSuccess(String o, int id) {
                            hideDialog();
                            CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_success));
                        }
                        @Override
                        public void onFailure(int code, String error, int id) {
                            hideDialog();
                            CommonToast.showShortToast(mContext, error);
                        }
                    }, username);
                }else if(button.equals(getString(R.string.add))){
                    // Rebuilds a FriendModel from the serialized "friend" extra, which
                    // AddFriendActivity sets only when the search found a user.
                    FriendManager.getInstance().addFriend(new ICallback<String>() {
                        @Override
                        public void onSuccess(String o, int id) {
                            hideDialog();
                            CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_sending));
                        }

                        @Override
                        public void onFailure(int code, String error, int id) {
                            hideDialog();
                            // An empty error message only closes the dialog and shows no toast.
                            if(!TextUtils.isEmpty(error))
                            {
                                CommonToast.showShortToast(mContext, error);
                            }
                        }
                    }, userModel2FriendModel((UserModel) getIntent().getSerializableExtra("friend")));
                }else if(button.equals(getString(R.string.authorization))){
                    // Uses the device id and phone number captured by initParams.
                    FriendManager.getInstance().deviceAuthInvite(new ICallback<String>() {
                        @Override
                        public void onSuccess(String o, int id) {
                            hideDialog();
                            CommonToast.showShortToast(mContext,getString(R.string.send_author_invite_success));
                        }

                        @Override
                        public void onFailure(int code, String error, int id) {
                            hideDialog();
                            if(!TextUtils.isEmpty(error))
                            {
                                CommonToast.showShortToast(mContext, error);
                            }
                        }
                    },mDeviceId, mAccount);
                }

            }

        });

    }
    private void initParams() {
        mIntent = getIntent();
        // Guards the extras read, leaving both fields null when there is no intent.
        if(mIntent != null) {
            mDeviceId = mIntent.getStringExtra("DeviceId");
            mAccount = mIntent.getStringExtra("PhoneNumber");

        }
    }
    /**
     * Copies the profile fields into a FriendModel and sets its authorized device count to "0";
     * userModel must be non-null.
     */
    private FriendModel userModel2FriendModel(UserModel userModel){
        FriendModel friendModel=new FriendModel();
        friendModel.setFriendId(userModel.getUserId());
        friendModel.setFriendName(userModel.getUserName());
        friendModel.setAvatar(userModel.getAvatar());
        friendModel.setBirthday(userModel.getBirthday());
        friendModel.setAuthDeviceCount("0");
        friendModel.setCity(userModel.getCity());
        friendModel.setHeight(userModel.getHeight());
        friendModel.setSex(userModel.getSex());
        friendModel.setWeight(userModel.getWeight());

        return friendModel;
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.details);
        mCommonTopBar.setUpNavigateMode();
    }
}
