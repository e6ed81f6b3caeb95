/*
 * Base class for activities that inflates the shared page_view layout: a top bar with back button,
 * title and option button above a FrameLayout content area. Subclasses fill that area through
 * setPageView instead of setContentView. Each setPageView also lays a hidden empty-state TextView
 * over the content, and showEmptyView and hideEmptyView swap between the two. One progress dialog
 * is created on first use and reused by every showProgressDialog overload and by
 * hideProgressDialog. Between onCreate and onDestroy a JPushReceiver stays registered, and
 * onResume and onPause are forwarded to JPushInterface.
 */
package com.customer.xiangpu.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.customer.xiangpu.JPushReceiver;
import com.customer.xiangpu.R;

public class BaseActivity extends FragmentActivity {

    protected View mTopView = null;
    protected ImageButton mBack = null;
    protected TextView mTitle = null;
    protected Button mOption = null;
    protected FrameLayout mMainView = null;
    /**
     * Holds the view most recently passed to setPageView. showEmptyView and hideEmptyView toggle
     * it, so it is null until setPageView has run.
     */
    private View mContent = null;

    /**
     * Recreated by every setPageView call; the previous one is removed along with the rest of the
     * content.
     */
    protected TextView mEmptyView = null;
    protected ProgressDialog mProgressDialog = null;
    private JPushReceiver mMessageReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMessageReceiver();  // used for receive msg
        // initView must run before setViewListener, which attaches listeners to buttons that
        // initView looks up. A subclass that called setContentView after super.onCreate would
        // replace page_view and leave these fields pointing at detached views.
        initView();
        setViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    //*********************************************极光推送*****************************
    //for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new JPushReceiver();
        IntentFilter filter = new IntentFilter();
        // The highest priority means ordered broadcasts reach this receiver before lower-priority
        // ones. Each onCreate registers a new receiver instance, and onDestroy unregisters it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void initView() {
        View view = View.inflate(this, R.layout.page_view, null);
        setContentView(view);
        mTopView = (View) view.findViewById(R.id.top_view);
        mBack = (ImageButton) view.findViewById(R.id.back);
        mTitle = (TextView) view.findViewById(R.id.title);
        mOption = (Button) view.findViewById(R.id.option);
        mMainView = (FrameLayout) view.findViewById(R.id.content);
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(BaseActivity.this, R.style.ActivityDialog);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        // Because it is not cancelable, the back key leaves it open. The OnCancelListener given to
        // showProgressDialog runs only if cancel() is called on the dialog.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shared by mBack and mOption, but only the back id has a case: it hides the keyboard and then
     * finishes. Option clicks do nothing until a subclass sets its own listener on mOption.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    hideSoftKeyBoard(mBack);
                    finish();
                    break;
            }
        }
    };

    private void setViewListener() {
        mBack.setOnClickListener(mOnClickListener);
        mOption.setOnClickListener(mOnClickListener);
    }

    public final void setPageView(View view) {
        if (view != null) {
            this.mMainView.removeAllViews();
            mContent = view;
            this.mMainView.addView(view);
            // The empty view is added after the page, so in the FrameLayout it draws on top when
            // shown. The old empty view went out with removeAllViews.
            initEmptyView();
        }
    }

    public final void setPageView(int layoutResId) {
        // An id of 0 is ignored and the current page stays in place.
        if (layoutResId != 0) {
            View view = View.inflate(this, layoutResId, null);
            this.mMainView.removeAllViews();
            mContent = view;
            this.mMainView.addView(view);
            initEmptyView();
        }
    }

    private void initEmptyView() {
        mEmptyView = new TextView(this);
        mEmptyView.setTextColor(Color.parseColor("#828282"));
        // setTextSize(float) takes scaled pixels, so this is 20sp.
        mEmptyView.setTextSize(20);
        mEmptyView.setGravity(Gravity.CENTER);
        mMainView.addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mEmptyView.setVisibility(View.GONE);
    }

    public void showEmptyView(String string) {
        // Needs an earlier setPageView, since mContent and mEmptyView are null before it runs.
        mContent.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(string);
    }

    public void showEmptyView(int resId) {
        mContent.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(resId);
    }

    public void hideEmptyView() {
        mContent.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public final void showTopView() {
        this.mTopView.setVisibility(View.VISIBLE);
    }

    public final void hideTopView() {
        this.mTopView.setVisibility(View.GONE);
    }

    public final void showProgressDialog(DialogInterface.OnCancelListener listener) {
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        mProgressDialog.setOnCancelListener(listener);
        // The dialog is shared, so the message is reset each time in case another overload changed
        // it.
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.show();
    }

    public final void showProgressDialog(int messageId, DialogInterface.OnCancelListener listener) {
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        // 0 is not a valid resource id, so it selects the default loading text.
        if (messageId == 0) {
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
        } else {
            mProgressDialog.setMessage(getResources().getString(messageId));
        }
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    public final void showProgressDialog(String message, DialogInterface.OnCancelListener listener) {
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        // A null or empty message falls back to the default loading text.
        if (TextUtils.isEmpty(message)) {
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
        } else {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    public final void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void hideSoftKeyBoard(View view) { // invoke this method in Activity
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftKeyBoard() { // invoke this method in Activity
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Every view in the window shares one window token, so the back button serves when no view
        // is given.
        inputMethodManager.hideSoftInputFromWindow(mBack.getWindowToken(), 0);
    }

    public void showSoftKeyBoard(View view) {
        // showSoftInput acts on the focused view, so focus is requested first. SHOW_FORCED keeps
        // the keyboard up until it is hidden explicitly.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
