/*
 * Lets the user look someone up by phone number or email and opens UserDetailActivity with extras
 * that decide which action its button offers. A text watcher keeps isSearch in step with the
 * field, so the one button either searches or clears the input. search() asks UserManager for the
 * account. On success it labels the button add, cannot-add-self or added, using the logged-in user
 * and the optional friend list passed in under DATA. On the not-found error code it opens the same
 * screen with an invite label instead.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.friend.model.FriendModel;

import java.io.Serializable;
import java.util.List;

public class AddFriendActivity extends BaseActivityWithProxyAndEventBus

{
    public static final String TAG = AddFriendActivity.class.getSimpleName();
    /**
     * True only while the field holds a valid phone number or email; onClick relies on it to
     * choose between searching and clearing, and skips its own format check.
     */
    private boolean isSearch = false;
    public static final String DATA = "DATA";
    CommonTopBar mCommonTopBar;
    DefaultEditText mEditAccount;
    Button mBtnSearch;
    /**
     * Stays null when started through startAddFriendActivity; search() then skips the
     * already-added check entirely.
     */
    List<FriendModel> mFriendList=null;

    public static void startAddFriendActivity(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * The value must be a List of FriendModel, because onCreate casts the extra to that type.
     */
    public static void startAddFriendAtyWithData(Context context, Serializable serializable) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(DATA, serializable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        // Without the DATA extra this yields null, which search() treats as no known friends.
        mFriendList = (List<FriendModel>) getIntent().getSerializableExtra(DATA);
        initView();
        bindView();
        initTitleBar();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEditAccount = (DefaultEditText) findViewById(R.id.add_friend_edittext);
        mBtnSearch = (Button) findViewById(R.id.btn_add_friend_search);

    }


    private void bindView(){
        // This activity's own onClick handles the button, keyed on the button id.
        mBtnSearch.setOnClickListener(this);
        mEditAccount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                switch (keyCode) {
                    // Enter is consumed on both down and up so the field gets no newline, but the
                    // search runs only on ACTION_UP, so one press gives one search.
                    case KeyEvent.KEYCODE_ENTER:
                        ret = true;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            String accountOrPhone = mEditAccount.getText().toString();
                            // The Enter path checks the format again and warns on bad input,
                            // unlike the button path, which trusts isSearch.
                            if (StringUtils.isPhoneNum(accountOrPhone) || StringUtils.isEmail(accountOrPhone)) {
                                search(accountOrPhone);
                            } else {
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.common_account_format_wrong));
                            }
                        }
                    default:
                        break;
                }
                return ret;
            }
        });
        mEditAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button label follows the text: "abc" or an empty field gives the cancel
                // label and isSearch false, while a valid email gives the search label and
                // isSearch true.
                if (s.length() > 0) {
                    if (StringUtils.isPhoneNum(s.toString()) || StringUtils.isEmail(s.toString())) {
                        mBtnSearch.setText(getString(R.string.friend_search));
                        isSearch = true;
                    } else {
                        mBtnSearch.setText(getString(R.string.common_cancel));
                        isSearch = false;
                    }
                } else {
                    mBtnSearch.setText(getString(R.string.common_cancel));
                    isSearch = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a progress dialog that each callback hides before acting on the result.
     */
    private void search(final String accountOrPhone){
        showDialog(getResources().getString(R.string.friend_finding));
        UserManager.getInstance().searchByAccount(new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
                hideDialog();
                // A successful call with no user is reported as a toast only, and no screen is
                // opened.
                if(userModel==null){
                    CommonToast.showShortToast(mContext,getResources().getString(R.string.friend_user_notexist));
                }else{
                    // The "friend", "UserName", "Sex", "Avatar", "Button" and "DisableButton"
                    // extras are read by UserDetailActivity under these exact keys.
                    Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                    intent.putExtra("friend", userModel);
                    intent.putExtra("UserName",userModel.getUserName());
                    intent.putExtra("Sex",userModel.getSex());
                    // A missing city is sent as an empty string, not as null.
                    String location = userModel.getCity()==null?"":userModel.getCity();
                    intent.putExtra("Location",location);
                    intent.putExtra("Id",userModel.getUserId());
                    intent.putExtra("Button",getString(R.string.add));
                    intent.putExtra("Avatar",userModel.getAvatar());
                    // When there is no logged-in user model, the self check is skipped; the found
                    // user's id must be non-null for equals.
                    UserModel mUserModel = UserManager.getInstance().getUserModel();
                    boolean disableButton = false;
                    if(mUserModel!=null && userModel.getUserId().equals(mUserModel.getUserId())){
                        disableButton = true;
                        // Reusing the "Button" key replaces the add label set above.
                        intent.putExtra("Button",getString(R.string.cannot_add_self));
                    }
                    // The friend scan runs only when the self check did not already disable the
                    // button, so the cannot-add-self label wins over added.
                    if(!disableButton && mFriendList!=null && mFriendList.size()>0){
                        for(FriendModel friendModel:mFriendList){
                            if(userModel.getUserId().equals(friendModel.getFriendId())){
                                disableButton = true;
                                intent.putExtra("Button",getString(R.string.added));
                                break;
                            }
                        }
                    }
                    // The flag is put only when true; UserDetailActivity reads it with a default
                    // of false.
                    if(disableButton){
                        intent.putExtra("DisableButton",true);
                    }

                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // The server message is always toasted; only the not-found code also opens the
                // detail screen.
                hideDialog();
                Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                CommonToast.showShortToast(mContext,msg);
                //账号不存在，邀请注册
                if(code == ComErrorCode.ACCENT_NOT_INVENT){

                    // The raw typed text becomes the displayed name, which UserDetailActivity
                    // later sends to the invite call.
                    intent.putExtra("UserName",mEditAccount.getText().toString());
                    intent.putExtra("Button",getString(R.string.invite));
                    startActivity(intent);
                }
            }
        },accountOrPhone);
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.add_friend);
        mCommonTopBar.setUpNavigateMode();

    }

    @Override
    public void onClick(View v) {
        // isSearch true searches the current text without re-validating it; otherwise the field is
        // cleared, which fires the watcher with empty text and keeps the cancel label.
        if (v.getId() == R.id.btn_add_friend_search) {
            if (isSearch) {
                String accountOrPhone = mEditAccount.getText().toString();
                search(accountOrPhone);
            } else {
                mEditAccount.setText("");
            }
        }
    }


}
