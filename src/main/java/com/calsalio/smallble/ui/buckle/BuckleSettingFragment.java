/*
 * Lets the user edit a start and end time for a buckle device, shown as two hours:minutes text
 * views, and save them through BuckleApi. On creation the device id is read from the host
 * activity's intent, the stored times are fetched, and the texts then on screen become the
 * baseline in oldTime and oldTime1. Tapping either time opens SelectTimeFragment, which writes the
 * picked value back into that text view. The back button compares the texts with the baseline to
 * decide whether to ask before leaving, and the save button checks the span before sending both
 * texts with the device id.
 */
package com.calsalio.smallble.ui.buckle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.TextUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.BuckleApi;
import com.calsalio.smallble.model.buckle.BuckleSettingTimeModel;

import java.util.ArrayList;

public class BuckleSettingFragment extends BaseFragment {
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> muniteList = new ArrayList<>();
    private MscrollerNumberPicker hourView;
    private MscrollerNumberPicker muniteView;
    private ImageView ivBack;
    private TextView ivAddDev;
    private TextView tvTime;
    private TextView tvTime1;
    /**
     * Read from the activity intent extra "arg1" in onViewCreated and passed to both BuckleApi
     * calls; it stays null if the extra is absent.
     */
    String deviceId= null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_buckle_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceId = getActivity().getIntent().getStringExtra("arg1");
        View stutasView = (View) view.findViewById(R.id.view_stutas);
        // The status-bar spacer view is only made visible on API 19 and above; below that it keeps
        // its layout visibility.
        if (Build.VERSION.SDK_INT >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }

        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivAddDev = (TextView) view.findViewById(R.id.iv_add_dev);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime1 = (TextView) view.findViewById(R.id.tv_time1);

