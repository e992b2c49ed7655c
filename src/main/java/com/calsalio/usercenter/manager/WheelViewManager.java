/*
 * Drives a bottom dialog of up to three linked wheels, used either to pick one height or weight
 * value or to pick a province, city and area. A caller sets the data type, lists, title, unit and
 * prior value on the shared instance, then calls showWheelView, which inflates the dialog, fills
 * the wheels and shows it. In area mode the names are parsed from a bundled JSON asset into maps,
 * and each wheel change cascades down: a new province reloads the cities, and a new city reloads
 * the areas. Pressing save formats the selection and passes it, with the data type, to the given
 * listener.
 */
package com.calsalio.usercenter.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.usercenter.adapter.WheelViewAdapter;
import com.calsalio.usercenter.view.wheelview.ArrayWheelAdapter;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelViewManager implements OnWheelChangedListener {

    private static final String TAG = "WheelViewManager";
    private static final boolean DEBUG = true;

    /**
     * Single shared instance created by the first getInstance call; every picker reuses its
     * fields, so settings from an earlier dialog remain until they are overwritten.
     */
    private static WheelViewManager mWheelViewManager;
    private WheelView mWheelViewFirst;
    private WheelView mWheelViewSecond;
    private WheelView mWheelViewThree;

    private List<String> mHeightList = new ArrayList<String>();
    private List<String> mWeightList = new ArrayList<String>();
    /**
     * These maps link each province name to its city names and each city name to its area names;
     * initDatas fills them and nothing clears them, so a reload replaces entries by key.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    private List<String> mProvinceList = new ArrayList<String>();
    private List<String> mCityList = new ArrayList<String>();
    private List<String> mDictList = new ArrayList<String>();
    private String mCurrentProviceName; // 当前省的名称
    private String mCurrentCityName; // 当前市的名称
    private String mCurrentAreaName; // 当前区的名称
    /**
     * Area names of the selected city as loaded by updateCity, or a single empty entry when the
     * city has none.
     */
    private String[] areas;
    /**
     * City names of the selected province as shown in the second wheel, or a single empty entry;
     * setCurrentCityName searches this array.
     */
    private String[] cities;
    /**
     * Its indexes match the first wheel's item indexes, because setAdapter builds that wheel from
     * this array.
     */
    private String[] mProvinceDatas; // 所有省

    private WheelViewAdapter mWheelViewAdapter;
    private String mShowData;


    public enum DataType {
        HEIGHT, WEIGHT, AREA
    }

    /**
     * Must be set before showWheelView, because initView, setAdapter and unitConversion call
     * equals on it.
     */
    private WheelViewManager.DataType dataType;

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Copies the entries, so later additions or removals on the caller's list do not reach the
     * wheel.
     */
    public void setWeightList(List<String> weightList) {
        mWeightList.clear();
        mWeightList.addAll(weightList);
    }

    public void setHeightList(List<String> heightList) {
        mHeightList.clear();
        mHeightList.addAll(heightList);
    }

    private int theme;

    public void setTheme(int theme) {
        this.theme = theme;
    }

    private String mTitle;                  //标题

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setShowData(String data) {
        this.mShowData = data;
    }

    private String mUnit;                   //单位

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    private JSONObject mJsonObj;

    /**
     * Moves the first wheel to the index whose province equals the name; with no match the wheel
     * stays where it is, and with duplicates the last match wins. It only acts once province data
     * is loaded, that is after showWheelView in area mode, and the name must not be null then.
     */
    public void setCurrentProviceName(String provname) {
        mCurrentProviceName = provname;
        if (mProvinceDatas != null && mProvinceDatas.length > 0) {
            for (int i = 0; i < mProvinceDatas.length; i++) {
                String prov = mProvinceDatas[i];
                if (mCurrentProviceName.equals(prov)) {
                    mWheelViewFirst.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Searches the current province's city array and moves the second wheel to the matching index,
     * with the last match winning; no match leaves the wheel unchanged.
     */
    public void setCurrentCityName(String cityname) {
        mCurrentCityName = cityname;
        if (cities != null && cities.length > 0) {
            for (int i = 0; i < cities.length; i++) {
                String city = cities[i];
                if (mCurrentCityName.equals(city)) {
                    mWheelViewSecond.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Only stores the name; the third wheel is not moved.
     */
    public void setCurrentAreaName(String areaname) {
        mCurrentAreaName = areaname;
    }

    private Activity mContext;
    private CommonBottomDialog mBottomDialog;
    private View mLayoutView;
    private TextView mViewTitle;
    private TextView mViewUnit;
    private ImageView mViewSave;

    /**
     * Creates the instance lazily, checking again under the class lock before constructing it.
     */
    public static WheelViewManager getInstance() {
        if (mWheelViewManager == null) {
            synchronized (WheelViewManager.class) {
                if (mWheelViewManager == null) {
                    mWheelViewManager = new WheelViewManager();
                }
            }
        }
        return mWheelViewManager;
    }

    /**
     * Each call inflates a fresh layout and dialog, so wheels and views from an earlier call are
     * replaced; the activity is kept for inflating, asset access and adapters.
     */
    public void showWheelView(Activity context, OnSaveListener saveListener) {
        mContext = context;
        initDialog();
        initView(mLayoutView, saveListener);
    }

    private void initDialog() {
        mLayoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);
        mBottomDialog = new CommonBottomDialog(mContext);
        mBottomDialog.setContentView(mLayoutView);
    }

    /**
     * Binds the views, configures them by data type, installs adapters, restores the selection and
     * shows the dialog if it is not already showing.
     */
    private void initView(View view, final OnSaveListener saveListener) {

        mWheelViewFirst = (WheelView) view.findViewById(R.id.wheelview_first);
        mWheelViewSecond = (WheelView) view.findViewById(R.id.wheelview_second);
        mWheelViewThree = (WheelView) view.findViewById(R.id.wheelview_three);
        mViewTitle = (TextView) view.findViewById(R.id.wheelview_title);
        mViewUnit = (TextView) view.findViewById(R.id.wheelview_unit);
        mViewSave = (ImageView) view.findViewById(R.id.wheelview_save);
        mViewTitle.setText(mTitle);
        mViewUnit.setText(mUnit);

        // Single-value mode uses only the middle wheel: the first wheel is INVISIBLE but still
        // takes space, the third is GONE, and the unit label is shown.
        if (!dataType.equals(DataType.AREA)) {

            mWheelViewFirst.setVisibility(View.INVISIBLE);
            mWheelViewThree.setVisibility(View.GONE);
            mViewUnit.setVisibility(View.VISIBLE);

        } else {
            // 添加界面数据
            mWheelViewFirst.setVisibility(View.VISIBLE);
            mWheelViewThree.setVisibility(View.VISIBLE);
            mViewUnit.setVisibility(View.GONE);
            // 添加change事件
            mWheelViewFirst.addChangingListener(this);
            mWheelViewSecond.addChangingListener(this);
            mWheelViewThree.addChangingListener(this);
            // Data must be loaded here, before setAdapter, because the province adapter reads
            // mProvinceDatas.
            initData();
        }
        setAdapter();
        if (dataType.equals(DataType.AREA)) {
            // 设置可见条目数量
            mWheelViewFirst.setVisibleItems(5);
            mWheelViewSecond.setVisibleItems(5);
            mWheelViewThree.setVisibleItems(5);
            // updateProvince reads the first wheel's selection and rebuilds the city and area
            // wheels from it.
            updateProvince();
            updateCity();
        } else {
            // Height and weight restore the previous value from mShowData.
            setCurrentItem();
        }
        addListener(saveListener);
        if (!mBottomDialog.isShowing()) {
            mBottomDialog.show();
        }
    }

    //初始化地区数据
    private void initData() {
        // The two maps are not cleared here; repeated loads put the same keys again.
        mProvinceList.clear();
        mCityList.clear();
        mDictList.clear();
        initJsonData();
        initDatas();
    }

    private void addListener(final OnSaveListener saveListener) {
        // Redraws the middle wheel after each change of its selection.
        mWheelViewSecond.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.invalidate();
            }
        });

        //保存数据
        mViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result and the data type reach the caller before the dialog is dismissed.
                String showData = unitConversion();
                saveListener.onSave(showData, dataType);

                mBottomDialog.dismiss();
            }
        });


    }

    /**
     * 单位转换
     */
    private String unitConversion() {
        // Height returns the selected list entry unchanged. Weight parses the entry as an integer
        // and multiplies it by 1000, so "65" becomes "65000"; a non-integer entry throws
        // NumberFormatException. Area joins the names with dashes and drops empty parts from the
        // end: province A, city B and an empty area give "A-B".
        String showData = "";
        if (dataType.equals(DataType.HEIGHT)) {
            showData = mHeightList.get(mWheelViewSecond.getCurrentItem());

        } else if (dataType.equals(DataType.WEIGHT)) {
            showData = mWeightList.get(mWheelViewSecond.getCurrentItem());
            showData = "" + Integer.valueOf(showData) * 1000;
        } else if (dataType.equals(DataType.AREA)) {
            showData = mCurrentProviceName;
            if (mCurrentCityName != null && !mCurrentCityName.isEmpty()) {
                showData = showData + "-" + mCurrentCityName;
                if (mCurrentAreaName != null && !mCurrentAreaName.isEmpty()) {
                    showData = showData + "-" + mCurrentAreaName;
                }

            }
        }
        return showData;

    }

    /**
     * Height and weight both use the middle wheel. Area sets only the province wheel here; the
     * city and area wheels get their adapters in setProvince and updateCity.
     */
    private void setAdapter() {
        if (dataType.equals(DataType.HEIGHT)) {

            mWheelViewAdapter = new WheelViewAdapter(mContext, mHeightList);
            mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
        } else if (dataType.equals(DataType.WEIGHT)) {
            mWheelViewAdapter = new WheelViewAdapter(mContext, mWeightList);
            mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
        } else if (dataType.equals(DataType.AREA)) {
            mWheelViewFirst.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
        }
    }

    //设置显示的item
    private void setCurrentItem() {
        // Reverses unitConversion. For weight, the stored value is divided by 1000 with integer
        // division, so "65000" and "65500" both become "65" before being compared with each list
        // entry. The last matching index is used; with no match or no stored value the wheel goes
        // to index 0.
        if (!TextUtils.isEmpty(mShowData)) {
            int indext = 0;
            for (int i = 0; i < (dataType == DataType.HEIGHT ? mHeightList.size() : mWeightList.size()); i++) {
                String showdata = mShowData;
                if (dataType.equals(DataType.WEIGHT)) {
                    showdata = Integer.valueOf(showdata) / 1000 + "";
                }
                if (showdata.equals(dataType == DataType.HEIGHT ? mHeightList.get(i) : mWeightList.get(i))) {
                    indext = i;
                }
            }
            mWheelViewSecond.setCurrentItem(indext);
        } else {
            mWheelViewSecond.setCurrentItem(0);
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateArea() {

        // Uses the third wheel's index into the current city's areas; a city without areas gives
        // an empty name. The local array shadows the field of the same name.
        int pCurrent = mWheelViewThree.getCurrentItem();
        String[] areas = mAreaDatasMap.get(mCurrentCityName);
        mCurrentAreaName = (areas == null || areas.length == 0) ? "" : areas[pCurrent];
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCity() {

        // For a province without cities the map lookup returns null, and indexing it throws
        // NullPointerException, which is caught to clear the city and areas. For example, a
        // province given the blank fallback in setProvince has no map entry, so its city becomes
        // null.
        int pCurrent = mWheelViewSecond.getCurrentItem();
        try {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
            areas = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            areas = null;
            mCurrentCityName = null;
        }
        // A one-blank-entry array keeps the area wheel non-empty.
        if (areas == null)
            areas = new String[]{""};
        mWheelViewThree.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
        // The area wheel restarts at its first item after every city change, and the area name is
        // then read from it.
        mWheelViewThree.setCurrentItem(0);
        updateArea();
    }

    /**
     * 根据当前选中的省，更新省名称及市WheelView的信息
     */
    private void updateProvince() {

        // The first wheel's index maps straight into mProvinceDatas because that array backs the
        // wheel.
        int pCurrent = mWheelViewFirst.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        setProvince(mCurrentProviceName);
    }

    /**
     * The parameter shadows the field of the same name. Rebuilds the city wheel for the given
     * province and resets it to the first city, which in turn rebuilds the areas.
     */
    private void setProvince(String mCurrentProviceName) {
        cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mWheelViewSecond.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
        mWheelViewSecond.setCurrentItem(0);
        updateCity();
    }

    /**
     * 解析整个Json对象，完成后释放Json对象的内存
     */
    private void initDatas() {

        try {
            // Expects a citylist array of provinces, each with name p and cities c; each city has
            // name n and areas a, and each area has name s. A province without c stays in
            // mProvinceDatas but gets no city map entry. A city without a keeps its name but gets
            // no area entry. Any other JSON error stops parsing and leaves the data read so far.
            JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
            mProvinceDatas = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
                String province = jsonP.getString("p");// 省名字
                mProvinceDatas[i] = province;

                JSONArray jsonCs = null;
                try {
                    /**
                     * Throws JSONException if the mapping doesn't exist or is
                     * not a JSONArray.
                     */
                    jsonCs = jsonP.getJSONArray("c");
                } catch (Exception e1) {
                    continue;
                }
                String[] mCitiesDatas = new String[jsonCs.length()];
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("n");// 市名字
                    mCitiesDatas[j] = city;
                    JSONArray jsonAreas = null;
                    try {
                        /**
                         * Throws JSONException if the mapping doesn't exist or
                         * is not a JSONArray.
                         */
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        continue;
                    }

                    String[] mAreasData = new String[jsonAreas.length()];// 当前市的所有区
                    for (int k = 0; k < jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("s");// 区域的名称
                        mAreasData[k] = area;
                    }
                    mAreaDatasMap.put(city, mAreasData);
                }
                mCitisDatasMap.put(province, mCitiesDatas);// 市数据
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parsed object is dropped once the arrays and maps hold the data, so the asset must
        // be read again before another parse.
        mJsonObj = null;
    }

    /**
     * 从assert文件夹中读取省市区的json文件，然后转化为json对象
     */
    private void initJsonData() {
        try {

            StringBuffer sb = new StringBuffer();
            // Reads the whole asset through a 64 KiB buffer, then decodes the bytes as GBK before
            // parsing; on a read or parse error the stack trace is printed and mJsonObj keeps its
            // previous value.
            InputStream is = mContext.getAssets().open("city.json");
            /** convert stream to string */
            int len = -1;
            byte[] buf = new byte[64 * 1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            sb.append(new String(bos.toByteArray(), "GBK"));
            mJsonObj = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Wheels are matched by identity, and each level's update also refreshes the levels below
        // it.
        if (wheel == mWheelViewFirst) {
            updateProvince();
        } else if (wheel == mWheelViewSecond) {
            updateCity();
        } else if (wheel == mWheelViewThree) {
            updateArea();
        }
    }


    /**
     * Receives the text built by unitConversion and the data type it was built for.
     */
    public interface OnSaveListener {
        void onSave(String content, DataType dataType);
    }
}
