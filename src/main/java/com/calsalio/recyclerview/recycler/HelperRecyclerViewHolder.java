/*
 * Wraps one RecyclerView item view and adds chainable setters for the ViewHelper.RecyclerView
 * interface. Each setter looks up a child by id through the inherited findViewById, calls one
 * Android setter on it and returns the holder, so several calls can be chained while binding an
 * item. No setter checks the looked-up view for null or for the expected type. Methods named with
 * Res take resource ids and resolve them through the item view's context.
 */
package com.calsalio.recyclerview.recycler;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsalio.recyclerview.interFace.ViewHelper;

/**
 * Holder with chainable setters for its views.
 */
public class HelperRecyclerViewHolder extends BaseRecyclerViewHolder
        implements ViewHelper.RecyclerView<HelperRecyclerViewHolder> {

    public HelperRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * This overload is for a nested RecyclerView. The next one takes an android.widget.Adapter for
     * AdapterView-based views such as ListView or Spinner.
     */
    @Override
    public HelperRecyclerViewHolder setAdapter(int viewId, android.support.v7.widget.RecyclerView.Adapter adapter) {
        android.support.v7.widget.RecyclerView view = findViewById(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HelperRecyclerViewHolder setAdapter(int viewId, Adapter adapter) {
        // AdapterView is used as a raw type here, which is why the unchecked warning is
        // suppressed.
        android.widget.AdapterView view = findViewById(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findViewById(viewId);
        view.setTextColor(textColor);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = findViewById(viewId);
        // textColorRes is a color resource id, not an ARGB value. ContextCompat resolves it
        // through the item's context; setTextColor takes the value directly.
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), textColorRes));
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findViewById(viewId);
        view.setImageResource(resId);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findViewById(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findViewById(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Resolves the resource to a Drawable and hands it to setImageDrawable.
     */
    @Override
    public HelperRecyclerViewHolder setImageDrawableRes(int viewId, int drawableRes) {
        return setImageDrawable(viewId, ContextCompat.getDrawable(itemView.getContext(), drawableRes));
    }

    /**
     * Loads the image at the URL (a Fresco SimpleDraweeView loads it itself).
     */
    @Override
    public HelperRecyclerViewHolder setImageUrl(int viewId, String url) {
        ImageView view = findViewById(viewId);
        // A null url leaves the current image in place. In a reused holder, that can be the image
        // of the item bound before.
        if (url != null) {
            view.setImageURI(Uri.parse(url));
        }
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        View view = findViewById(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * Despite its name, color here is a resource id, resolved the same way as in setTextColorRes.
     */
    @Override
    public HelperRecyclerViewHolder setBackgroundColorRes(int viewId, int color) {
        View view = findViewById(viewId);
        view.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), color));
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = findViewById(viewId);
        // Hiding uses GONE, not INVISIBLE, so the hidden view takes up no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder linkify(int viewId) {
        TextView view = findViewById(viewId);
        // Scans the text the view holds now, so call it after setText; a later setText drops the
        // links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // With no ids this does nothing. Otherwise the same typeface goes to each listed view
        // through the single-view overload.
        for (int id : viewIds) {
            setTypeface(id, typeface);
        }
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = findViewById(viewId);
        view.setTypeface(typeface);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findViewById(viewId);
        view.setProgress(progress);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = findViewById(viewId);
        // The max is set before the progress because ProgressBar clamps progress to its max. For
        // example, setProgress(id, 150, 200) on a bar with max 100 ends at 150; in the other order
        // it would end at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setMax(int viewId, int max) {
        ProgressBar view = findViewById(viewId);
        view.setMax(max);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setRating(int viewId, float rating) {
        RatingBar view = findViewById(viewId);
        view.setRating(rating);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = findViewById(viewId);
        // As in setProgress, the max is set first so the rating is applied under the new max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTag(int viewId, Object tag) {
        findViewById(viewId).setTag(tag);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTag(int viewId, int key, Object tag) {
        // Android's keyed setTag needs a resource id as the key and throws
        // IllegalArgumentException for any other int.
        findViewById(viewId).setTag(key, tag);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setChecked(int viewId, boolean checked) {
        // Works with any view that implements Checkable, for example CheckBox or Switch.
        Checkable view = findViewById(viewId);
        view.setChecked(checked);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setAlpha(int viewId, float value) {
        // Values run from 0, fully transparent, to 1, opaque.
        findViewById(viewId).setAlpha(value);
        return this;
    }
}
