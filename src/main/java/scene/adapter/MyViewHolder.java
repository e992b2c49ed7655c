/*
 * Per-row view cache for list adapters. get either inflates a row and tags it with a new holder or
 * reuses the holder tagged on a recycled view. getView caches findViewById results by id.
 */
package scene.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a list row's views by id, looked up once.
 */
public class MyViewHolder {

    /**
     * Maps view id to view for this row. The entries stay valid because a recycled row keeps its
     * view tree.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mPosition = position;
        // The tag is how get finds this holder again when the row comes back as a recycled
        // convertView.
        mConvertView.setTag(this);
    }

    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId, position);
        }
        // The position is refreshed because a recycled row now shows a different item.
        MyViewHolder holder = (MyViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public MyViewHolder setText(int viewId, CharSequence text) {
        // The generic getView is inferred as TextView here, so an id whose view is not a TextView
        // fails with ClassCastException.
        TextView tv = getView(viewId);
        tv.setText(text);
        // Returning this lets setText calls be chained.
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }
}
