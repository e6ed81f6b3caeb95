/*
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library, which no registry serves:
 * the header shown above the content while pulling down and while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The view placed above the content. */
    View getView();

    /** Called while the content is pulled; percent is the offset over the trigger distance. */
    void onPulling(float percent);

    /** Called when a refresh starts (released past the trigger, or autoRefresh). */
    void onRefreshing();

    /** Called when the refresh ends (finishRefresh) or the pull is let go before the trigger. */
    void onFinish();
}
