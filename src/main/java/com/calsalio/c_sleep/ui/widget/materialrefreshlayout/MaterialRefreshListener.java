/*
 * Refresh callback where only onRefresh is required; the load-more and finish hooks default to
 * doing nothing.
 */
package com.calsalio.c_sleep.ui.widget.materialrefreshlayout;

public abstract class MaterialRefreshListener {

    /** 下拉刷新监听器 */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** 上拉加载监听器 */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {}
}
