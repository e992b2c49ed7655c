/*
 * Lets the user pick an infrared brand and then one of its models inside DownloadLibraryActivity,
 * using two panels in one layout. The brand panel loads brands once and sorts them by the first
 * pinyin letter; it also offers a letter sidebar and a name or pinyin filter. Picking a brand
 * stores its id for the sleep id and loads that brand's models, flagging those found in the bind
 * list given through setIrBindInfoModels. It then switches to the model panel or, when there are
 * no models, asks the activity for code matching. onBackPressed returns from the model panel to
 * the brand panel.
 */
package com.calsalio.device.sleepbox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.activity.DownloadLibraryActivity;
import com.calsalio.device.sleepbox.adapter.DownLodeDeviceAdapter;
import com.calsalio.device.sleepbox.adapter.SortAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.business.CharacterParser;
import com.calsalio.device.sleepbox.business.PinyinComparator;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.IRBindItem;
import com.calsalio.device.sleepbox.model.IRBrandModel;
import com.calsalio.device.sleepbox.model.IRDeviceModel;
import com.calsalio.device.sleepbox.model.SortModel;
import com.calsalio.device.sleepbox.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBrandFragment extends BaseFragment {

    private LinearLayout mLlySelectBrand;
    private ClearEditText mClearEditBrand;
    private CharacterParser characterParser;
    private SideBar sideBar;
    private ListView mBrandListView;
    /**
     * The full brand list; the brand filter narrows from it and, when the filter text is empty,
     * hands this same list to the adapter.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * All rows for the chosen brand; the model adapter is built on it, but filterModelData may
     * swap in a filtered copy.
     */
    private List<IRBindItem> irDeviceModelList = new ArrayList<>();
    private SortAdapter adapter;

    private PinyinComparator pinyinComparator;
    private LinearLayout mLlySelectModel;
    private ClearEditText mClearEditModel;
    private ListView mModelListView;

    private DownLodeDeviceAdapter mDownLodeDeviceAdapter;
    private String mSleepId;
    /**
     * Bind records handed in by the host; this fragment never fetches them itself, so a null or
     * empty list leaves every model unbound.
     */
    private List<IRBindInfoModel> irBindInfoModels;

    public void setSleepId(String sleepId) {
        mSleepId = sleepId;
    }

    public void setIrBindInfoModels(List<IRBindInfoModel> irBindInfoModels) {
        this.irBindInfoModels = irBindInfoModels;
    }

    /**
     * Passed unchanged to getIRBrand.
     */
    private String id_2 = "49152";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.activity_brand, null);

        mLlySelectBrand = (LinearLayout) view.findViewById(R.id.lly_select_brand);
        mClearEditBrand = (ClearEditText) view.findViewById(R.id.filter_edit);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mBrandListView = (ListView) view.findViewById(R.id.country_lvcountry);

        mLlySelectModel = (LinearLayout) view.findViewById(R.id.lly_select_model);
        mClearEditModel = (ClearEditText) view.findViewById(R.id.filter_edit_model);
        mModelListView = (ListView) view.findViewById(R.id.device_list);

        initEvent();
        initData();
        return view;
    }

    private void initEvent() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // adapter is only created when brands load, so touching the bar before that is ignored.
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no brand starts with that letter, so the list stays where it is.
                if (position != -1) {
                    mBrandListView.setSelection(position);
                }
            }
        });

        mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (adapter.getItem(position) != null) {
                    // Cleared first because getChooseData only appends.
                    irDeviceModelList.clear();
                    String brandId = adapter.getItem(position).getId();
                    getChooseData(brandId);
                    // Saved under sleep id plus "IrBrandId"; MatchCodeFragment reads the same key
                    // form with its device id.
                    SharePreferencesUtil.putString(mContext, (mSleepId + "IrBrandId"), brandId);
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditBrand.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterBrandData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mClearEditModel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterModelData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        mDownLodeDeviceAdapter = new DownLodeDeviceAdapter(mContext, irDeviceModelList, R.layout.adapter_download_device, mSleepId);
        mModelListView.setAdapter(mDownLodeDeviceAdapter);

        getIRBrandList();
    }

    private void getIRBrandList() {

        showDialog();
        SleepBoxApi.getIRBrand(new ICallback<List<IRBrandModel>>() {
            @Override
            public void onSuccess(List<IRBrandModel> IRBrandModels, int id) {
                hideDialog();
                // Cleared so a reply without brands still ends in an empty, sorted list.
                SourceDateList.clear();
                if (IRBrandModels != null && IRBrandModels.size() > 0) {
                    // Names and ids are copied into parallel arrays in the same order, so
                    // filledData pairs each name with its id by index.
                    String[] data = new String[IRBrandModels.size()];
                    String[] brandid = new String[IRBrandModels.size()];
                    for (int i = 0; i < IRBrandModels.size(); i++) {
                        data[i] = IRBrandModels.get(i).getName();
                        brandid[i] = IRBrandModels.get(i).getId();
                    }
                    SourceDateList = filledData(data, brandid);
                }
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                // A new adapter is made on every successful load; from here on the sidebar and the
                // brand filter act on it.
                adapter = new SortAdapter(mContext, SourceDateList);
                mBrandListView.setAdapter(adapter);

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, id_2);
    }

    private void getChooseData(String id) {

        showDialog();
        SleepBoxApi.getIRMode(new ICallback<List<IRDeviceModel>>() {
            @Override
            public void onSuccess(List<IRDeviceModel> irDeviceModels, int id) {
                for (IRDeviceModel m : irDeviceModels) {
                    IRBindItem item = new IRBindItem();
                    item.setInfo(m);
                    irDeviceModelList.add(item);
                }
                mDownLodeDeviceAdapter.notifyDataSetChanged();

                if (irBindInfoModels != null && irBindInfoModels.size() > 0) {
                    for (IRBindItem m : irDeviceModelList) {
                        // Reset first so that only the current bind list sets the flag. Matching
                        // is by string form, so a bind model of 7 matches a model id "7", and the
                        // last matching record supplies the device id.
                        m.setIsBind(false);
                        for (IRBindInfoModel b : irBindInfoModels) {
                            if (m.getInfo().getId().equals("" + b.getModel())) {
                                m.setIsBind(true);
                                m.setDevId(b.getMinorDeviceId());
                            }
                        }
                    }
                }
                // Reapplies any model text already typed, so the new rows are filtered the same
                // way.
                filterModelData(mClearEditModel.getText().toString());

                if (irDeviceModelList.size() > 0) {
                    // mContext is cast to DownloadLibraryActivity, so this fragment works only
                    // when hosted there. With at least one model, the activity shows its tab
                    // selection and the model panel replaces the brand panel.
                    DownloadLibraryActivity activity = (DownloadLibraryActivity) mContext;
                    activity.showTabSelect();
                    mLlySelectBrand.setVisibility(View.INVISIBLE);
                    mLlySelectModel.setVisibility(View.VISIBLE);
                } else {
                    DownloadLibraryActivity activity = (DownloadLibraryActivity) mContext;
                    // A brand with no models skips the model panel and goes straight to the
                    // activity's code matching.
                    activity.showMatchCode();
                }

                // The dialog is hidden only after the panel switch has been made.
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(getActivity(), msg);
            }
        }, id);
    }

    /**
     * 为ListView填充数据
     */

    private List<SortModel> filledData(String[] date, String[] dateId) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // Both arrays must have the same length, since dateId is read at each name's index.
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            sortModel.setId(dateId[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Takes the first pinyin character, so getSelling must return at least one character
            // for every name. A name whose pinyin starts with "h" gets "H"; one starting with a
            // digit gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterBrandData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter reuses SourceDateList itself, so the sort below reorders the source list
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A brand stays if its name contains the text or its full pinyin spelling begins
                // with it, so typing a pinyin prefix finds brands named in Chinese characters.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        // Skipped until getIRBrandList has built the adapter.
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }

    private void filterModelData(String filterStr) {
        List<IRBindItem> filterDateList = new ArrayList<>();

        // An empty filter gives the adapter irDeviceModelList itself, so later adds and bind flags
        // appear after notifyDataSetChanged.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = irDeviceModelList;
        } else {
            filterDateList.clear();
            for (IRBindItem irBindItem : irDeviceModelList) {
                String name = irBindItem.getInfo().getModel();
                // Same rule as the brand filter, applied to each row's model text.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(irBindItem);
                }
            }
        }
        // After a non-empty filter the adapter holds a separate list, so loading models runs this
        // filter again.
        mDownLodeDeviceAdapter.setData(filterDateList);
        mDownLodeDeviceAdapter.notifyDataSetChanged();
    }

    public void onBackPressed() {
        // Public and not an override, so the host activity must call it. It empties the model rows
        // so the next brand starts fresh, then shows the brand panel again.
        irDeviceModelList.clear();
        mLlySelectModel.setVisibility(View.INVISIBLE);
        mLlySelectBrand.setVisibility(View.VISIBLE);
    }
}
