/*
 * Shows a pull-to-refresh list of messages. The first load happens behind a dialog, and each
 * refresh reloads the whole list into one shared list. Rows for friend requests and device shares
 * get an accept action: the server-side agree call must succeed first, and only then is the
 * message updated and the row marked as accepted. Tapping a feedback or system message opens its
 * link in a web view, or opens a native detail screen when it has no link.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.account.ui.WebViewActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.MsgCenterAdapter;
import com.calsalio.c_sleep.api.DeviceApi2;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.MessageListModel;
import com.calsalio.c_sleep.model.MessageModel;
import com.calsalio.c_sleep.ui.activity.home.SystemMessageActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.friend.manager.FriendManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 描   述：消息中心
 */
public class MsgCenterActivity extends BaseActivity implements MsgCenterAdapter.OnAcceptListener, AdapterView.OnItemClickListener {
    /**
     * Messages are matched on Integer.parseInt of their messageType string. In this class, only
     * these four values lead to any action.
     */
    public static final int MESSAGE_TYPE_SYSTEM_MESSAGE = 0;//系统消息
    public static final int MESSAGE_TYPE_ADD_FRIEND = 1;//添加好友
    public static final int MESSAGE_TYPE_SHARE_DEVICE = 2;//分享设备
    public static final int MESSAGE_TYPE_COMMENT = 3;//睡后反馈

    public static void startMsgCenterActivity(Context context) {
        Intent targetIntent = new Intent(context, MsgCenterActivity.class);
        context.startActivity(targetIntent);
    }

