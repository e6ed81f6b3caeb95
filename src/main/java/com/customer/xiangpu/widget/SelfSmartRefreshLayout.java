package com.customer.xiangpu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh container, declared in layouts around each list page. Screens
 * attach their listener, start the first load with autoRefresh and end each load with
 * finishRefresh or finishLoadmore.
 */
public class SelfSmartRefreshLayout extends SmartRefreshLayout {

    public SelfSmartRefreshLayout(Context context) {
        super(context);
    }

    public SelfSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
