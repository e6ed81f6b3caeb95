/*
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library, which no registry serves:
 * factory for the header every new SmartRefreshLayout shows.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreater {

    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
