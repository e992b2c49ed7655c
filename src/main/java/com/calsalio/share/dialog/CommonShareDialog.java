/*
 * Lets the user pick a share target from a paged grid and reports the outcome. The constructor
 * fills mPlatforms and builds one GridView page per PAGE_SIZE entries. A tap records the platform
 * and calls the listener's onStartShare. show() copies the context and listener into static
 * fields, so the static onResp and sinaOnResp can pass the platforms' answers to the dialog shown
 * most recently. Calling showSina after construction adds one more entry and forces the pages to
 * be rebuilt.
 */
package com.calsalio.share.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog: a grid of platforms (WeChat, Moments, QQ, Qzone, and Weibo once showSina is
 * called); a tap starts the share through the listener. The platforms' answers come back through
 * the static onResp/sinaOnResp and go to the listener of the dialog shown last.
 */
public class CommonShareDialog extends CommonShareBaseLoadingDialog {

    /**
     * For example, 4 platforms fit on one page, while 9 would need two.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * These statics are written by show() and onPlatformChosen and read by the static answer
     * handlers. A later dialog's show() overwrites them.
     */
    private static Context sContext;
    private static ICommonShareListener sListener;
    private static CommonSharePlatform sSharePlatform;

    private final Context mContext;
    private final ICommonShareListener mListener;
    private final List<CommonSharePlatform> mPlatforms = new ArrayList<>();
    private final ViewPager mViewPager;

    /**
     * The four default platforms are added in a fixed order, and that order is the order of the
     * grid.
     */
    public CommonShareDialog(Context context, ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        mContext = context;
        mListener = listener;
        setContentView(R.layout.common_share_dialog);
        // A tap outside the dialog dismisses it, just like the cancel button.
        setCanceledOnTouchOutside(true);
        mPlatforms.add(CommonSharePlatform.WeixinFriend);
        mPlatforms.add(CommonSharePlatform.WeixinFriendCircle);
        mPlatforms.add(CommonSharePlatform.QQ_Friend);
        mPlatforms.add(CommonSharePlatform.QQ_Zone);
        mViewPager = (ViewPager) findViewById(R.id.share_viewpager);
        mViewPager.setAdapter(new PlatformPagerAdapter());
        findViewById(R.id.cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** adds Weibo to the platforms */
    public void showSina() {
        // The contains check makes repeated calls add Weibo only once.
        if (!mPlatforms.contains(CommonSharePlatform.SinaWeibo)) {
            mPlatforms.add(CommonSharePlatform.SinaWeibo);
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
        // The listener is saved only here, so a dialog that is built but never shown receives no
        // answers.
        sContext = mContext;
        sListener = mListener;
    }

    private void onPlatformChosen(CommonSharePlatform platform) {
        // Kept so that onResp can report which platform the answer belongs to.
        sSharePlatform = platform;
        if (mListener != null) {
            mListener.onStartShare(platform);
        }
    }

    /** WeChat's answer, when this kind of share dialog was shown last (else false: not its share) */
    public static boolean onResp(BaseResp resp) {
        // Returning false tells the caller the answer was not handled here: no listener has been
        // saved, or another kind of share dialog was shown last.
        if (sListener == null || sContext == null || !isShownLast(CommonShareDialog.class)) {
            return false;
        }
        // The error code picks the message: ERR_OK reports success, ERR_USER_CANCEL reports a
        // cancel, ERR_AUTH_DENIED reports a refusal, and any other code reports a generic failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sListener.onShareSuccess(sSharePlatform, sContext.getString(R.string.share_result_success));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            sListener.onShareCancel(sSharePlatform, sContext.getString(R.string.share_result_cancel));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            sListener.onShareFialure(sSharePlatform, sContext.getString(R.string.share_result_refused));
        } else {
            sListener.onShareFialure(sSharePlatform, sContext.getString(R.string.share_result_failure));
        }
        return true;
    }

    /** Weibo's answer: 0 done, 1 cancelled, else failed */
    public static void sinaOnResp(BaseResponse resp) {
        // There is no shown-last check here, so any saved listener receives Weibo answers, always
        // tagged as SinaWeibo.
        if (sListener == null || sContext == null) {
            return;
        }
        if (resp.errCode == 0) {
            sListener.onShareSuccess(CommonSharePlatform.SinaWeibo, sContext.getString(R.string.share_result_sina_success));
        } else if (resp.errCode == 1) {
            sListener.onShareCancel(CommonSharePlatform.SinaWeibo, sContext.getString(R.string.share_result_sina_canel));
        } else {
            sListener.onShareFialure(CommonSharePlatform.SinaWeibo, sContext.getString(R.string.share_result_failure));
        }
    }

    /**
     * Any platform not listed, SinaWeibo included, falls to the default branch and gets the Weibo
     * icon; title() maps names the same way.
     */
    private static int icon(CommonSharePlatform platform) {
        switch (platform) {
            case WeixinFriend:
                return R.drawable.common_share_logo_wechat;
            case WeixinFriendCircle:
                return R.drawable.common_share_logo_wechatmoments;
            case QQ_Friend:
                return R.drawable.common_share_logo_qq;
            case QQ_Zone:
                return R.drawable.common_share_logo_qzone;
            default:
                return R.drawable.common_share_logo_sinaweibo;
        }
    }

    private static int title(CommonSharePlatform platform) {
        switch (platform) {
            case WeixinFriend:
                return R.string.share_plat_wechat;
            case WeixinFriendCircle:
                return R.string.share_plat_wechatmoments;
            case QQ_Friend:
                return R.string.share_plat_qq;
            case QQ_Zone:
                return R.string.share_plat_qqzone;
            default:
                return R.string.share_plat_sina;
        }
    }

    /** pages of up to PAGE_SIZE platforms */
    private class PlatformPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This is ceiling division: 4 platforms give (4 + 7) / 8 = 1 page, 9 give 16 / 8 = 2,
            // and 0 give no pages.
            return (mPlatforms.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so an entry added by showSina reaches the grid.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = (GridView) LayoutInflater.from(getContext())
                    .inflate(R.layout.common_share_widget_gridview, container, false);
            // For example, page 1 covers entries 8 up to min(16, size).
            int from = position * PAGE_SIZE;
            // subList is a view backed by mPlatforms; the only change to mPlatforms here is
            // followed by a rebuild of every page.
            final List<CommonSharePlatform> page = mPlatforms.subList(from, Math.min(from + PAGE_SIZE, mPlatforms.size()));
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return page.size();
                }

                @Override
                public Object getItem(int i) {
                    return page.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View convertView, ViewGroup parent) {
                    // Reuses a recycled item view when the grid offers one, and inflates a new one
                    // otherwise.
                    View item = convertView != null ? convertView : LayoutInflater.from(getContext())
                            .inflate(R.layout.common_share_widget_share_item, parent, false);
                    ((ImageView) item.findViewById(R.id.share_item_drawable)).setImageResource(icon(page.get(i)));
                    ((TextView) item.findViewById(R.id.share_item_title)).setText(title(page.get(i)));
                    return item;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // The dialog stays open after a tap; dismissing it is left to the listener or
                    // to the user.
                    onPlatformChosen(page.get(i));
                }
            });
            container.addView(grid);
            // The grid itself is the key object, which is why isViewFromObject compares by
            // identity.
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
