package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;

/**
 * 查看头像大图，点击关闭
 */
public class PhotoBrowseActivity extends BaseActivityWithProxy {

    private static final String URL = "url";
    private static final String SEX = "sex";

    public static void startPhotoBrowseActivity(Context context, String url, String sex) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SEX, sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_photo_browse);
        SimpleDraweeView photo = (SimpleDraweeView) findViewById(R.id.photo_browse_image);
        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            photo.setImageURI(Uri.parse(url));
        } else {
            // Only "2" selects the woman icon; "1", any other value or a missing extra gets the
            // men icon.
            int res = "2".equals(getIntent().getStringExtra(SEX)) ? R.drawable.sex_icon_woman : R.drawable.sex_icon_men;
            photo.setImageURI(Uri.parse("res://drawable/" + res));
        }
        // The listener is set on the photo only, and onClick closes the screen whatever view it
        // receives.
        photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