    private PullToRefreshListView mMsgListView;
    private TextView mTvEmptyMsg;
    /**
     * Backing data for the list. Each load clears this same list object and refills it, rather
     * than replacing it, then notifies the adapter.
     */
    private List<MessageModel> mMsgListData = new ArrayList<>();
    private MsgCenterAdapter mMsgCenterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
    }

    @Override
    protected void attachWidget() {
        mMsgListView = (PullToRefreshListView) findViewById(R.id.listview_msg);
        mTvEmptyMsg = (TextView) findViewById(R.id.tv_empty_msg);
    }

    @Override
    protected void initWidgetEvent() {
        mMsgListView.setOnItemClickListener(this);
        mMsgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads from the start, because messageId is null.
                getMsgList(null);
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("消息中心");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        mMsgCenterAdapter = new MsgCenterAdapter(MsgCenterActivity.this, mMsgListData);
        mMsgCenterAdapter.setOnAcceptListener(this);
        mMsgListView.setAdapter(mMsgCenterAdapter);
        // The dialog shown before the first load is hidden by both the success and the failure
        // callback.
        showDialog();
        getMsgList(null);
    }

    private void getMsgList(String messageId) {
        MainApi.getMsgList(new ICallback<MessageListModel>() {

            @Override
            public void onSuccess(MessageListModel messageListModel, int i) {
                hideDialog();
                // A null result or a null list keeps the rows already shown. The empty view below
                // is then chosen from whatever the list holds.
                if (messageListModel != null && messageListModel.getList() != null) {
                    mMsgListData.clear();
                    mMsgListData.addAll(messageListModel.getList());
                    mMsgCenterAdapter.notifyDataSetChanged();
                }
                if (mMsgListData.size() > 0) {
                    mMsgListView.setVisibility(View.VISIBLE);
                    mTvEmptyMsg.setVisibility(View.INVISIBLE);
                } else {
                    mMsgListView.setVisibility(View.INVISIBLE);
                    mTvEmptyMsg.setVisibility(View.VISIBLE);
                }
                // Both callbacks end the pull indicator, so a failed refresh does not leave it
                // spinning.
                mMsgListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String s, int i) {
                mMsgListView.onRefreshComplete();
                hideDialog();
                PromptUtil.showShortToast(MsgCenterActivity.this, s);
            }
        }, "30", messageId, -1);
    }

    @Override
    public void onAccept(final MessageModel model, final TextView textViewAccept) {
        // A messageType that is not numeric makes Integer.parseInt throw NumberFormatException.
        int messageType = Integer.parseInt(model.getMessageType());
        if (messageType == MESSAGE_TYPE_ADD_FRIEND) {//好友添加
            // Accepting takes two steps: first agree to the friend request with the sender, then
            // update the message by its id. The row changes only after both calls succeed.
            FriendManager.getInstance().agreeAddFriend(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    MainApi.updateMsg(new ICallback<String>() {
                        @Override
                        public void onSuccess(String s, int i) {
                            Toast.makeText(MsgCenterActivity.this, "你现在是" + model.getTitle() + "的好友了", Toast.LENGTH_SHORT).show();
                            textViewAccept.setText("已接受");
                            textViewAccept.setTextColor(0xffcccccc);
                            textViewAccept.setBackgroundResource(R.color.transparent);
                            // Removing the click listener stops the same request from being
                            // accepted a second time.
                            textViewAccept.setOnClickListener(null);
                        }

                        @Override
                        public void onFailure(int code, String s, int i) {
                            PromptUtil.showShortToast(MsgCenterActivity.this, "添加好友失败" + s);
                        }
                    }, model.getMessageId(), -1);
                }

                @Override
                public void onFailure(int code, String s, int i) {
                    PromptUtil.showShortToast(MsgCenterActivity.this, "添加好友失败" + s);
                }
            }, model.getSender());
        } else if (messageType == MESSAGE_TYPE_SHARE_DEVICE) {//设备分享
            DeviceApi2.agree(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    MainApi.updateMsg(new ICallback<String>() {
                        @Override
                        public void onSuccess(String s, int i) {
                            textViewAccept.setText("已接受");
                            textViewAccept.setTextColor(0xffcccccc);
                            textViewAccept.setBackgroundResource(R.color.transparent);
                            textViewAccept.setOnClickListener(null);
                            // Only the device-share branch also sets status "2" on the in-memory
                            // model.
                            model.setStatus("2");
                        }

                        @Override
                        public void onFailure(int code, String s, int i) {
                            Toast.makeText(MsgCenterActivity.this, MsgCenterActivity.this.getResources().getString(R.string.prompt_opreate_failure) + s, Toast.LENGTH_SHORT).show();
                        }
                    }, model.getMessageId(), -1);
                }

                @Override
                public void onFailure(int code, String s, int i) {
                    Toast.makeText(MsgCenterActivity.this, MsgCenterActivity.this.getResources().getString(R.string.prompt_opreate_failure) + s, Toast.LENGTH_SHORT).show();
                }
            }, model.getBusinessParam());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of mMsgListData indexes, so position 1 maps to the first
        // message.
        MessageModel model = mMsgListData.get(position - 1);
        int messageType = Integer.parseInt(model.getMessageType());
        if (messageType == MESSAGE_TYPE_COMMENT) {
            //睡后反馈
            if (TextUtils.isEmpty(model.getBusinessParam())) {
                PromptUtil.showShortToast(this, getResources().getString(R.string.prompt_unopen_justnow));
            } else {
                WebViewActivity.startWebViewActivity(MsgCenterActivity.this, model.getTitle(), model.getBusinessParam());
            }
        } else if (messageType == MESSAGE_TYPE_SYSTEM_MESSAGE) {
            // A system message with a link opens it in a web view; without a link, the title and
            // description go to SystemMessageActivity. A row click on friend or device-share
            // messages does nothing.
            if (!TextUtils.isEmpty(model.getBusinessParam())) {
                WebViewActivity.startWebViewActivity(MsgCenterActivity.this, model.getTitle(), model.getBusinessParam());
            } else {
                SystemMessageActivity.startSystemMessageActivity(MsgCenterActivity.this, model.getTitle(), model.getDescription());
            }
        }

    }
}
