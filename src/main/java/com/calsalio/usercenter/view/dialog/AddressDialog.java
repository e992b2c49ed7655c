/*
 * Shows a three-wheel province, city and district picker fed from the city.json asset, and returns
 * the picked path as one dash-joined string. initData loads and decodes the asset, builds the
 * province array plus province-to-cities and city-to-districts maps, then fills the wheels.
 * Turning a wheel cascades downward: the province wheel reloads the city wheel, the city wheel
 * reloads the district wheel, and each step stores the current names that onClick later joins. The
 * setCurrent methods only move a wheel to a matching name, so they change a wheel only after
 * initData has filled the arrays.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.usercenter.adapter.WheelViewAdapter;
import com.calsalio.usercenter.view.wheelview.ArrayWheelAdapter;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上海市
 * 北京市
 * 天津市
 * 陕西省-西安市-雁塔区
 */
public class AddressDialog extends AbstractBaseDialog implements OnWheelChangedListener {

    private Context mContext;

    private WheelViewAdapter mWheelViewAdapter;

    /**
     * Keyed by province name, with city names in file order; a province with no c array gets no
     * entry here.
     */
    private Map<String, String[]> mCitisDatasMap;
    /**
     * Keyed by city name alone, so when two cities share a name the last one read wins.
     */
    private Map<String, String[]> mAreaDatasMap;
    private String[] mProvinceDatas;
    /**
     * City and district arrays now shown on the second and third wheels; each becomes a single
     * blank entry when no data exists.
     */
    private String[] cities;

    private JSONObject mJsonObj;

    private String[] areas;
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentAreaName;


    public AddressDialog(Context context) {
        super(context);
    }

