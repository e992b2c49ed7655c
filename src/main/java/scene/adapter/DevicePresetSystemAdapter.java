/*
 * Renders each SystemSceneDetaiActionModel as a list row showing a device type name, a delay text
 * built from seconds, and a row of tiles, one per action item. Each tile shows a color circle, a
 * picture or a default image above the parameter name. Row views are cached in a HoldView tag and
 * rebound on every getView, and setData resets the swipe state each time. When isShowBtn is set,
 * tapping delete_iv slides the row to reveal delete_tv_btn, and its click is reported with the
 * row's model through the OnClikBtn given to setmOnClikBtn.
 */
package scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SystemSceneDetaiActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.utils.StringUtil;

public class DevicePresetSystemAdapter extends BaseAdapter {
    private Context mContext;
    private List<SystemSceneDetaiActionModel> mSystemActionModel;
    /**
     * Fixed at construction; controls whether delete_iv is visible and whether tapping it reveals
     * the delete button.
     */
    private boolean isShowBtn;
    private OnClikBtn mOnClikBtn;

    public DevicePresetSystemAdapter(Context context, List<SystemSceneDetaiActionModel> systemActionModel, boolean isshowBtn) {
        this.mContext = context;
        this.mSystemActionModel = systemActionModel;
        this.isShowBtn = isshowBtn;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mSystemActionModel == null ? 0 : mSystemActionModel.size();
    }

