/*
 * Feeds a list view with ChatMsgEntity items for a question-and-answer chat, choosing one of six
 * row layouts per entity and recycling rows through holder objects stored as view tags.
 * getItemViewType picks the row kind from the entity's tip and divide flags, its message type and
 * its string question and reply type ids. getView inflates and wires a fresh row when convertView
 * is null, and otherwise rebinds the holder already attached to the recycled row. Date and area
 * rows open wheel dialogs whose callback marks the entity as operated. Answer-tag rows mark the
 * entity, record the chosen index and forward the chosen answer to the OnAnswer listener.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.SleepTestApi;
import com.calsalio.c_sleep.model.ChatMsgEntity;
import com.calsalio.c_sleep.model.SleepQuestion;
import com.calsalio.c_sleep.ui.widget.WheelAreaDialog;
import com.calsalio.c_sleep.ui.widget.WheelDateDialog;
import com.calsalio.c_sleep.ui.widget.flowtag.FlowTagLayout;
import com.calsalio.c_sleep.ui.widget.flowtag.OnTagSelectListener;
import com.calsalio.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * ChatMsgViewAdapter
 * </p>
 * 聊天界面对应的adapter
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    public static final String TAG = "chatMsg";
    /**
     * Values 0 to 5 must stay contiguous and below ITEMCOUNT, because getViewTypeCount returns 6
     * and BaseAdapter requires every view type to fall in the range from zero up to that count.
     */
    public static interface IMsgViewType
    {
        /**
         * Also the fallback: getItemViewType starts from 0, so any entity that no other rule
         * matches is drawn as a plain text row.
         */
        int IMVT_COM_MSG = 0;
        //选项：选择时间的选项
        int IMVT_OPTION_TIME = 1;
        //选项：选择地区的选项
        int IMVT_OPTION_AREA = 2;
        /**
         * Shared by question type ids "1" and "4", which both render as a tag list of answers.
         */
        int IMVT_QA = 3;
        //分割线
        int IMVT_DIVIDE = 4;
        int IMVT_TIP = 5;
    }
    /**
     * Must equal the number of constants in IMsgViewType; adding a type without raising this count
     * would let getItemViewType return a value outside the range the list view accepts.
     */
    private static final int ITEMCOUNT = 6;// 消息类型的总数
    /**
     * The list passed to the constructor is stored, not copied, so entries the caller adds or
     * changes are seen by the next getCount and getView calls.
     */
    private List<ChatMsgEntity> coll;// 消息对象数组

    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Never used by the adapter itself; it is only handed to each wheel dialog.
     */
    private Handler mHandler;

    /**
     * Picker data filled once by initData and shared by every WheelDateDialog this adapter opens.
     */
    List<String> yearList = new ArrayList<>();
    List<String> monthList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();

    /**
     * Optional; each tag-selection listener checks it for null before calling it.
     */
    private OnAnswer onAnswer;

    public OnAnswer getOnAnswer() {
        return onAnswer;
    }

    public void setOnAnswer(OnAnswer onAnswer) {
        this.onAnswer = onAnswer;
    }

    /**
     * The picker lists are built here, so each adapter instance holds its own copy.
     */
    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll, Handler mHandler) {
        this.coll = coll;
        this.mContext = context;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(context);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The year range runs from 1970 through ten years past the current year, so a current year
        // Y gives Y + 10 - 1970 + 1 entries.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1970; i <= year + 10; i++) {
            yearList.add(String.valueOf(i));
        }
        // Months become two-digit strings: 1 becomes "01", and 12 stays "12".
        for (int j = 1; j < 13; j++) {
            if (j < 10) {
                monthList.add("0" + j);
            } else {
                monthList.add(String.valueOf(j));
            }
        }
        // Days run "01" to "31" for every month; this list never shortens for shorter months.
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                dayList.add("0" + i);
            } else {
                dayList.add(String.valueOf(i));
            }
        }
    }

    @Override
    public int getCount() {
        // Logs on every call, and the list view calls this often during layout and scrolling.
        LogUtils.i(TAG, "  count = " + coll.size());
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when entries are inserted before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: tip first, then divide, then message type. An entity flagged as
        // both tip and divide therefore gets IMVT_TIP.
        ChatMsgEntity entity = coll.get(position);
        int type = 0;
        if (entity.isTip()){
            type = ChatMsgViewAdapter.IMsgViewType.IMVT_TIP;
        }else if (entity.isDivide()){
            type = ChatMsgViewAdapter.IMsgViewType.IMVT_DIVIDE;
        }else if (!entity.getMsgType()) {
            // Question type "3" uses the reply type id: "1" gives the time row and "2" the area
            // row, while any other reply id, such as "5", leaves type 0 and the entity is drawn as
            // text.
            if ("3".equals(entity.getQuestionsTypeId())){//题目
                if("1".equals(entity.getReplyTypeId())){
                    type = ChatMsgViewAdapter.IMsgViewType.IMVT_OPTION_TIME;
                }else if("2".equals(entity.getReplyTypeId())){
                    type = ChatMsgViewAdapter.IMsgViewType.IMVT_OPTION_AREA;
                }
            }else if("4".equals(entity.getQuestionsTypeId())){
                type = ChatMsgViewAdapter.IMsgViewType.IMVT_QA;
            }else if("1".equals(entity.getQuestionsTypeId())){
                type = ChatMsgViewAdapter.IMsgViewType.IMVT_QA;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first because the list view passes back only a convertView of the
        // same type, which is what makes the getTag casts in the reuse branch match their holders.
        int type = getItemViewType(position);

        ChatMsgEntity entity = coll.get(position);
        boolean isComMsg = entity.getMsgType();

        // A null convertView means a row must be inflated and its holder attached; otherwise the
        // recycled row's holder is rebound to this entity.
        if (convertView == null) {

            switch (type) {
                case IMsgViewType.IMVT_COM_MSG:{
                    //文字消息
                    LogUtils.i(TAG, "---------   NULL   IMsgViewType.IMVT_COM_MSG--------");
                    ComMsgViewHolder holder = new ComMsgViewHolder();
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
                    holder.tvChatContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    // Set at creation here, and set again in the reuse branch, since a recycled
                    // row still shows the previous entity's text.
                    holder.tvChatContent.setText(entity.getMessage());
                    convertView.setTag(holder);
                    break;
                }
                case IMsgViewType.IMVT_TIP:{
                    // Tip and divide rows carry no entity data, so they get no holder, and the
                    // reuse branch has no case for them.
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_tip, null);
                    break;
                }
                case IMsgViewType.IMVT_OPTION_TIME: {
                    LogUtils.i(TAG, "---------  NULL  IMsgViewType.IMVT_OPTION_TIME--------");
                    final OptionTimeViewHolder optionTimeViewHolder = new OptionTimeViewHolder();
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_time_right, parent, false);
                    optionTimeViewHolder.rlAnswerTime = (RelativeLayout) convertView.findViewById(R.id.rl_answer_time);
                    optionTimeViewHolder.tvAnswerTime = (TextView) convertView.findViewById(R.id.tv_answer_time);
                    optionTimeViewHolder.ivUserHead = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);
                    final OptionTimeViewHolder finalOptionTimeViewHolder = optionTimeViewHolder;
                    // Operated rows get their listener cleared so the date cannot be picked again.
                    // The clear must be explicit because a recycled row may still carry a listener
                    // set for another entity.
                    if(entity.isOperated()){
                        optionTimeViewHolder.rlAnswerTime.setOnClickListener(null);
                    }else {
                        optionTimeViewHolder.rlAnswerTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click builds a new dialog, passing it the shared year,
                                // month and day lists and this row's answer text view.
                                WheelDateDialog dialog = new WheelDateDialog(yearList, monthList, dayList, mHandler, finalOptionTimeViewHolder.tvAnswerTime, mContext);
                                dialog.setOnOperate(new WheelDateDialog.OnOperate() {
                                    @Override
                                    public void operate(boolean isOperate) {
                                        // The callback changes only the entity's flag; the row's
                                        // click listener is updated the next time getView binds
                                        // this position.
                                        entity.setIsOperated(isOperate);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                    // The avatar is rebuilt on every bind, from the current user state read in
                    // initUserHead.
                    initUserHead(optionTimeViewHolder.ivUserHead);
                    convertView.setTag(optionTimeViewHolder);
                    break;
                }
                case IMsgViewType.IMVT_OPTION_AREA: {
                    final OptionAreaViewHolder optionAreaViewHolder = new OptionAreaViewHolder();
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_area_right, parent, false);
                    optionAreaViewHolder.rlAnswerArea = (RelativeLayout) convertView.findViewById(R.id.rl_answer_area);
                    optionAreaViewHolder.tvAnswerArea = (TextView) convertView.findViewById(R.id.tv_answer_area);
                    optionAreaViewHolder.ivUserHead = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);
                    final OptionAreaViewHolder finalOptionAreaViewHolder = optionAreaViewHolder;
                    if (entity.isOperated()){
                        optionAreaViewHolder.rlAnswerArea.setOnClickListener(null);
                    }else {
                        optionAreaViewHolder.rlAnswerArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The area data is fetched on each click, with two calls using the
                                // arguments 0 and 1, and is not cached by the adapter.
                                WheelAreaDialog dialog = new WheelAreaDialog(SleepTestApi.getAreaData(0,mContext), SleepTestApi.getAreaData(1,mContext),
                                        mHandler, finalOptionAreaViewHolder.tvAnswerArea, mContext);
                                dialog.setOnAreaOperate(new WheelAreaDialog.OnAreaOperate() {
                                    @Override
                                    public void operate(boolean isOperate) {
                                        entity.setIsOperated(isOperate);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                    initUserHead(optionAreaViewHolder.ivUserHead);
                    convertView.setTag(optionAreaViewHolder);
                    break;
                }
                case IMsgViewType.IMVT_QA:{
                    LogUtils.i(TAG, "---------  NULL  IMsgViewType.IMVT_QA--------");
                    final OptionQaViewHolder optionQaViewHolder = new OptionQaViewHolder();
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_qa,parent,false);
                    optionQaViewHolder.flowTagLayout = (FlowTagLayout)convertView.findViewById(R.id.flow_tag);
                    optionQaViewHolder.ivUserHead = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);
                    // Single-choice mode; the selection listener then reads only the first index
                    // it receives.
                    optionQaViewHolder.flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                    // A new tag adapter is created for every bind and filled from the entity's
                    // answer list, so the tags always match the current entity.
                    AnswerTagAdapter answerTagAdapter = new AnswerTagAdapter(mContext);
                    optionQaViewHolder.flowTagLayout.setAdapter(answerTagAdapter);
                    answerTagAdapter.onlyAddAll(entity.getAnswersList());
                    final OptionQaViewHolder finalOptionQaViewHolder = optionQaViewHolder;
                    // Passes the entity's operated state to the layout before the selection
                    // listener is attached.
                    optionQaViewHolder.flowTagLayout.setFlag(entity.isOperated());

                    optionQaViewHolder.flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                        @Override
                        public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                            // A null or empty selection is ignored, so the entity is not marked
                            // and the listener is not called.
                            if (selectedList != null && selectedList.size() > 0) {
                                entity.setIsOperated(true);
                                finalOptionQaViewHolder.flowTagLayout.setFlag(true);
                                int index = selectedList.get(0);
                                // The index is stored on the entity so that the reuse branch can
                                // restore the selection when this row is recycled.
                                entity.addSelectedIndex(index);
                                // The answer is read back from the tag adapter at the chosen
                                // index, which is the same position in the list given to
                                // onlyAddAll, and is cast to SleepQuestion.Answer.
                                SleepQuestion.Answer answer = (SleepQuestion.Answer) parent.getAdapter().getItem(index);

                                Toast.makeText(mContext, "您选中了:" + answer.getAnswerContent(), Toast.LENGTH_SHORT);
                                // At this point the entity is already marked operated and the
                                // index recorded, so the listener sees the updated entity state.
                                if (onAnswer != null) {
                                    onAnswer.operate(answer);
                                }
                            }
                        }
                    });

                    initUserHead(optionQaViewHolder.ivUserHead);
                    convertView.setTag(optionQaViewHolder);
                    break;
                }
                case IMsgViewType.IMVT_DIVIDE:{
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_divide, null);
                    break;
                }
            }
        } else {
            switch (type) {
                case IMsgViewType.IMVT_COM_MSG:{
                    LogUtils.i(TAG, "---------IMsgViewType.IMVT_COM_MSG--------");
                    ((ComMsgViewHolder)convertView.getTag()).tvChatContent.setText(entity.getMessage());
                    break;
                }
                case IMsgViewType.IMVT_OPTION_TIME: {
                    LogUtils.i(TAG, "---------IMsgViewType.IMVT_OPTION_TIME--------");
                    // The cast holds because the list view reuses only rows created for the same
                    // view type.
                    final OptionTimeViewHolder optionTimeViewHolder = (OptionTimeViewHolder)convertView.getTag();
                    final OptionTimeViewHolder finalOptionTimeViewHolder = optionTimeViewHolder;
                    if (entity.isOperated()){
                        optionTimeViewHolder.rlAnswerTime.setOnClickListener(null);
                    }else {
                        optionTimeViewHolder.rlAnswerTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WheelDateDialog dialog = new WheelDateDialog(yearList, monthList, dayList, mHandler, finalOptionTimeViewHolder.tvAnswerTime, mContext);
                                dialog.setOnOperate(new WheelDateDialog.OnOperate() {
                                    @Override
                                    public void operate(boolean isOperate) {
                                        entity.setIsOperated(isOperate);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                    initUserHead(optionTimeViewHolder.ivUserHead);
                    break;
                }
                case IMsgViewType.IMVT_OPTION_AREA: {
                    final OptionAreaViewHolder optionAreaViewHolder = (OptionAreaViewHolder)convertView.getTag();
                    final OptionAreaViewHolder finalOptionAreaViewHolder = optionAreaViewHolder;
                    if (entity.isOperated()){
                        optionAreaViewHolder.rlAnswerArea.setOnClickListener(null);
                    }else {
                        optionAreaViewHolder.rlAnswerArea.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                WheelAreaDialog dialog = new WheelAreaDialog(SleepTestApi.getAreaData(0,mContext), SleepTestApi.getAreaData(1,mContext),
                                        mHandler, finalOptionAreaViewHolder.tvAnswerArea, mContext);
                                dialog.setOnAreaOperate(new WheelAreaDialog.OnAreaOperate() {
                                    @Override
                                    public void operate(boolean isOperate) {
                                        entity.setIsOperated(isOperate);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                    initUserHead(optionAreaViewHolder.ivUserHead);
                    break;
                }

                case IMsgViewType.IMVT_QA: {
                    LogUtils.i(TAG, "---------IMsgViewType.IMVT_QA--------");
                    final OptionQaViewHolder optionQaViewHolder = (OptionQaViewHolder) convertView.getTag();
                    // All of the creation-time setup is repeated, because the old tag adapter
                    // still holds the previous entity's answers.
                    optionQaViewHolder.flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                    AnswerTagAdapter answerTagAdapter = new AnswerTagAdapter(mContext);
                    optionQaViewHolder.flowTagLayout.setAdapter(answerTagAdapter);
                    answerTagAdapter.onlyAddAll(entity.getAnswersList());
                    final OptionQaViewHolder finalOptionQaViewHolder = optionQaViewHolder;
                    optionQaViewHolder.flowTagLayout.setFlag(entity.isOperated());
                    optionQaViewHolder.flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                        @Override
                        public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                            if (selectedList != null && selectedList.size() > 0) {
                                finalOptionQaViewHolder.flowTagLayout.setFlag(true);
                                entity.setIsOperated(true);
                                int index = selectedList.get(0);
                                entity.addSelectedIndex(index);
                                SleepQuestion.Answer answer = (SleepQuestion.Answer) parent.getAdapter().getItem(index);

                                Toast.makeText(mContext, "您选中了:" + answer.getAnswerContent(), Toast.LENGTH_SHORT);
                                if (onAnswer != null) {
                                    onAnswer.operate(answer);
                                }
                            }
                        }
                    });
                    // Restores stored selections. Each index below the current child count marks
                    // that tag as selected, and larger indices are skipped. For example, stored
                    // indices [1, 3] with three tags select only child 1.
                    if (entity.getSelectedList().size() > 0) {
                        for (int index : entity.getSelectedList()) {
                            if (index < optionQaViewHolder.flowTagLayout.getChildCount()) {
                                optionQaViewHolder.flowTagLayout.getChildAt(index).setSelected(true);
                            }
                        }
                    }
                    initUserHead(optionQaViewHolder.ivUserHead);
                    break;
                }
            }
        }
        return convertView;
    }

    private void initUserHead(SimpleDraweeView draweeView) {
        Uri uri = null;
        UserModel user = UserManager.getInstance().getUserModel();
        if (user != null) {
            String avatar = user.getAvatar();
            if (TextUtils.isEmpty(avatar)) {
                if ("2".equals(user.getSex())) {
                    uri = Uri.parse("res://"+mContext.getPackageName()+"/2130838608");
                }else if ("1".equals(user.getSex())){
                    uri = Uri.parse("res://"+mContext.getPackageName()+"/2130838607");
                }
            } else {
                uri = Uri.parse(avatar);
            }
        } else {
            uri = Uri.parse("res://" + mContext.getPackageName() + "/2130838355");
        }
        // Animation autoplay is turned on so that an animated avatar image plays once it loads.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(draweeController);
    }


    /**
     * Generic holder with a send time, a user name, content and an answer time; isComMsg starts as
     * true.
     */
    static class ViewHolder {
        public TextView tvSendTime;// 消息发送时间
        public TextView tvUserName;// 消息对方的姓名
        public TextView tvContent;// 消息内容
        public TextView tvAnswerTime;// 答题时间
        public boolean isComMsg = true;// 是否为收到的消息
    }

    /**
     * Holder for text rows; its text view is rewritten on both creation and reuse.
     */
    static class ComMsgViewHolder {
        TextView tvChatContent;// 消息
    }

    /**
     * Holder for date rows; the answer text view is handed to WheelDateDialog on each click.
     */
    static class OptionTimeViewHolder {
        RelativeLayout rlAnswerTime;// 答题时间
        TextView tvAnswerTime;// 答题时间
        SimpleDraweeView ivUserHead;// 头像

    }
    /**
     * Holder for area rows; the answer text view is handed to WheelAreaDialog on each click.
     */
    static class OptionAreaViewHolder {
        RelativeLayout rlAnswerArea;// 答题地区
        TextView tvAnswerArea;// 答题地区
        SimpleDraweeView ivUserHead;// 头像

    }
    /**
     * Holder for answer-tag rows; the layout's adapter is replaced on every bind.
     */
    static class OptionQaViewHolder {

        FlowTagLayout flowTagLayout;
        SimpleDraweeView ivUserHead;// 头像
    }

    /**
     * 用户回答
     */
    public interface OnAnswer{
        /**
         * Called from a tag selection with the answer chosen by the user, after the entity has
         * been marked operated and the index has been recorded.
         */
        public void operate(SleepQuestion.Answer answer);
    }
}
