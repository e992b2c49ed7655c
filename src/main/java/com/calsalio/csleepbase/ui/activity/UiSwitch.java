/*
 * Builds intents that open WrapperActivity with the Fragment class to show, stored under
 * WrapperActivity.name. Two overloads also add one argument under ARG1, either a String or a
 * Serializable.
 */
package com.calsalio.csleepbase.ui.activity;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Activity页面跳转简单封装
 */
public class UiSwitch {

    /**
     * Both argument overloads use this one key, so the reader must know which type was stored.
     */
    public static final String ARG1 = "arg1";

    public static void switchWithWrapperActivity(Context ctx, Class clazz) {
        Intent intent = new Intent(ctx, WrapperActivity.class);
        // A Class object is Serializable, so WrapperActivity reads it back with
        // getSerializableExtra.
        intent.putExtra(WrapperActivity.name, clazz);
        ctx.startActivity(intent);
    }

    public static void switchWithWrapperActivity(Context ctx, Class clazz, String arg1) {
        Intent intent = new Intent(ctx, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, clazz);
        intent.putExtra(ARG1, arg1);
        ctx.startActivity(intent);
    }

    public static void switchWithWrapperActivity(Context ctx, Class clazz, Serializable arg1) {
        Intent intent = new Intent(ctx, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, clazz);
        intent.putExtra(ARG1, arg1);
        ctx.startActivity(intent);
    }

}
