/*
 * Lets the user type a room name and save it, refusing emoji input and empty names. A TextWatcher
 * saves the text and cursor before each edit; if the edit inserts two or more characters that
 * PatternUtils.checkExpression reports as an expression, it puts the saved text back. The top
 * bar's save option trims the name and passes it to RoomManager.addRoom, closing the page on
 * success. The fields temp, cursorPos and mTextFlag are shared between beforeTextChanged and
 * onTextChanged, which run in that order for each edit.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.room.manager.RoomManager;

/**
 * 添加位置
 */
public class AddRoomActivity extends BaseActivityWithProxyAndEventBus {
    CommonTopBar mCommonTopBar;
    DefaultEditText mEditText;
    private String temp;//监听前的文本
    private int cursorPos;//光标开始位置
    private boolean mTextFlag = false;//为true时跳过由还原文本引起的这次变化


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        mCommonTopBar = findViewById(R.id.common_top_bar);
        mEditText = findViewById(R.id.editText_AddRoom);
        //设备显示名称监听
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (!mTextFlag) {
                    // For a plain insertion the selection end before the edit is where the new
                    // characters begin, so onTextChanged can slice them out from here.
                    cursorPos = mEditText.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，temp和s就会同时改变
                    temp = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mTextFlag) {
                    // before == 0 means nothing was replaced, so this is a pure insertion. Single
                    // characters are never checked; a typed or pasted run of two or more goes to
                    // checkExpression, which decides.
                    if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
                        // Example: text "ab" with the cursor at 2 and a two-char insert gives
                        // subSequence(2, 4), the inserted characters only.
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        boolean isEmoji = PatternUtils.checkExpression(input.toString());
                        if (isEmoji) {//是表情符号就将文本还原为输入表情符号之前的内容
                            // setText calls this watcher again at once; the flag makes that nested
                            // beforeTextChanged keep the saved text and makes the nested
                            // onTextChanged skip the check.
                            mTextFlag = true;
                            mEditText.setText(temp);
                            // The cursor goes to the end of the restored text, not back to
                            // cursorPos.
                            mEditText.setSelection(temp.length());
                            mEditText.invalidate();
                            CommonToast.showShortToast(mContext, getString(R.string.room_name_cannot_input_expression));
                        }

                    }

                } else {
                    // Only the change caused by setText(temp) reaches here; clearing the flag lets
                    // the next user edit be checked again.
                    mTextFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCommonTopBar.setUpTextOption(-1, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty.
                final String roomName = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)){
                    Toast.makeText(AddRoomActivity.this, getResources().getString(R.string.room_name_not_null), Toast.LENGTH_SHORT).show();
                }else{
                    // The progress dialog is hidden in both callbacks, so each result clears it.
                    showDialog(getString(R.string.device_room_adding));
                RoomManager.getInstance().addRoom(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        hideDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        Toast.makeText(AddRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, roomName, null, -1);
                }
            }
        });
        mCommonTopBar.setTitle(getString(R.string.add_location));
        mCommonTopBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        // setContentView triggers onContentChanged, so the top bar is looked up here before
        // onCreate does it again.
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    /**
     * Starts the page with no extras; nothing is returned to the caller.
     */
    public static void startAddRoomActivity(Context context) {
        Intent intent = new Intent(context, AddRoomActivity.class);
        context.startActivity(intent);
    }
}
