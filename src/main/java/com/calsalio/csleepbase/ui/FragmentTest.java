/*
 * A fragment with a login button and an aroma button on top of BaseTitleFragment. It supplies the
 * layout, looks up the buttons, registers clicks and restyles the inherited mCustomTitle. Clicks
 * arrive in onClick, which dispatches by view id.
 */
package com.calsalio.csleepbase.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calsalio.account.ui.LoginActivity;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.ui.fragment.BaseTitleFragment;

/**
 * 此Fragment用为Fragment的使用参照
 */

public class FragmentTest extends BaseTitleFragment {
    private Button loginBtn;
    private Button aromaBtn;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout params from a container at inflate
        // time.
        return inflater.inflate(R.layout.frg_base_test, null);
    }

    @Override
    protected void attachWidget(View view) {
        loginBtn =(Button) view.findViewById(R.id.login_btn);
        aromaBtn =(Button) view.findViewById(R.id.aroma_btn);
    }

    @Override
    protected void initWidgetEvent() {
        // Only loginBtn gets this fragment as its listener, so onClick receives clicks from that
        // button alone.
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Overrides the title's default styling; CustomTitle decides how the two colors are used.
        mCustomTitle.setBackgroundColor(Color.RED,Color.GREEN);
        mCustomTitle.setTilte("fragment 测试");
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.login_btn){
            // Uses the fragment's mContext to open the login screen.
            LoginActivity.startLoginActivity(mContext);
        }else if(v.getId() == R.id.aroma_btn){

        }

    }
}
