/*
 * Contract for downloading one item tied to a RecyclerView row's holder.
 */
package com.calsalio.c_sleep.music.down;

import android.support.v7.widget.RecyclerView;

public interface IDownLoadManager<T,V extends RecyclerView.ViewHolder> {
    void downTask(T t,V viewHolder);

}
