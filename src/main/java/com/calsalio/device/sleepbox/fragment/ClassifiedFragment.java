/*
 * Lists infrared device models with a bound or unbound flag for the sleep box whose id is given
 * through setSleepId. Each onResume reads the selection held in
 * DownloadLibraryActivity.mIRDeviceModel. With a type id it loads the models for the selection's
 * brand id, and without one it loads the hot model list. Either load then fetches the sleep box's
 * bind list to flag matching rows. The model text of a selection replaces the filter label and
 * shows a clear button, which restores the label and reloads the hot list; every load appends into
 * irDeviceModelList, the list the adapter displays.
 */
package com.calsalio.device.sleepbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.activity.DeviceTypeActivity;
import com.calsalio.device.sleepbox.activity.DownloadLibraryActivity;
import com.calsalio.device.sleepbox.adapter.DownLodeDeviceAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.IRBindItem;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedFragment extends BaseFragment implements DownLodeDeviceAdapter.OnAddListener {

    private DownLodeDeviceAdapter mDownLodeDeviceAdapter;

    private ListView device_list;
    private ImageView iv_clean;
    private TextView tv_choose;
    private View view_line;
    private TextView mDataEmpty;

    /**
     * Shared with the adapter as its data, so every clear or add here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<IRBindItem> irDeviceModelList = new ArrayList<>();
    /**
     * Handed to the adapter when it is built and sent with each bind-list request; it must be set
     * before onActivityCreated, or the adapter keeps a null id.
     */
    String mSleepId;

    public void setSleepId(String sleepId) {
        this.mSleepId = sleepId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classfied, null);

        tv_choose = (TextView) view.findViewById(R.id.tv_choose);
        view_line = view.findViewById(R.id.view_line);
        iv_clean = (ImageView) view.findViewById(R.id.iv_clean);

        device_list = (ListView) view.findViewById(R.id.device_list);
        mDataEmpty = (TextView) view.findViewById(R.id.data_empty);

        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker; the selection it leaves in
                // DownloadLibraryActivity.mIRDeviceModel is read back in onResume.
                startActivity(new Intent(getActivity(), DeviceTypeActivity.class));
            }
        });

        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptied first because getData only appends.
                irDeviceModelList.clear();
                getData();
                // Undoes what onResume set for a selected model: the default label, a clickable
                // filter, and a hidden divider and clear button. The stored selection is left as
                // it is, so the next onResume applies it again.
                tv_choose.setText("筛选");
                tv_choose.setClickable(true);
                view_line.setVisibility(View.GONE);
                iv_clean.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        // Built here rather than in onCreateView because it needs the activity context; onResume
        // uses this adapter, which relies on onActivityCreated running first.
        mDownLodeDeviceAdapter = new DownLodeDeviceAdapter(mContext, irDeviceModelList, R.layout.adapter_download_device, mSleepId);

        device_list.setAdapter(mDownLodeDeviceAdapter);
        mDownLodeDeviceAdapter.setOnAddListener(this);

        device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no stored selection, onResume loads nothing and leaves the list as it was.
        if (DownloadLibraryActivity.mIRDeviceModel == null) {
            return;
        }

        // A selection with a model name locks the filter label to that name until the clear button
        // is pressed.
        if (!StringUtil.isNull(DownloadLibraryActivity.mIRDeviceModel.getModel())) {
            tv_choose.setText(DownloadLibraryActivity.mIRDeviceModel.getModel());
            tv_choose.setClickable(false);
            view_line.setVisibility(View.VISIBLE);
            iv_clean.setVisibility(View.VISIBLE);
        }

        // A non-empty type id picks the brand load, keyed by the selection's brand id; otherwise
        // the hot list loads. Both branches clear and redraw first, so rows from an earlier visit
        // neither stay on screen nor get appended twice.
        if (!StringUtil.isNull(DownloadLibraryActivity.mIRDeviceModel.getTypeId())) {
            irDeviceModelList.clear();
            mDownLodeDeviceAdapter.notifyDataSetChanged();
            getChooseData(DownloadLibraryActivity.mIRDeviceModel.getBrandId());
        } else {
            irDeviceModelList.clear();
            mDownLodeDeviceAdapter.notifyDataSetChanged();
            getData();
        }
    }

    /**
     * Loads the models of one brand id, then asks for the bind list of mSleepId and flags matching
     * items.
     */
    private void getChooseData(String id) {
        SleepBoxApi.getIRMode(new ICallback<List<IRDeviceModel>>() {
            @Override
            public void onSuccess(List<IRDeviceModel> irDeviceModels, int id) {
                // Each model is wrapped in a row item that starts unbound; the bind request below
                // sets the flag.
                for (IRDeviceModel m : irDeviceModels) {
                    IRBindItem item = new IRBindItem();
                    item.setInfo(m);
                    irDeviceModelList.add(item);
                }
                mDownLodeDeviceAdapter.notifyDataSetChanged();
                // The empty label is shown only when this load added nothing.
                if (irDeviceModelList.size() > 0) {
                    mDataEmpty.setVisibility(View.INVISIBLE);
                } else {
                    mDataEmpty.setVisibility(View.VISIBLE);
                }

                // Runs only after the models have arrived, because flagging walks the rows added
                // above; a failure here leaves every row unbound.
                SleepBoxApi.getBindInfraredList(new ICallback<List<IRBindInfoModel>>() {
                    @Override
                    public void onSuccess(List<IRBindInfoModel> irBindInfoModels, int id) {
                        if (irBindInfoModels != null && irBindInfoModels.size() > 0) {
                            for (IRBindItem m : irDeviceModelList) {
                                for (IRBindInfoModel b : irBindInfoModels) {
                                    // Ids are compared as strings: a bind entry whose model gives
                                    // 12 becomes "12" and flags the row whose model id is "12",
                                    // storing that entry's minor device id on the row. When
                                    // several entries match, the last one's device id stays.
                                    if (m.getInfo().getId().equals("" + b.getModel())) {
                                        m.setIsBind(true);
                                        m.setDevId(b.getMinorDeviceId());
                                    }
                                }
                            }
                        }
                        mDownLodeDeviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {

                    }
                }, mSleepId);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(getActivity(), msg);
            }
        }, id);
    }

    private void getData() {
        SleepBoxApi.getHotIRMode(new ICallback<List<IRDeviceModel>>() {
            @Override
            public void onSuccess(List<IRDeviceModel> irDeviceModels, int id) {

                // A null or empty reply adds nothing and leaves the empty label as it was, with no
                // bind request.
                if (irDeviceModels != null && irDeviceModels.size() > 0) {
                    for (IRDeviceModel m : irDeviceModels) {
                        IRBindItem item = new IRBindItem();
                        item.setInfo(m);
                        irDeviceModelList.add(item);
                    }

                    mDownLodeDeviceAdapter.notifyDataSetChanged();
                    if (irDeviceModelList.size() > 0) {
                        mDataEmpty.setVisibility(View.INVISIBLE);
                    } else {
                        mDataEmpty.setVisibility(View.VISIBLE);
                    }

                    // The same flagging pass as the brand load, fetched for mSleepId once the hot
                    // models are in the list.
                    SleepBoxApi.getBindInfraredList(new ICallback<List<IRBindInfoModel>>() {
                        @Override
                        public void onSuccess(List<IRBindInfoModel> irBindInfoModels, int id) {
                            if (irBindInfoModels != null && irBindInfoModels.size() > 0) {
                                for (IRBindItem m : irDeviceModelList) {
                                    for (IRBindInfoModel b : irBindInfoModels) {
                                        if (m.getInfo().getId().equals("" + b.getModel())) {
                                            m.setIsBind(true);
                                            m.setDevId(b.getMinorDeviceId());
                                        }
                                    }
                                }
                            }
                            mDownLodeDeviceAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {

                        }
                    }, mSleepId);
                }
            }


            @Override
            public void onFailure(int code, String msg, int id) {
                // Request errors show the server message as a short toast; the list stays empty
                // after the earlier clear.
                PromptUtil.showShortToast(getActivity(), msg);
            }
        });
    }

    @Override
    public void onAdd(IRDeviceModel model, Button btn, int i) {

    }

}
