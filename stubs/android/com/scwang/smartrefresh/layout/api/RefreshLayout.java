/*
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library, which no registry serves:
 * the refresh container as seen by listeners and header creators.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {

    /** Ends the refreshing state started by a pull down or by autoRefresh. */
    RefreshLayout finishRefresh();

    /** Ends the loading state started by a pull up. */
    RefreshLayout finishLoadmore();

    /** Whether a pull up at the bottom may start loading more. */
    RefreshLayout setEnableLoadmore(boolean enable);

    /** Starts refreshing at once, as if pulled down; returns false when already busy. */
    boolean autoRefresh();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);
}
