/*
 * Loading dialog that shows an animated progress view and a tip text, built on
 * HetBaseLoadingDialog with a fade-in style. The animation is started when the content is built,
 * started again on each show and cleared on dismiss. dimissToDo closes the dialog at once and, 500
 * ms later, runs a stored DefaultDismissListener through a handler-backed message listener.
 * setText and reset switch the tip between left-aligned linked text and the centred default text.
 */
package com.calsalio.smallwifi.weiget;

import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.smallwifi.R;

import java.util.regex.Pattern;

public class HetLoadingDialog extends HetBaseLoadingDialog {
    /**
     * Message what value that dimissToDo sends and dismissListener checks for.
     */
    private static final int DISMISS_DELATY_FLAG = 1;
    private View mProcessView;
    private Animation loadingAnim;
    private Context mContext;
    private TextView mTipTv;
    private DefaultDismissListener mDissMissListener;

    public HetLoadingDialog(Context context, String tip) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI(tip);
    }

    public HetLoadingDialog(Context context) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI(null);
    }

    private void initUI(String tip) {
        // Inflated without a parent, then set as the dialog's content below.
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.process_loading_view, null);
        mTipTv = (TextView) dlgView.findViewById(R.id.process_loading_view_text);
        // The tip is applied only when StringUtil.isNull rejects it; otherwise the layout's own
        // text stays.
        if (!StringUtil.isNull(tip))
            mTipTv.setText(tip);
        mProcessView = dlgView.findViewById(R.id.process_loading_view);
        loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.seacher_animation);
        mProcessView.startAnimation(loadingAnim);
        setContentView(dlgView);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the progress animation once the dialog is closed; show starts it again.
        mProcessView.clearAnimation();
    }


    @Override
    public void show() {
        super.show();
        // Starts the animation again each time, since dismiss cleared it.
        mProcessView.startAnimation(loadingAnim);
    }

    /**
     * Left-aligns the tip and turns text that looks like a web address into links; reset brings
     * back the centred default text.
     */
    public void setText(String tip) {
        mTipTv.setText(tip);
        mTipTv.setGravity(Gravity.LEFT);
        initDefaultBrower(mTipTv);
    }


    public void setProcessViewVisible(boolean isVisible) {
        if (isVisible)
            mProcessView.setVisibility(View.VISIBLE);
        else
            mProcessView.setVisibility(View.GONE);
    }

    public void dimissToDo(DefaultDismissListener listener) {
        // The dialog closes at once; only the listener callback waits.
        dismiss();
        // A null listener keeps whatever listener was stored before, so an earlier one can still
        // fire.
        if (listener != null)
            mDissMissListener = listener;
        dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 500);
    }

    public void reset() {
        mProcessView.setVisibility(View.VISIBLE);
        mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
        mTipTv.setGravity(Gravity.CENTER);
    }


    public static final String SCHEMA = "net.citymedia://citymedia_profile";
    public static final String PARAM_UID = "uid";
    public static final String TAG = "VercitalAnimDialog";

    public void initDefaultBrower(TextView v) {
        Pattern wikiWordMatcher = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\/\\-\\.]+)");
        String mentionsScheme = String.format("%s/?%s=", SCHEMA, PARAM_UID);
        Linkify.addLinks(v, wikiWordMatcher, mentionsScheme);
    }


    public interface DefaultDismissListener {
        void onDismiss();
    }


    /**
     * Runs the stored listener for DISMISS_DELATY_FLAG messages and ignores other what values.
     */
    HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_DELATY_FLAG:
                    if (mDissMissListener != null)
                        mDissMissListener.onDismiss();
                    break;
            }
        }
    };
    /**
     * Created as a field initializer, so it exists before the constructor calls initUI and before
     * any dimissToDo call.
     */
    HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(dismissListener);
}
