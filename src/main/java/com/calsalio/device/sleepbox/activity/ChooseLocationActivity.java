/*
 * Lets the user pick a city for the device and sends the chosen city code to the server. initData
 * shows a dialog and, when a network is available, fetches the city JSON on a new thread. It falls
 * back to the bundled raw list when that fetch fails or its body does not parse, and reads the raw
 * list directly when there is no network. handleJsonCitys puts a location header and four starred
 * cities at the top of mCitys, appends cities grouped by letter, and posts NOTIFY so that
 * handleMessage hides the dialog and refreshes the adapter 1500 ms later. Tapping a city returns
 * its name as the "location" result, stores the model in CityLocationManager, posts its code and
 * finishes.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.SleepSortAdapter;
import com.calsalio.device.sleepbox.api.CityLocationApi;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.manager.CityLocationManager;
import com.calsalio.device.sleepbox.model.CityLocationModel;
import com.calsalio.device.sleepbox.widget.SideBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择
 */
public class ChooseLocationActivity extends BaseDeviceActivity implements HandlerUtil.MessageListener {
    /**
     * Chunk size, in bytes, for reading the city JSON stream in initCitys.
     */
    private static final int BUFFER_SIZE = 1024;
    private Context      mContext;
    private ListView     mCityListsView;        //城市列表类表
    private TextView     mDialog;               //字母滚动提示框
    private SideBar      mSideBar;              //侧边
    private SleepSortAdapter mCityAdapter;
    /**
     * The adapter holds this same list, and the parsers fill it in place, so new rows appear once
     * the adapter is notified.
     */
    private List<CityLocationModel> mCitys = new LinkedList<CityLocationModel>();
    /**
     * Keeps the header row built by generateLocationHeaderModel.
     */
    private CityLocationModel mLocationModel;
    private static final int NOTIFY = 1;

    /**
     * Built with this activity as its listener; NOTIFY is the only message sent to it.
     */
    HandlerUtil.StaticHandler mStaticHandler = new HandlerUtil.StaticHandler(this);

    /**
     * msg.what is ignored, so any message hides the dialog and refreshes the list. This is where
     * the dialog shown in initData closes after a parse.
     */
    @Override
    public void handleMessage(Message msg) {
        Log.e("message", "notify");
        hideDialog();
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: setContentView runs initData, which checks the network through it.
        mContext = this;
        setContentView(R.layout.activity_choose_location);
    }

    @Override
    protected void attachWidget() {
        mCityListsView = (ListView) findViewById(R.id.citylistsview);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar = (SideBar) findViewById(R.id.sidebar);

        mCityAdapter = new SleepSortAdapter(mCitys , mDeviceModel.getDeviceId());
        mCityListsView.setAdapter(mCityAdapter);
    }

