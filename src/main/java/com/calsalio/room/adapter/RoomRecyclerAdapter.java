/*
 * Shows a list of rooms, one row per room with its name and a delete button. It shares its list
 * with the page that owns it. Row and delete clicks go to the context when that context implements
 * IonSlidingViewClickListener. The page edits the shared list itself and then calls removeData to
 * refresh the rows.
 */
package com.calsalio.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.device.R;
import com.calsalio.room.model.RoomModel;

import java.util.List;

/**
 * 房间管理列表:每行房间名和删除按钮
 */
public class RoomRecyclerAdapter extends RecyclerView.Adapter<RoomRecyclerAdapter.RoomViewHolder> {

    private final Context mContext;
    /** 与页面共用的列表 */
    private final List<RoomModel> mRoomModels;
    private final IonSlidingViewClickListener mListener;

    public RoomRecyclerAdapter(Context context, List<RoomModel> roomModels) {
        this.mContext = context;
        this.mRoomModels = roomModels;
        // A context that does not implement the listener leaves it null, so clicks are then
        // ignored.
        this.mListener = context instanceof IonSlidingViewClickListener ? (IonSlidingViewClickListener) context : null;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.room_recycler_item, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, int position) {
        holder.tvName.setText(mRoomModels.get(position).getRoomName());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at click time rather than bind time, so it stays right
                // after rows above are removed. During a pending layout update it can be
                // RecyclerView.NO_POSITION (-1).
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.tvDelete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDeleteBtnCilck(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRoomModels == null ? 0 : mRoomModels.size();
    }

    /**
     * 页面已从共用列表中删掉该行,这里只刷新
     */
    public void removeData(int position) {
        // The rows after the removed one are rebound so their positions are current. For example,
        // deleting index 2 of 5 leaves 4 rooms and rebinds positions 2 and 3.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDelete;

        RoomViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_room_name);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_room_delete);
        }
    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
}
