/*
 * Fills each friend row with the avatar, given as a URI to a Fresco SimpleDraweeView, and the
 * friend's name, and keeps an optional OnAuthorizedDevicesClick listener set through its setter.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.R;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.friend.model.FriendModel;

import java.util.List;

public class FriendListAdapter  extends CommonAdapter<FriendModel> {
    OnAuthorizedDevicesClick mOnAuthorizedDevicesClick;
    public  FriendListAdapter(Context context, List<FriendModel> mDatas, int itemLayoutId){
        super(context, mDatas, itemLayoutId);
    }
    @Override
    public void convert(CommonViewHolder helper, final FriendModel friendModel) {
        SimpleDraweeView mImageViewAvatar=helper.getView(R.id.imageView_FriendListListViewItemAvatar);
        // The avatar string must be non-null, since Uri.parse rejects null.
        mImageViewAvatar.setImageURI(Uri.parse(friendModel.getAvatar()));
        TextView textViewName=helper.getView(R.id.textView_FriendListListViewItemName);
        textViewName.setText(friendModel.getFriendName());
    }

    public void setOnAuthorizedDevicesClick(OnAuthorizedDevicesClick onAuthorizedDevicesClick){
        mOnAuthorizedDevicesClick=onAuthorizedDevicesClick;
    }

    /**
     * Callback that receives the FriendModel whose authorized devices are asked for.
     */
    public interface  OnAuthorizedDevicesClick{
        void getDevices(FriendModel friendModel);
    }

}
