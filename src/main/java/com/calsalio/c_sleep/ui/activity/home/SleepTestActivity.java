/*
 * Runs a sleep self-test as a chat: questions fetched from the server are shown one at a time as
 * chat bubbles, each chosen answer is echoed back, and after the last answer a report screen is
 * opened. Question data goes from getQuestionDatas into mQuestionData, and nextQuestion walks it
 * through mCurQuestionIndex, appending question and answer-option entries to mChatDataArrays for
 * ChatMsgViewAdapter. Picks come back through operate or the wheel-date handler into answer(),
 * which either submits each answer for a logged-in user or batches them locally and submits once
 * for a guest. mLastSleepTestReportModel holds the latest report and is handed to
 * SleepTestReportActivity, and switchPanel toggles which layout blocks are visible.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.ChatMsgViewAdapter;
import com.calsalio.c_sleep.api.SleepTestApi;
import com.calsalio.c_sleep.model.ChatMsgEntity;
import com.calsalio.c_sleep.model.GetReportParameterModel;
import com.calsalio.c_sleep.model.LocalParameterModel;
import com.calsalio.c_sleep.model.LocalSleepTestReport;
import com.calsalio.c_sleep.model.SleepQuestion;
import com.calsalio.c_sleep.model.SleepTestReportModel;
import com.calsalio.c_sleep.ui.widget.WheelDateDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠自测
 */
public class SleepTestActivity extends BaseActivity implements ChatMsgViewAdapter.OnAnswer{
    private ListView lv_test;
    private GridView gv_answers;
    private PullToRefreshScrollView sv_err_get_questions;
    private RelativeLayout rl_bottom,rl_chat;
    private TextView txt_retry_get_questions;
    private TextView txt_go_home; // 返回使用过测试的年月日日期或者或者返回到首页的文字
    private Button btn_report; // 查看报表

    /**
     * Built in initData with mHandler, so the adapter can post messages such as the wheel-date
     * result back to messageListener; its answer picks return through operate.
     */
    private ChatMsgViewAdapter mChatAdapter; // 用来展示聊天消息的适配器
    private CommonAdapter<SleepQuestion.Answer> mAnswerAdapter; // 用来展示可选择的答案的适配器
    /**
     * Shared by the adapter and the answer callbacks; failure handlers assume the last entry is
     * the answer-option bubble of the current question.
     */
    private List<ChatMsgEntity> mChatDataArrays = new ArrayList<>(); 	// 聊天消息的数据源
    private List<SleepQuestion> mQuestionData = new ArrayList<>(); 	// 问题与答案的数据源
    private List<SleepQuestion.Answer> mCurQuestionAnswers = new ArrayList<>(); 	// 当前题目的可选择的答案的数据源
    /**
     * -1 means no question has been shown yet; nextQuestion moves it to 0 on first call, and a
     * value equal to mQuestionData.size() means the test is over.
     */
    private int mCurQuestionIndex = -1; 	// 当前所在问题的索引

    /**
     * Guest-only buffer: one entry per answered question, submitted together with the last answer
     * and cleared once that submit succeeds.
     */
    private List<GetReportParameterModel> reportParameterModelList = new ArrayList<GetReportParameterModel>();

    /**
     * Null until a report call succeeds; the report button and the delayed redirect in
     * nextQuestion pass it to the report screen as is.
     */
    private SleepTestReportModel mLastSleepTestReportModel;

    /********  状态  *********/
    static final int CHAT = 1;
    static final int GET_CHAT_ERR = 2;
    static final int GETTING_REPORT = 3;
    static final int REPORT = 4;

    static int radomY = 0;

