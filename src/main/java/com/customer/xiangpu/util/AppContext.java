/*
 * Holds two pieces of process-wide state. One is the application Context, kept statically for
 * helpers such as UIKit. The other is a list of activities that are registered one by one and then
 * finished together by doFinishActivity, which empties the list afterwards. The list methods all
 * lock the single instance.
 */
package com.customer.xiangpu.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// app相关的单例对象
public class AppContext {
    public static final long TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP =  2000;

    private static AppContext mInstance = null;
    private static Context mContext = null;

    private List<Activity> mFinishList = null;

    private AppContext() {
        mFinishList = new ArrayList<Activity>();
    }

    /**
     * Created lazily on the first call; the class-level lock keeps two threads from building
     * separate instances.
     */
    public synchronized static AppContext getInstance() {
        if (mInstance == null) {
            mInstance = new AppContext();
        }
        return mInstance;
    }

    /**
     * Null and already-registered activities are ignored, so doFinishActivity finishes each
     * activity at most once per batch.
     */
    public synchronized void addFinishActivity(Activity activity) {
        if (activity != null) {
            if (!mFinishList.contains(activity)) {
                mFinishList.add(activity);
            }
        }
    }
    public synchronized void removeFinishActivity(Activity activity) {
        mFinishList.remove(activity);
    }
    public synchronized void clearFinishActivity() {
        mFinishList.clear();
    }
    public synchronized void doFinishActivity() {
        Log.i("fuck", "size = " + mFinishList.size());
        for (int i = 0; i < mFinishList.size(); ++i) {
            Activity activity = mFinishList.get(i);
            if (activity != null) {
                Log.i("fuck", "activity = " + activity.getClass());
                activity.finish();
            }
        }
        // Cleared afterwards so that a later batch does not call finish on these activities again.
        clearFinishActivity();
    }

    public static void setAppContext(Context context) {
        // Stores the application context instead of the argument, so the static field does not
        // keep an Activity alive. Until this runs, getAppContext returns null, and a null argument
        // throws.
        mContext = context.getApplicationContext();
    }
    public static Context getAppContext() {
        return mContext;
    }

}