        // The baseline is taken from the layout text before the fetch, so a failed or empty fetch
        // still leaves one for the back-button check. initListener must run after the views are
        // found because it attaches to them.
        oldTime = tvTime.getText().toString();
        oldTime1 = tvTime1.getText().toString();
        initListener();
        initData();
    }

    /**
     * A progress dialog covers the fetch and is hidden in both callbacks. The texts are replaced
     * only when the model and both its startTime and endTime are non-empty; the baseline is then
     * re-read from the views so loaded values do not count as unsaved edits.
     */
    private void initData() {
        showDialog();
        BuckleApi.getBuckleTime(new ICallback<BuckleSettingTimeModel>() {
            @Override
            public void onSuccess(BuckleSettingTimeModel buckleSettingTimeModel, int code) {
                hideDialog();
                if(buckleSettingTimeModel!=null&&!TextUtil.isTextEmpty(buckleSettingTimeModel.startTime)&&!TextUtil.isTextEmpty(buckleSettingTimeModel.endTime)){
                    tvTime.setText(buckleSettingTimeModel.startTime);
                    tvTime1.setText(buckleSettingTimeModel.endTime);

                    oldTime = tvTime.getText().toString();
                    oldTime1 = tvTime1.getText().toString();

                }
            }

            @Override
            public void onFailure(int code, final String message, int extra) {
                hideDialog();
            }
        },deviceId);
    }

    /**
     * Last loaded or initial texts of tvTime and tvTime1; the back button treats any difference
     * from these as unsaved changes.
     */
    String oldTime;
    String oldTime1;
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts must match their baselines exactly as strings to leave without
                // asking.
                if ((tvTime.getText().toString().equals(oldTime)) && (tvTime1.getText().toString().equals(oldTime1))) {
                    getActivity().finish();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage(R.string.buckle_setting_cancle_tip);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    // A null listener makes the negative button just dismiss the dialog, keeping
                    // the screen open.
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                }


            }
        });

        ivAddDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验时间间隔：小时差不少于3，跨天总时长在3到16小时之间
                String[] ss = tvTime.getText().toString().split(":");
                String[] ss1 = tvTime1.getText().toString().split(":");
                // Each text must have the form hours:minutes with integer parts; splitting on the
                // colon gives the hour at index 0 and the minute at index 1.
                int startH = Integer.parseInt(ss[0]);
                int startM = Integer.parseInt(ss[1]);
                int endH = Integer.parseInt(ss1[0]);
                int endM = Integer.parseInt(ss1[1]);


                // First rule: the hour numbers must differ by at least 3, whatever the minutes or
                // direction; 20:00 and 22:30 fail here with tip2.
                if (Math.abs(startH-endH)<3){
                    ToastUtils.show(getActivity(),R.string.buckle_setting_fail_tip2,Toast.LENGTH_SHORT);
                }else{
                    // The span is computed as if the end falls on the next day: (23 - startH) +
                    // endH whole hours plus the carry (60 - startM + endM) / 60, with leftover
                    // minutes (60 - startM + endM) % 60. For 18:30 to 10:45 this gives 5 + 10 +
                    // 75/60 = 16 hours with 15 minutes over, so tip1 is shown; exactly 16 hours
                    // with no leftover passes. A same-day range such as 08:00 to 20:00 gives 15 +
                    // 20 + 1 = 36 and is also rejected here.
                    if (((23 - startH) + endH + (60 - startM + endM) / 60) > 16 || (((23 - startH) + endH + (60 - startM + endM) / 60) == 16 && ((60 - startM + endM) % 60) > 0)) {
                        ToastUtils.show(getActivity(), R.string.buckle_setting_fail_tip1, Toast.LENGTH_SHORT);
                    }else {
                        // Minimum span of 3 whole hours; for 23:00 to 01:00 the hour check passes
                        // (difference 22) but the span is 0 + 1 + 1 = 2, so tip2 is shown.
                        if (((23 - startH) + endH + (60 - startM + endM) / 60) < 3) {
                            ToastUtils.show(getActivity(), R.string.buckle_setting_fail_tip2, Toast.LENGTH_SHORT);
                        } else {

                            // The dialog stays up until either callback of setBuckleTime hides it.
                            showDialog();

                            // Sends the displayed texts as they are, so the server receives the
                            // same hours:minutes strings that were just checked.
                            BuckleApi.setBuckleTime(new ICallback<String>() {
                                @Override
                                public void onSuccess(String s, int code) {
                                    hideDialog();
                                    // The activity is finished before the toast; the toast still
                                    // uses getActivity(), so nothing is done once the fragment
                                    // is detached.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().finish();
                                    ToastUtils.show(getActivity(), R.string.buckle_setting_success_tip, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onFailure(int code, final String message, int extra) {
                                    hideDialog();
                                    // On failure the screen stays open with the edited times
                                    // intact, so the user can retry.
                                    ToastUtils.show(getActivity(), R.string.buckle_setting_fail_tip, Toast.LENGTH_SHORT);
                                }
                            }, tvTime.getText().toString(), tvTime1.getText().toString(),deviceId);


                        }
                    }
                }


            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheel(tvTime);


            }
        });


        tvTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheel(tvTime1);


            }
        });

    }

    /**
     * The parameter shadows the field of the same name, so the picker's callback writes to
     * whichever view was passed, tvTime or tvTime1. Its current text is parsed into defaultH and
     * defaultM to seed the picker, so it must already be in hours:minutes form. The picker is
     * added into R.id.container of the host activity and put on the back stack, so pressing back
     * removes it without closing this screen.
     */
    void showWheel(final TextView tvTime) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectTimeFragment fra = new SelectTimeFragment();
        fra.setOnItemContentChangeListener(new SelectTimeFragment.OnItemContentChangeListener() {
            @Override
            public void changeContent(String content) {
                tvTime.setText(content);
            }
        });
        Bundle bundle = new Bundle();
        String[] ss = tvTime.getText().toString().split(":");
        bundle.putInt("defaultH", Integer.parseInt(ss[0]));
        bundle.putInt("defaultM", Integer.parseInt(ss[1]));
        fra.setArguments(bundle);
        fragmentTransaction.add(R.id.container, fra).addToBackStack(null).commit();

    }


}
