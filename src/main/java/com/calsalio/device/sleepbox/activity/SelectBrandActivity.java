/*
 * Shows the brands of one infrared type and turns a tap into a chosen IRDeviceModel. The static
 * starter puts the type id and name into the launching intent. initData shows the type name as the
 * title and asks SleepBoxApi for that type's brands, then fills mBrands and the adapter in the
 * same order. A tap looks up the brand by list position, builds the choice from the intent's type
 * and that brand, stores it in DownloadLibraryActivity's static fields and closes the pickers.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRBrandModel;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Brands of the infrared type chosen in DeviceTypeActivity; the chosen type and brand become
 * DownloadLibraryActivity's model, whose brand's models ClassifiedFragment then lists, and both
 * pickers close.
 */
public class SelectBrandActivity extends BaseActivity {
    /**
     * These keys are shared by the starter and by the code that reads the intent back in initData
     * and in the click handler.
     */
    private static final String EXTRA_TYPE_ID = "type_id";
    private static final String EXTRA_TYPE_NAME = "type_name";

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in step with the adapter's names: index i in both lists is the same brand, and the
     * click handler relies on this.
     */
    private List<IRBrandModel> mBrands = new ArrayList<>();

    public static void startSelectBrandActivity(Context context, String typeId, String typeName) {
        Intent intent = new Intent(context, SelectBrandActivity.class);
        intent.putExtra(EXTRA_TYPE_ID, typeId);
        intent.putExtra(EXTRA_TYPE_NAME, typeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
    }

    @Override
    protected void attachWidget() {
        mListView = (ListView) findViewById(R.id.brand_list);
    }

    @Override
    protected void initWidgetEvent() {
        // The adapter starts empty, so the list shows nothing until the brand request succeeds.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mBrands directly; this is valid because mBrands and the adapter
                // were filled together from the same list.
                IRBrandModel brand = mBrands.get(position);
                IRDeviceModel choice = new IRDeviceModel();
                // The type id and name come from the launching intent, not from the brand, so a
                // choice always pairs this screen's type with the tapped brand.
                choice.setTypeId(getIntent().getStringExtra(EXTRA_TYPE_ID));
                choice.setTypeName(getIntent().getStringExtra(EXTRA_TYPE_NAME));
                choice.setBrandId(brand.getId());
                choice.setBrandName(brand.getName());
                // the filter label of ClassifiedFragment shows the chosen brand
                choice.setModel(brand.getName());
                // The result is handed over through static fields instead of a result intent, so
                // it outlives this activity's finish, and any later reader sees the last choice
                // made.
                DownloadLibraryActivity.mBrandName = brand.getName();
                DownloadLibraryActivity.mIRDeviceModel = choice;
                // The type picker's static reference may be null; finishing it here closes both
                // pickers with a single tap.
                if (DeviceTypeActivity.mDeviceTypeActivity != null) {
                    DeviceTypeActivity.mDeviceTypeActivity.finish();
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // When mCustomTitle is null, the title and color are skipped and the brand request still
        // runs.
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(getIntent().getStringExtra(EXTRA_TYPE_NAME));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.sleepbox_bar));
        }
        // The dialog is shown before the request and hidden in both callbacks, so either reply
        // takes it down.
        showDialog();
        // The type id from the intent is passed as the request's last argument.
        SleepBoxApi.getIRBrand(new ICallback<List<IRBrandModel>>() {
            @Override
            public void onSuccess(List<IRBrandModel> brands, int id) {
                hideDialog();
                // Both lists are cleared first so that a repeated load replaces the old brands
                // instead of appending; a null brand list leaves the screen empty.
                mBrands.clear();
                mAdapter.clear();
                if (brands != null) {
                    mBrands.addAll(brands);
                    for (IRBrandModel brand : brands) {
                        mAdapter.add(brand.getName());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // On failure the list keeps whatever it showed before, and the returned message is
                // shown as a short toast.
                PromptUtil.showShortToast(SelectBrandActivity.this, msg);
            }
        }, getIntent().getStringExtra(EXTRA_TYPE_ID));
    }
}