    @Override
    protected void initWidgetEvent() {
        mSideBar.setIndicatorDialog(mDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The adapter returns -1 when no row starts the touched letter's section, and the
                // list then stays where it is.
                int position = mCityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCityListsView.setSelection(position);
                }
            }
        });

        mCityListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The current-location header has no city code, so a tap on it is no choice.
                if (mCitys.get(position).getCityCode() == null) return;
                Intent intent = new Intent();
                // position indexes mCitys directly, with one row per city.
                intent.putExtra("location", mCitys.get(position).getCity() );
                ChooseLocationActivity.this.setResult(RESULT_OK, intent);
                // The result is set before finish so the caller receives it. addLocation's
                // callbacks are empty, so the server call's outcome does not hold up leaving the
                // screen.
                CityLocationManager.setCityModel(mCitys.get(position)) ;
                addLocation(mCitys.get(position).getCityCode());
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle("选择城市");
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
            mCustomTitle.getRightIv().setVisibility(View.GONE);
        }
        showDialog();

        // Only the network path runs on a new thread; the local fallback reads the raw file on the
        // calling thread.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            Thread initCityThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getCityList();
                }
            });
            initCityThread.start();
        } else {
            getCityListLocal();
        }
    }

    private void getCityListLocal() {
        initCitys(getResources().openRawResource(R.raw.citylist1));
    }

    private void getCityList() {
        new CityLocationApi().getCityList(new ICallback<String>() {
            @Override
            public void onSuccess(String cityList, int id) {
                // A null body neither parses nor falls back, so nothing is added to mCitys.
                if ( cityList != null ){
                    LogUtils.e("cityList::" + cityList.toString());

                    JSONObject allJson = null;
                    try {
                        // Both parsers check the body's format, and either one throwing sends
                        // control to the bundled list.
                        Map<String , Object> map = GsonUtil.getGsonInstance().fromJson(cityList.toString() , LinkedTreeMap.class);
                        allJson = new JSONObject(cityList.toString());
                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                        // A body that does not parse counts as a failed fetch: the local list is shown.
                        getCityListLocal();
                        return;
                    }
                    // The remote JSON is passed whole, while the local file is unwrapped to its
                    // "data" object first.
                    handleJsonCitys(allJson);
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg, int id) {
                // Any failure from the city API falls back to the bundled list.
                getCityListLocal();
            }
        });
    }


    /**
     * read the json stream into a String and parse its "data" object
     */
    private void initCitys(InputStream is) {

        // Reads the whole stream into a string in BUFFER_SIZE chunks, decoding the bytes with the
        // platform default charset. On IOException nothing is parsed and the method returns.
        BufferedInputStream bis = new BufferedInputStream(is);

        byte[] buff = new byte[BUFFER_SIZE]; // buff用于存放循环读取的临时数据
        int rc = 0;
        StringBuilder sb = new StringBuilder();
        try {
            rc = bis.read(buff);
            while (rc != -1) {
                sb.append(new String(buff, 0, rc));
                rc = bis.read(buff);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONObject allJson = new JSONObject(sb.toString());
            // The bundled file wraps the letter groups in a "data" object. If that key is missing,
            // the JSONException is caught below and nothing is added.
            JSONObject json = allJson.getJSONObject("data");
            handleJsonCitys(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * handle json citys
     */
    private void handleJsonCitys(JSONObject json) {
        //系统热门城市
        mCitys.addAll(0, generateStarCitys());
        // Walks the lowercase letters a to z and skips i, o, u and v; each remaining letter must
        // be a key that holds an array of city objects.
        for (char c = 'a'; c <= 'z'; c++) {
            String s = "" + c;
            if (contain(s)) continue;
            try {
                JSONArray array = json.getJSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    CityLocationModel cityLBaseBean = new CityLocationModel();
                    cityLBaseBean.setCity(obj.getString("cityName"));
                    // The index is the upper-case letter, so key "b" gives "B", which the side bar
                    // lookup matches.
                    cityLBaseBean.setCityIndex(s.toUpperCase());
                    cityLBaseBean.setEnglishName(obj.getString("cityEnglishName"));
                    cityLBaseBean.setCityCode(obj.getInt("code") + "");

                    mCitys.add(cityLBaseBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // break ends the whole letter loop. If key "x" is missing, the cities under "y"
                // and "z" are not read either, while cities already added stay in the list.
                break;
            }
        }
        // Runs whichever source supplied the JSON, so the dialog closes and the list refreshes
        // 1500 ms after parsing.
        mStaticHandler.sendEmptyMessageDelayed(NOTIFY,1500);
    }

    /**
     * header for the location city
     */
    private CityLocationModel generateLocationHeaderModel() {
        // The header gets index "##" and no city code, which is what makes the click handler
        // ignore taps on it.
        mLocationModel = new CityLocationModel();
        mLocationModel.setCity("深圳");
        mLocationModel.setCityIndex("##");

        return mLocationModel;
    }

    /**
     * Returns five rows: the location header first, then four cities with index "☆" and fixed city
     * codes.
     */
    private List<CityLocationModel> generateStarCitys() {
        List<CityLocationModel> stars = new LinkedList<CityLocationModel>();
        stars.add(generateLocationHeaderModel());
        CityLocationModel star1 = new CityLocationModel();
        star1.setCityIndex("☆");
        star1.setCityCode("101280601");
        star1.setCity("深圳");
        star1.setEnglishName("shenzhen");
        stars.add(star1);

        CityLocationModel star2 = new CityLocationModel();
        star2.setCityIndex("☆");
        star2.setCityCode("101280101");
        star2.setCity("广州");
        star2.setEnglishName("guangzhou");
        stars.add(star2);

        CityLocationModel star3 = new CityLocationModel();
        star3.setCityIndex("☆");
        star3.setCityCode("101010100");
        star3.setCity("北京");
        star3.setEnglishName("beijing");
        stars.add(star3);

        CityLocationModel star4 = new CityLocationModel();
        star4.setCityIndex("☆");
        star4.setCityCode("101020100");
        star4.setCity("上海");
        star4.setEnglishName("shanghai");
        stars.add(star4);
        return stars;
    }

    /**
     * copy the file to other directory to read as FileInputStream
     */
    private String getTmpDb() {
        // Any existing tmp_city.db in the cache directory is deleted and recreated empty before
        // the copy. The path is returned even if creating or copying the file failed.
        String path = mContext.getCacheDir() + File.separator + "tmp_city.db";
        File dbFile = new File(path);
        if (dbFile.exists()) {
            dbFile.delete();
        }
        try {
            dbFile.createNewFile();
            copyRawDbToCacheDir(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * copy db from raw dir to cache dir
     */
    private void copyRawDbToCacheDir(String dbfile) {
        File file = new File(dbfile);
        // The copy runs only if the target exists, which getTmpDb ensures by creating it first.
        // The loop writes each chunk until read returns zero or -1.
        if (file.exists()) {
            InputStream inStream = mContext.getResources().openRawResource(R.raw.province_city);// 取得数据库inputstream
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dbfile);

                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true for "i", "o", "u" and "v", the letters that the city loop skips.
     */
    private boolean contain(String code) {
        if ("iouv".contains(code)) {//去除i，v,u,o
            return true;
        }
        return false;
    }

    /**
     * Sends the chosen city code to the server for this device, and both callbacks do nothing.
     */
    private void addLocation(String locationCode) {
        SleepBoxApi.addLocation(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
            }

            @Override
            public void onFailure(int errcode, String errmsg, int id) {
            }
        }, mDeviceModel.getDeviceId() , locationCode);
    }
}
