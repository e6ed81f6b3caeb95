/*
 * Sets up app-wide services once per process, before any activity starts: the shared app context,
 * the API client, the Fresco image pipeline, JPush with debug mode on, and a MaterialHeader as
 * SmartRefreshLayout's default pull-to-refresh header. It also wraps the default
 * uncaught-exception handler so each crash is first logged under this class's tag.
 */
package com.customer.xiangpu;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.util.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class XiangPuApplication extends Application {
    private static final String TAG = XiangPuApplication.class.getSimpleName();

    @Override
    public void onCreate() {

        super.onCreate();
        AppContext.setAppContext(this);
        ApiRetrofit.getInstance().init();
        Fresco.initialize(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The creator builds a new header from each layout's own context whenever a refresh layout
        // asks for its default header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                return new MaterialHeader(context);
            }
        });
        // the system's handler still ends the process after the exception is logged
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

                Log.e(TAG, e.getMessage(), e);
                // When there was no earlier handler, the exception is only logged and nothing else
                // handles it.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }
}
