/*
 * Lists message-center entries in a ListView, each row a swipeable DragView with an icon, title,
 * brief, date and, for friend or device-share messages, an accept button. getView binds a row and
 * tags its DragView with the current position. The drag listener reads that tag to close other
 * open rows when one opens, or to delete the row's message when its background is tapped. Accept
 * taps go to the OnAcceptListener set through setOnAcceptListener, throttled by one shared
 * timestamp. Deletion asks the server first and changes the local list only from the success
 * callback.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.MessageModel;
import com.calsalio.c_sleep.ui.activity.mine.MsgCenterActivity;
import com.calsalio.c_sleep.ui.widget.DragView;
import com.calsalio.common.callback.ICallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgCenterAdapter extends BaseAdapter {

    private List<MessageModel> mDatas;
    /**
     * Every DragView ever inflated, added once when its row is first created; recycled rows are
     * not added again, so close() reaches each row view exactly once.
     */
    private List<DragView> views = new ArrayList<>();
    private Context mContext;
    /**
     * Time of the last accepted tap, shared by all rows: with the 1000 ms gap, a tap at 5000
     * passes, one at 5800 on any row is dropped because 800 is not over 1000, and one at 6001
     * passes.
     */
    private long lastClickTime = 0L;
    private final long MIN_CLICK_DELAY_TIME = 1000L;

    /**
     * 接受按钮的回调
     */
    private OnAcceptListener mOnAcceptListener;

    /**
     * 初始化适配器的时候需要
     *
     * @param context 上下文
     * @param data    数据
     */
    public MsgCenterAdapter(Context context, List<MessageModel> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return null != mDatas ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != mDatas ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a holder and a drag listener; the listener reads the
        // position from the view's tag at event time, so it stays correct after the row is
        // recycled for another item.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_msg_list, null);
            holder = new ViewHolder();
            holder.ivAutor = (SimpleDraweeView) convertView.findViewById(R.id.imageView_MsgCenterListViewItem);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.textView_Title);
            holder.tvBrief = (TextView) convertView.findViewById(R.id.textView_Brief);
            holder.tvDate = (TextView) convertView.findViewById(R.id.textView_TimeDate);
            holder.tvAccept = (TextView) convertView.findViewById(R.id.textView_Accept);
            convertView.setTag(holder);
            DragView lockView = (DragView) convertView.findViewById(R.id.drag_view);
            views.add(lockView);
            lockView.setOnDragStateListener(new DragView.DragStateListener() {
                @Override
                public void onOpened(DragView lockView) {
                    // Opening one row slides every other open row shut.
                    int position = (int) lockView.getTag();
                    close(position);
                }

                @Override
                public void onClosed(DragView lockView) {

                }

                @Override
                public void onForegroundViewClick(DragView lockView, View view) {
                    int position = (int) lockView.getTag();
                }

                @Override
                public void onBackgroundViewClick(DragView lockView, View view) {
                    int position = (int) lockView.getTag();
                    // Tapping the revealed background deletes the message at the position this row
                    // currently shows.
                    deleteMsg(position);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dv = (DragView) convertView.findViewById(R.id.drag_view);
        // Re-tagged on every bind so the drag callbacks and close() see the position this row now
        // displays.
        holder.dv.setTag(position);
        // A recycled row may still be swiped open from its previous item, so it is reset to closed
        // before binding.
        holder.dv.close();
        final MessageModel messageModel = mDatas.get(position);
        DateFormat dateFormat = SimpleDateFormat.getDateInstance();

        // The type string is parsed as an integer and compared with the activity's type constants,
        // so it must hold a number or parseInt throws.
        if (Integer.parseInt(messageModel.getMessageType()) == MsgCenterActivity.MESSAGE_TYPE_SYSTEM_MESSAGE) { //系统消息
            holder.tvAccept.setVisibility(View.INVISIBLE);
            holder.ivAutor.setImageResource(R.drawable.item_system_message);
        } else if (Integer.parseInt(messageModel.getMessageType()) == MsgCenterActivity.MESSAGE_TYPE_ADD_FRIEND || Integer.parseInt(messageModel.getMessageType()) == MsgCenterActivity.MESSAGE_TYPE_SHARE_DEVICE) { //亲友和设备共享消息
            holder.tvAccept.setVisibility(View.VISIBLE);
            // Status "2" marks an already accepted request: the button becomes grey plain text and
            // its listener is removed so a recycled row cannot keep an earlier item's handler.
            if ("2".equals(messageModel.getStatus())) {
                holder.tvAccept.setText("已接受");
                holder.tvAccept.setTextColor(Color.LTGRAY);
                holder.tvAccept.setBackgroundResource(R.color.transparent);
                holder.tvAccept.setOnClickListener(null);
            } else {
                holder.tvAccept.setText("接受");
                holder.tvAccept.setTextColor(Color.WHITE);
                holder.tvAccept.setBackgroundResource(R.drawable.msg_center_button);
                final ViewHolder acceptHolder = holder;
                // The listener captures this row's model and button; mOnAcceptListener is called
                // without a null check, so it must be set before any accept button can be tapped.
                holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            mOnAcceptListener.onAccept(messageModel, acceptHolder.tvAccept);
                        }
                    }

                });
            }
            holder.ivAutor.setImageURI(Uri.parse(messageModel.getIcon()));
        } else if (Integer.parseInt(messageModel.getMessageType()) == MsgCenterActivity.MESSAGE_TYPE_COMMENT) {
            holder.tvAccept.setVisibility(View.INVISIBLE);
            holder.ivAutor.setImageURI(Uri.parse(messageModel.getIcon()));
        } else {
            holder.tvAccept.setVisibility(View.INVISIBLE);
            Uri uri = Uri.parse(messageModel.getIcon());
            if (uri != null) {
                holder.ivAutor.setImageURI(uri);
            }
        }
        holder.tvTitle.setText(messageModel.getTitle());
        holder.tvBrief.setText(messageModel.getDescription());
        // createTime is read as epoch milliseconds and shown in the default locale's date style.
        holder.tvDate.setText(dateFormat.format(new Date(Long.valueOf(messageModel.getCreateTime()))));
        return convertView;
    }

    /**
     * Compares the position tag of each created view with a data position, so the view it skips
     * is the one that was opened.
     */
    public void close(int position) {
        for (int i = 0; i < views.size(); i++) {
            if ((int) views.get(i).getTag() != position) {
                if (views.get(i).isOpen()) {
                    views.get(i).closeAnim();
                }
            }
        }

    }

    public void setOnAcceptListener(OnAcceptListener l) {
        mOnAcceptListener = l;
    }

    public interface OnAcceptListener {
        void onAccept(MessageModel messageModel, TextView tvAccept);
    }

    private class ViewHolder {
        SimpleDraweeView ivAutor;
        TextView tvTitle;
        TextView tvBrief;
        TextView tvDate;
        TextView tvAccept;
        DragView dv;
    }


    // 删除该条消息
    public void deleteMsg(final int position) {
        // The model is captured now and removed only on success, so later changes in order while
        // the request is pending do not matter.
        final MessageModel model = mDatas.get(position);
        // On failure the row stays in place and the toast appends the server's message to the
        // failure text.
        MainApi.deleteMsg(new ICallback<String>() {

            @Override
            public void onSuccess(String o, int id) {
                mDatas.remove(model);
                notifyDataSetChanged();
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errcode, String msg, int id) {
                Toast.makeText(mContext, "删除失败" + msg, Toast.LENGTH_SHORT).show();
            }
        }, model.getMessageId(), -1);
    }
}