    @Override
    public Object getItem(int position) {
        return mSystemActionModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemSceneDetaiActionModel ua = mSystemActionModel.get(position);
        HoldView mHoldView;
        if (convertView == null) {
            mHoldView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_device_preset, null);
            mHoldView.device_time_tv = (TextView) convertView.findViewById(R.id.device_time_tv);
            mHoldView.device_name_tv = (TextView) convertView.findViewById(R.id.device_name_tv);
            mHoldView.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
            mHoldView.delete_tv_btn = (TextView) convertView.findViewById(R.id.delete_tv_btn);
            mHoldView.all_ll = (LinearLayout) convertView.findViewById(R.id.all_ll);
            mHoldView.ScrollView_ll = (LinearLayout) convertView.findViewById(R.id.ScrollView_ll);
            mHoldView.horizontal_rl = (RelativeLayout) convertView.findViewById(R.id.horizontal_rl);
            convertView.setTag(mHoldView);
        } else {
            mHoldView = (HoldView) convertView.getTag();
        }
        // The listener is replaced on each bind so a recycled view reports the model of its
        // current position, not the one it was first created for.
        mHoldView.delete_tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClikBtn.onclikBtn(R.id.delete_tv_btn, ua);
            }
        });
        if (ua != null) {
            setData(mHoldView, ua);
        }
        return convertView;
    }

    public void setData(HoldView mHoldView, SystemSceneDetaiActionModel userSubActionsModel) {
        mHoldView.device_name_tv.setText(userSubActionsModel.getDeviceTypeName());
        // Default label used when the delay is null or empty, with both counts at zero.
        String time = "延时0小时0分钟";
        if (!StringUtil.isNullOrEmpty(userSubActionsModel.getDelayTime())) {
            // delayTime is in seconds: hours are seconds / 3600 and minutes are the remainder /
            // 60. For example, "5430" gives 1 hour and 1830 / 60 = 30 minutes, and leftover
            // seconds are dropped.
            time = "延时" + (Integer.valueOf(userSubActionsModel.getDelayTime()) / (60 * 60)) + "小时" + (Integer.valueOf(userSubActionsModel.getDelayTime()) % 3600) / 60 + "分钟";
        }
        mHoldView.device_time_tv.setText(time);
        final HoldView mHolder;
        mHolder = mHoldView;
        // Hiding the delete button here, together with the zero margin below, returns a recycled
        // row to its closed state.
        mHolder.delete_tv_btn.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams allLp = (ViewGroup.MarginLayoutParams) mHolder.all_ll.getLayoutParams();
        allLp.leftMargin = 0;
        mHolder.all_ll.setLayoutParams(allLp);
        if (isShowBtn) {
            mHolder.delete_iv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With the delete icon shown, horizontal_rl gets a 90-pixel left margin; layout-param
            // margins are raw pixels, not dp.
            lp.leftMargin = 90;
            mHoldView.horizontal_rl.setLayoutParams(lp);
        } else {
            mHolder.delete_iv.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            mHoldView.horizontal_rl.setLayoutParams(lp);
        }
        mHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShowBtn is checked again inside the click, so a tap does nothing when the
                // adapter was built without buttons.
                if (isShowBtn) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHolder.all_ll.getLayoutParams();
                    // The negative margin slides the row left to reveal the delete button. It is
                    // reset to 0 on every bind.
                    lp.leftMargin = -100;
                    mHolder.all_ll.setLayoutParams(lp);
                    mHolder.delete_tv_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tiles from a previous bind are removed first; otherwise a recycled row would keep them
        // and add the new ones after them.
        mHolder.ScrollView_ll.removeAllViews();
        for (int i = 0; i < userSubActionsModel.getActionsItems().size(); i++) {
            mHolder.ScrollView_ll.addView(addView(userSubActionsModel.getActionsItems().get(i)));
        }
    }

    public void setmOnClikBtn(OnClikBtn mOnClikBtn) {
        this.mOnClikBtn = mOnClikBtn;
    }

    /**
     * Draws a filled, anti-aliased circle of radius 39 centered at (39, 39) on a new 80 by 80
     * pixel bitmap, so the circle spans pixels 0 to 78, and sets it as the view's image.
     */
    public static void drawCircle(ImageView iv, int color) {
        Bitmap bmp =
                Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        c.drawCircle(39, 39, 39, p);
        iv.setImageBitmap(
                bmp);
    }

    class HoldView {
        TextView device_time_tv;
        TextView device_name_tv;
        TextView delete_tv_btn;
        LinearLayout ScrollView_ll;
        ImageView delete_iv;
        LinearLayout all_ll;
        RelativeLayout horizontal_rl;
    }

    private View addView(UserSubActionItemsModel model) {
        // Each tile is a 63 dp square RelativeLayout holding a 31 dp image centered horizontally,
        // with a text view 7 dp below it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip2px(mContext, 63), dip2px(mContext, 63));

        RelativeLayout view = new RelativeLayout(mContext);
        view.setLayoutParams(lp);

        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(dip2px(mContext, 31), dip2px(mContext, 31));
        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vlp2.topMargin = dip2px(mContext, 7);
        vlp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // The image gets id 1 so the text's BELOW rule can point at it. The rule resolves among
        // the tile's own children, so every tile can reuse the same id.
        int id = 1;
        vlp2.addRule(RelativeLayout.BELOW, id);
        SimpleDraweeView sv = new SimpleDraweeView(mContext);
        sv.setId(id);
        // A color takes precedence over a picture URL. colorRGB is hex without the leading "#", so
        // "FF8800" becomes "#FF8800" and is drawn as a circle. With no color the URL is loaded,
        // and with neither a default drawable is set as the background.
        if (!StringUtil.isNullOrEmpty(model.getColorRGB())) {
            String mColor = "#"+model.getColorRGB();
            sv.setBackgroundDrawable(null);
            drawCircle(sv, Color.parseColor(mColor));
        } else if (!StringUtil.isNullOrEmpty(model.getPictureUrl())) {
            sv.setImageURI(Uri.parse(model.getPictureUrl()));
        } else {
            sv.setBackgroundResource(R.drawable.scene_device_default);
        }
        TextView tv = new TextView(mContext);
        tv.setTextColor(mContext.getResources().getColor(R.color.color3));
        tv.setTextSize(13);
        tv.setText(model.getFunctionParamName());
        // Long parameter names stay on one line and end in an ellipsis.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        view.addView(sv, vlp);
        view.addView(tv, vlp2);
        return view;
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 63 dp gives 63 * 2.0 + 0.5 = 126.5,
     * which is truncated to 126.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Callback for the delete button; the adapter passes R.id.delete_tv_btn and the model bound to
     * that row.
     */
    public interface OnClikBtn {
        void onclikBtn(int viewId, SystemSceneDetaiActionModel sconfigDeviceModel);
    }
}