    /**
     * Set to false by the guest submit failure callback so answer() skips advancing; answer()
     * resets it to true right afterwards for the next try.
     */
    private boolean isSuccessful = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_test);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachWidget() {
        lv_test = (ListView) findViewById(R.id.lv_test);
        gv_answers = (GridView) findViewById(R.id.gv_answers);
        sv_err_get_questions = (PullToRefreshScrollView) findViewById(R.id.sv_err_get_questions);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        txt_retry_get_questions = (TextView) findViewById(R.id.txt_retry_get_questions);
        txt_go_home = (TextView)findViewById(R.id.txt_go_home);
        btn_report = (Button)findViewById(R.id.btn_report);
    }

    @Override
    protected void initWidgetEvent() {
        txt_retry_get_questions.setOnClickListener(this);
        txt_go_home.setOnClickListener(this);
        btn_report.setOnClickListener(this);
        // Pull-down refresh is only offered on the error panel, where it re-fetches questions
        // without the loading dialog.
        sv_err_get_questions.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只有下拉刷新
        sv_err_get_questions.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                getQuestionDatas(true);
            }
        });
    }

    @Override
    public void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE,getResources().getColor(R.color.home_title));
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_333333));
        mCustomTitle.setBack(R.drawable.icon_title_zi_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clicking the title only records an analytics event; navigation back is handled by the
        // back icon above.
        mCustomTitle.setTilte(getString(R.string.act_title_sleep_test), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mSelfActivity,"selfTestReportReturnPrevious");
            }
        });

        // First chat entry is a fixed tip, shown before any question has been loaded.
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setMessage("您不需要输入什么，点击下面的泡泡即可");
        entity.setIsTip(true);
        entity.setMsgType(false);
        mChatDataArrays.add(entity);
        mChatAdapter = new ChatMsgViewAdapter(SleepTestActivity.this, mChatDataArrays,mHandler);
        mChatAdapter.setOnAnswer(this);
        lv_test.setAdapter(mChatAdapter);
        // 开始获取数据
        scrollListToBottom();
        getQuestionDatas(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the error panel and re-fetches with the loading dialog shown.
            case R.id.txt_retry_get_questions:
                sv_err_get_questions.setVisibility(View.GONE);
                getQuestionDatas(false);
                break;
            case R.id.txt_go_home:
                MobclickAgent.onEvent(mSelfActivity,"selfTestReturnHomePage");
                finish();
                break;
            // Opens the report screen with whatever report has been received so far, which may
            // still be null, and closes this screen.
            case R.id.btn_report:
                MobclickAgent.onEvent(mSelfActivity,"selfTestShowReport");
                Intent i = new Intent(mSelfActivity,SleepTestReportActivity.class);
                i.putExtra("reqReportParam",mLastSleepTestReportModel);
                mSelfActivity.startActivity(i);
                finish();
                break;
            default:
        }
    }


    /**
     * 获取睡眠自测题及答案
     */
    private void getQuestionDatas(boolean isPull) {
        // 非下拉刷新时隐藏错误的布局并显示加载框
        if (!isPull) {
            sv_err_get_questions.setVisibility(View.GONE);
            showDialog();
        }
        // Copied into a final local so the anonymous callback can tell whether to close the dialog
        // or end the pull-to-refresh.
        final boolean flag = isPull;
        SleepTestApi.getQuestion(new ICallback<List<SleepQuestion>>() {
            @Override
            public void onSuccess(List<SleepQuestion> data, int id) {
                // An empty or null list changes neither the data nor the panel; only the dialog or
                // refresh indicator is closed.
                if (null != data && data.size() > 0) {
                    mQuestionData.clear();
                    mQuestionData.addAll(data);
                    // Resetting to -1 makes nextQuestion start again at question 0, so a refresh
                    // restarts the test rather than resuming.
                    mCurQuestionIndex = -1;
                    nextQuestion();
                    switchPanel(CHAT);
                }
                if (!flag) {
                    hideDialog();
                } else {
                    sv_err_get_questions.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int id) {
                // Any failure swaps the chat for the pull-to-refresh error panel; the loading
                // indicator is closed in both paths.
                switchPanel(GET_CHAT_ERR);
                if (!flag) {
                    hideDialog();
                } else {
                    sv_err_get_questions.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 处理显示下一个问题以及答案
     */

    private void nextQuestion() {
        // With no questions loaded this method does nothing, so the report flow can't start from
        // an empty list.
        if (mQuestionData.size() > 0) {
            if (mCurQuestionIndex <= -1) {
                mCurQuestionIndex = 0;
            } else {
                mCurQuestionIndex++;
            }
            // In range: append the question bubble and then an answer-option bubble carrying the
            // type ids that the failure handlers in answer() read back; e.g. with 3 questions,
            // indices 0 to 2 show a question and index 3 falls through to the report branch.
            if (mCurQuestionIndex >= 0 && mCurQuestionIndex <= mQuestionData.size() - 1) {
                // 更新问题和答案
                SleepQuestion question = mQuestionData.get(mCurQuestionIndex);
                // Default entry settings are used for the question bubble; only the answer bubble
                // below is marked with setMsgType(false).
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setMessage(question.getQuestionContent());
                mChatDataArrays.add(entity);

                ChatMsgEntity answerEntity = new ChatMsgEntity();
                answerEntity.setMsgType(false);
                answerEntity.setQuestionsTypeId(question.getQuestionsTypeId());
                answerEntity.setReplyTypeId(question.getReplyTypeId());
                answerEntity.addAnsers(question.getAnswersList());
                mChatDataArrays.add(answerEntity);

                mChatAdapter.notifyDataSetChanged();
            } else {

                // 如果没有更多问题了就提交结果
                // 面板滚动到最后
                scrollListToBottom();
                // questReport shows the generating animation, and about one second later the
                // report screen is opened with the last received report and this screen closes.
                questReport();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(mSelfActivity,SleepTestReportActivity.class);
                        i.putExtra("reqReportParam",mLastSleepTestReportModel);
                        mSelfActivity.startActivity(i);
                        finish();
                    }
                },1000);
            }
        }
    }

    private  void answer(SleepQuestion.Answer answer) {
        // Rejects calls after the test has ended; mCurQuestionIndex is already at least 0 here,
        // since answers can only arrive after nextQuestion has shown a question.
        if (mQuestionData.size() > 0 && mCurQuestionIndex <= mQuestionData.size() - 1) {
            // Disables the bottom area once an answer is being processed; nothing in this class
            // enables it again.
            rl_bottom.setEnabled(false);

            SleepQuestion question = mQuestionData.get(mCurQuestionIndex);

            // Copies question and chosen answer fields into one request item; for a wheel-date
            // answer only answerContent is set on the answer, so the other answer fields come from
            // a fresh Answer object.
            GetReportParameterModel getReportParameterModel = new GetReportParameterModel();
            getReportParameterModel.setSelfTestId(question.getSelfTestId());
            getReportParameterModel.setQuestionId(question.getQuestionId());
            getReportParameterModel.setQuestionContent(question.getQuestionContent());
            getReportParameterModel.setTypeId(question.getTypeId());
            getReportParameterModel.setTypeName(question.getTypeName());
            getReportParameterModel.setSubTypeId(question.getSubTypeId());
            getReportParameterModel.setSubTypeName(question.getSubTypeName());
            getReportParameterModel.setAnswerId(answer.getAnswerId());
            getReportParameterModel.setAnswerContent(answer.getAnswerContent());
            getReportParameterModel.setReply(answer.getReply());
            getReportParameterModel.setScore(answer.getScore());
            getReportParameterModel.setSort(answer.getSort());
            getReportParameterModel.setCreateTime(question.getCreateTime());

            getReportParameterModel.setQuestionsTypeId(question.getQuestionsTypeId());
            getReportParameterModel.setReplyTypeId(question.getReplyTypeId());

            // Guest path: answers are buffered and nothing is sent until the last question is
            // answered.
            if (!LoginManager.isLogin()) {
                getReportParameterModel.setLastFlag(null);
                reportParameterModelList.add(getReportParameterModel);
                // On the last answer the whole buffer is saved locally as LocalParameterModel
                // items and then sent in one getSynchReport call.
                if (mCurQuestionIndex == mQuestionData.size() - 1) {
                    // 题目都做完，保存本地参数
                    ArrayList<LocalParameterModel> list = new ArrayList<LocalParameterModel>();
                    if (reportParameterModelList.size() > 0) {
                        for (GetReportParameterModel reportParameterModel : reportParameterModelList) {
                            LocalParameterModel localParameterModel = LocalParameterModel
                                    .buildLocalModel(reportParameterModel);
                            list.add(localParameterModel);
                        }
                    }
                    SleepTestApi.saveReportParams(list);
                    // 获取报告
                    SleepTestApi.getSynchReport(new ICallback<SleepTestReportModel>() {
                        @Override
                        public void onSuccess(SleepTestReportModel data, int id) {
                            reportParameterModelList.clear();
                            mLastSleepTestReportModel = data;
                            if (mLastSleepTestReportModel != null) {
                                // 给报告model赋self_test_id值
                                mLastSleepTestReportModel.setSelfTestId(question.getSelfTestId());
                                // 保存本次测试的报告
                                LocalSleepTestReport localSleepTestReport = LocalSleepTestReport
                                        .buildLocalReport(mLastSleepTestReportModel);
                                SleepTestApi.saveTestReport(localSleepTestReport);
                            }

                        }

                        @Override
                        public void onFailure(int code, String errorMsg, int id) {
                           // Undo the last answer bubble so it can be answered again: time and
                           // area pickers (type 3, reply type 1 or 2) have their shown text
                           // cleared in the last visible list row, while types 1 and 4 have their
                           // selection cleared.
                           mSelfActivity.showTip("提交数据失败了，请重试！");
                            isSuccessful = false;
                            ChatMsgEntity chatMsgEntity = mChatDataArrays.get(mChatDataArrays.size()-1);
                            if ("3".equals(chatMsgEntity.getQuestionsTypeId())) {
                                if ("1".equals(chatMsgEntity.getReplyTypeId())) {
                                    chatMsgEntity.setIsOperated(false);
                                    ((TextView)lv_test.getChildAt(lv_test.getChildCount()-1).findViewById(R.id.tv_answer_time)).setText("");
                                } else if ("2".equals(chatMsgEntity.getReplyTypeId())) {
                                    chatMsgEntity.setIsOperated(false);
                                    ((TextView)lv_test.getChildAt(lv_test.getChildCount()-1).findViewById(R.id.tv_answer_area)).setText("");
                                }
                            } else if ("4".equals(chatMsgEntity.getQuestionsTypeId())) {
                                chatMsgEntity.setIsOperated(false);
                                chatMsgEntity.clearSelected();
                            } else if ("1".equals(chatMsgEntity.getQuestionsTypeId())) {
                                chatMsgEntity.setIsOperated(false);
                                chatMsgEntity.clearSelected();
                            }
                            mChatAdapter.notifyDataSetChanged();
                        }
                    }, reportParameterModelList);
                }
                // This check only sees false if the failure callback above has already run by the
                // time getSynchReport returns; for any question but the last it is always true and
                // the flow advances at once.
                if (isSuccessful) {
                    // The echoed reply bubble is skipped when the answer has no reply text; the
                    // divider is always added.
                    if (!StringUtil.isNull(answer.getReply())) {
                        // 解析答案，加入聊天对象列表
                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.setMsgType(true);
                        entity.setMessage(answer.getReply());
                        mChatDataArrays.add(entity);
                    }
                    ChatMsgEntity divideEntity = new ChatMsgEntity();
                    divideEntity.setIsDivide(true);
                    mChatDataArrays.add(divideEntity);
                    mChatAdapter.notifyDataSetChanged();
                    // On the last answer this moves mCurQuestionIndex past the end, which starts
                    // the report panel and the delayed redirect.
                    nextQuestion();
                    scrollListToBottom();
                } else {
                    isSuccessful = true;
                }
            } else {

                // Logged-in path: every answer is sent on its own, and lastFlag "1" marks the
                // final one.
                if (mCurQuestionIndex == mQuestionData.size() - 1) {
                    getReportParameterModel.setLastFlag("1");
                }

                SleepTestApi.getTestReport(new ICallback<SleepTestReportModel>() {
                    @Override
                    public void onSuccess(SleepTestReportModel data, int id) {
                        // Each successful submit replaces the stored report, so after the last
                        // answer it holds the report for the full test; the chat only advances on
                        // success.
                        mLastSleepTestReportModel = data;
                        if (!StringUtil.isNull(answer.getReply())) {
                            // 解析答案，加入聊天对象列表
                            ChatMsgEntity entity = new ChatMsgEntity();
                            entity.setMsgType(true);
                            entity.setMessage(answer.getReply());
                            mChatDataArrays.add(entity);
                        }
                        ChatMsgEntity divideEntity = new ChatMsgEntity();
                        divideEntity.setIsDivide(true);
                        mChatDataArrays.add(divideEntity);
                        mChatAdapter.notifyDataSetChanged();
                        nextQuestion();
                        scrollListToBottom();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg, int id) {
                        // Same undo as the guest failure handler: the last option bubble is reset
                        // so the user can pick again and resubmit.
                        mSelfActivity.showTip("提交答案失败，请重试！");
                        // 提交答案失败，重置最后一条消息的状态
                        ChatMsgEntity chatMsgEntity = mChatDataArrays.get(mChatDataArrays.size()-1);
                        if ("3".equals(chatMsgEntity.getQuestionsTypeId())) {
                            if ("1".equals(chatMsgEntity.getReplyTypeId())) {
                                chatMsgEntity.setIsOperated(false);
                                ((TextView)lv_test.getChildAt(lv_test.getChildCount()-1).findViewById(R.id.tv_answer_time)).setText("");
                            } else if ("2".equals(chatMsgEntity.getReplyTypeId())) {
                                chatMsgEntity.setIsOperated(false);
                                ((TextView)lv_test.getChildAt(lv_test.getChildCount()-1).findViewById(R.id.tv_answer_area)).setText("");
                            }
                        } else if ("4".equals(chatMsgEntity.getQuestionsTypeId())) {
                            chatMsgEntity.setIsOperated(false);
                            chatMsgEntity.clearSelected();
                        } else if ("1".equals(chatMsgEntity.getQuestionsTypeId())) {
                            chatMsgEntity.setIsOperated(false);
                            chatMsgEntity.clearSelected();
                        }
                        mChatAdapter.notifyDataSetChanged();
                    }
                }, getReportParameterModel);
            }
        }
    }

    /**
     * 模拟笑眯眯生成报告
     */
    private void questReport() {
        switchPanel(GETTING_REPORT);
        sv_err_get_questions.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchPanel(REPORT);
                scrollListToBottom();
            }
        }, 500);
    }

    /**
     * 切换几个面板状态
     *
     * @param status
     */
    private void switchPanel(int status) {
        switch (status) {
            case CHAT:
                sv_err_get_questions.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.VISIBLE);
                rl_chat.setVisibility(View.VISIBLE);
                break;
            case GET_CHAT_ERR:
                sv_err_get_questions.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.GONE);
                rl_chat.setVisibility(View.GONE);
                break;
            case GETTING_REPORT:
                // Hides the answer and report blocks and shows the in-progress block.
                findViewById(R.id.rl_report).setVisibility(View.GONE);
                findViewById(R.id.rl_answers).setVisibility(View.GONE);
                findViewById(R.id.rl_reporting).setVisibility(View.VISIBLE);
                break;
            case REPORT:
                findViewById(R.id.rl_result).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_go_home)).setText(Calendar.getInstance().get(Calendar.MONTH) + 1 + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                // The jump to the last row plus the smooth scroll make sure the final bubbles stay
                // in view once the result block appears.
                lv_test.setSelection(lv_test.getCount() - 1);
                scrollListToBottom();
                findViewById(R.id.rl_answers).setVisibility(View.GONE);
                findViewById(R.id.rl_reporting).setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 是listview滚动到最底部
     */
    private void scrollListToBottom() {
        // Guards against scrolling an empty list; the tip entry added in initData keeps the count
        // above zero in practice.
        if (lv_test.getAdapter().getCount() > 0) {
            lv_test.smoothScrollToPosition(lv_test.getCount() - 1);
        }
    }

    /**
     * Builds three fixed local questions; within each question one Answer object is set and added
     * three times, so every list holds three references to the same object with the last content
     * and reply set.
     */
    private static List<SleepQuestion> getDemoData(){
        List<SleepQuestion> ret = new ArrayList<>();
        SleepQuestion question = new SleepQuestion();
        question.setQuestionContent("你吃饭了没？");
        List<SleepQuestion.Answer> answers = new ArrayList<>();
        SleepQuestion.Answer answer = new SleepQuestion.Answer();
        answer.setAnswerContent("吃了");
        answer.setReply("吃了");
        answers.add(answer);
        answer.setAnswerContent("没吃");
        answer.setReply("没吃");
        answers.add(answer);
        answer.setAnswerContent("关你毛事");
        answer.setReply("关你毛事");
        answers.add(answer);

        question.setAnswersList(answers);
        ret.add(question);

        question = new SleepQuestion();
        question.setQuestionContent("你今晚吃啥了？");
        answers = new ArrayList<>();
        answer = new SleepQuestion.Answer();
        answer.setAnswerContent("牛肉");
        answer.setReply("吃牛肉");
        answers.add(answer);
        answer.setAnswerContent("鱼肉");
        answer.setReply("吃鱼肉");
        answers.add(answer);
        answer.setAnswerContent("鸡肉");
        answer.setReply("吃鸡肉");
        answers.add(answer);

        question.setAnswersList(answers);
        ret.add(question);

        question = new SleepQuestion();
        question.setQuestionContent("你幸福吗？");
        answers = new ArrayList<>();
        answer = new SleepQuestion.Answer();
        answer.setAnswerContent("幸福");
        answer.setReply("好幸福啊！");
        answers.add(answer);
        answer.setAnswerContent("姓李");
        answer.setReply("不姓福！");
        answers.add(answer);
        answer.setAnswerContent("神经");
        answer.setReply("关你毛事！");
        answers.add(answer);

        question.setAnswersList(answers);
        ret.add(question);

        return  ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles messages sent through mHandler; a WHEEL_DATE_MSG result is turned into an Answer
     * holding only the picked text, and a null payload is ignored.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WheelDateDialog.WHEEL_DATE_MSG:
                    SleepQuestion.Answer answer = new SleepQuestion.Answer();
                    if (null != msg.obj) {
                        answer.setAnswerContent(msg.obj.toString());
                        answer(answer);
                    }
                    break;
            }
        }
    };
    /**
     * Passed to ChatMsgViewAdapter in initData, so it must exist before that runs; field order
     * puts it after messageListener, which it needs.
     */
    HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(messageListener);

    @Override
    public void operate(SleepQuestion.Answer answer) {
        answer(answer);
    }
}
