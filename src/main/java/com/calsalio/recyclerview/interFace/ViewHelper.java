/*
 * Chainable view-binding contract for RecyclerView holders. Every setter takes a child view id
 * plus a value and returns the holder type VH, so calls can be chained. The nested RecyclerView
 * interface limits VH to BaseRecyclerViewHolder subclasses.
 */
package com.calsalio.recyclerview.interFace;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Adapter;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;

public interface ViewHelper<VH> {
	interface RecyclerView<VH extends BaseRecyclerViewHolder> {

		VH setAdapter(int viewId, android.support.v7.widget.RecyclerView.Adapter adapter);
		/**
		 * Overloaded so a child can take either a RecyclerView adapter or a classic
		 * android.widget.Adapter.
		 */
		VH setAdapter(int viewId, Adapter adapter);

		VH setText(int viewId, String text);

		VH setTextColor(int viewId, int textColor);
		VH setTextColorRes(int viewId, int textColorRes);

		VH setImageResource(int viewId, int resId);
		VH setImageDrawable(int viewId, Drawable drawable);
		VH setImageBitmap(int viewId, Bitmap bitmap);
		VH setImageDrawableRes(int viewId, int drawableRes);
		VH setImageUrl(int viewId, String url);

		VH setBackgroundColor(int viewId, int color);
		VH setBackgroundColorRes(int viewId, int color);

		VH setVisible(int viewId, boolean visible);
		VH linkify(int viewId);
		/**
		 * The varargs form puts the typeface first so one call can cover several view ids; the
		 * single-id form below takes its arguments in the opposite order.
		 */
		VH setTypeface(Typeface typeface, int... viewId);
		VH setProgress(int viewId, int progress);
		VH setProgress(int viewId, int progress, int max);
		VH setMax(int viewId, int max);
		VH setRating(int viewId, float rating);
		VH setRating(int viewId, float rating, int max);
		VH setTag(int viewId, Object tag);
		VH setTag(int viewId, int key, Object tag);
		VH setChecked(int viewId, boolean checked);
		VH setAlpha(int viewId, float value);
		VH setTypeface(int viewId,Typeface typeface);

	}
}
