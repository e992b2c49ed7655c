/*
 * Shows a single crash record as text on one scrollable page. The record is a CrashModel read from
 * the hosting activity's intent under "arg1". The back button closes that activity, and the share
 * button passes the scroll view to ShareManager.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.csleepbase.utils.crash.CrashModel;

/**
 * <p/>
 * 描   述：闪退日志详情
 *
 */
public class CrashLogDetailFragment extends BaseFragment {

    private ImageView mIvBack;
    private TextView mIvAddDev;
    private View mView;

    ScrollView scrollView;
    TextView textview;
    CrashModel crashModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_crash_log_detail, container, false);
        // The record comes from the activity's intent, not from fragment arguments. If the extra
        // is absent, crashModel stays null and initData leaves the text empty.
        crashModel = (CrashModel) getActivity().getIntent().getSerializableExtra("arg1");
        initView();
        initEvent();
        initData();
        return mView;
    }

    private void initData() {
        if(crashModel!=null){
            textview.setText(crashModel.toString());
        }
    }

    protected ShareManager shareManager;
    private void initView() {
        View stutasView = mView.findViewById(R.id.view_stutas);
        // The status-bar spacer view is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }
        mIvBack = (ImageView) mView.findViewById(R.id.iv_back);
        mIvAddDev = (TextView) mView.findViewById(R.id.iv_add_dev);
        textview= (TextView) mView.findViewById(R.id.tv);
        scrollView = (ScrollView) mView.findViewById(R.id.sw);

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvAddDev.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                getActivity().finish();
                break;
            case R.id.iv_add_dev://分享
                // The ShareManager is created on the first share and reused for later ones.
                if(shareManager==null){
                    shareManager=new ShareManager(getActivity());
                }
                shareManager.Share(scrollView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

}
