/*
 * Hooks a header implements to follow a MaterialRefreshLayout through begin, pull with a fraction,
 * release with an overscroll distance, refreshing and completion.
 */
package com.calsalio.c_sleep.ui.widget.materialrefreshlayout;

public interface MaterialHeadListener {

    void onBegin(MaterialRefreshLayout materialRefreshLayout);

    void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRelease(MaterialRefreshLayout materialRefreshLayout, float overScrollTopDistance);

    void onRefreshing(MaterialRefreshLayout materialRefreshLayout);

    void onComlete(MaterialRefreshLayout materialRefreshLayout);
}