    public void setCurrentProviceName(String currentProviceName) {
        mCurrentProviceName = currentProviceName;
        if (mProvinceDatas != null && mProvinceDatas.length > 0) {
            for (int i=0;i<mProvinceDatas.length;i++) {
                String provinceName = mProvinceDatas[i];
                // The loop does not stop on a match, so with duplicate names the last index is
                // used.
                if (mCurrentProviceName.equals(provinceName)) {
                    wheelViewFirst.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Same lookup as the province setter but over the cities now shown, so set the province first
     * to load that province's list.
     */
    public void setCurrentCityName(String currentCityName) {
        mCurrentCityName = currentCityName;
        if (cities != null && cities.length > 0) {
            for (int i=0;i<cities.length;i++) {
                String cityName = cities[i];
                if (mCurrentCityName.equals(cityName)) {
                    wheelViewSecond.setCurrentItem(i);
                }
            }
        }
    }

    public void setCurrentAreaName(String currentAreaName) {
        mCurrentAreaName = currentAreaName;
        if (areas != null && areas.length > 0) {
            for (int i=0;i<areas.length;i++) {
                String cityName = areas[i];
                if (mCurrentAreaName.equals(cityName)) {
                    wheelViewThree.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void initData(Context context) {
        // Kept for the adapters that setProvince and updateCity build later.
        mContext = context;
        wheelViewThree.setVisibility(View.VISIBLE);
        mUnit.setVisibility(View.GONE);

        mCitisDatasMap = new HashMap<>();
        mAreaDatasMap = new HashMap<>();
        // Order matters: initJsonData fills mJsonObj, and initDatas reads it and then drops it.
        initJsonData(context);
        initDatas();

        wheelViewFirst.setViewAdapter(new ArrayWheelAdapter<>(context, mProvinceDatas));
        wheelViewFirst.setVisibleItems(5);
        wheelViewSecond.setVisibleItems(5);
        wheelViewThree.setVisibleItems(5);

        wheelViewFirst.addChangingListener(this);
        wheelViewSecond.addChangingListener(this);
        wheelViewThree.addChangingListener(this);

        updateProvince();
        updateCity();
    }

    @Override
    public void onSave(OnSaveListener onSaveListener) {
        super.onSave(onSaveListener);
    }

    @Override
    public void onClick(View v) {
        // With province 陕西省, city 西安市 and district 雁塔区 this yields 陕西省-西安市-雁塔区; an empty city name
        // yields just 陕西省 and skips the district too.
        String data = mCurrentProviceName;
        if (mCurrentCityName != null && !mCurrentCityName.isEmpty()) {
            data += "-" + mCurrentCityName;
            if (mCurrentAreaName != null && !mCurrentAreaName.isEmpty()) {
                data += "-" + mCurrentAreaName;
            }
        }
        if(getUserModel() != null) {
            getUserModel().setCity(data);
        }
        mOnSaveListener.onSave(data);

        dismiss();
    }

    /**
     * The local areas array hides the field. A city with no or an empty district list gives an
     * empty district name.
     */
    private void updateArea() {
        int pCurrent = wheelViewThree.getCurrentItem();
        String[] areas = mAreaDatasMap.get(mCurrentCityName);
        mCurrentAreaName = areas == null || areas.length == 0 ? "" : areas[pCurrent];
    }

    private void updateCity() {
        int pCurrent = wheelViewSecond.getCurrentItem();
        try {
            // A province missing from the map makes get return null, and indexing that null throws
            // the NullPointerException caught below, which clears both names.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
            areas = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            areas = null;
            mCurrentCityName = null;
        }

        // A missing district list becomes one blank item, so the wheel still has an entry at index
        // 0.
        if (areas == null) {
            areas = new String[]{""};
        }
        wheelViewThree.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
        // Reset to the first district before updateArea reads the position.
        wheelViewThree.setCurrentItem(0);
        updateArea();
    }

    private void updateProvince() {
        int pCurrent = wheelViewFirst.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];

        setProvince(mCurrentProviceName);
    }

    private void setProvince(String ProvinceName) {
        cities = mCitisDatasMap.get(ProvinceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        wheelViewSecond.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
        // Resetting to index 0 before updateCity reads the position keeps an old index from
        // exceeding a shorter new city list.
        wheelViewSecond.setCurrentItem(0);
        updateCity();
    }

    /**
     * Expects {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]} and fills
     * mProvinceDatas, mCitisDatasMap and mAreaDatasMap from it.
     */
    private void initDatas() {
        try {
            JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
            mProvinceDatas = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
                String province = jsonP.getString("p");// 省名字

                mProvinceDatas[i] = province;

                JSONArray jsonCs = null;
                try {
                    jsonCs = jsonP.getJSONArray("c");
                } catch (Exception e1) {
                    // The province keeps its slot in mProvinceDatas but gets no city map entry.
                    continue;
                }
                String[] mCitiesDatas = new String[jsonCs.length()];
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("n");
                    mCitiesDatas[j] = city;

                    JSONArray jsonAreas = null;
                    try {
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        // The city keeps its name in the city list but gets no district map entry.
                        continue;
                    }

                    String[] mAreasData = new String[jsonAreas.length()];
                    for (int k = 0; k < jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("s");
                        mAreasData[k] = area;
                    }
                    mAreaDatasMap.put(city, mAreasData);

                }
                mCitisDatasMap.put(province, mCitiesDatas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parsed tree is released once the arrays and maps are built.
        mJsonObj = null;
    }

    /**
     * A failure to open or parse only prints the stack trace and leaves mJsonObj null.
     */
    private void initJsonData(Context context) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream fis = context.getAssets().open("city.json");
            byte[] buf = new byte[65536];
            int len;
            while ((len = fis.read(buf)) != -1) {
                // Chunks are kept as raw bytes and decoded once as GBK after the whole file is read.
                bos.write(buf, 0, len);
            }
            fis.close();
            mJsonObj = new JSONObject(new String(bos.toByteArray(), "GBK"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by wheel identity, so a change recomputes only that level and the levels below
     * it.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelViewFirst) {
            updateProvince();
        } else if (wheel == wheelViewSecond) {
            updateCity();
        } else if (wheel == wheelViewThree) {
            updateArea();
        }

    }

}
