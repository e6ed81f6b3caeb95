/*
 * Fragment version of the BaseActivity page: onCreateView inflates the same page_view layout,
 * binds the top bar and content area, and returns it, and subclasses place their own view with
 * setPageView. The back button finishes the host activity. A progress dialog is created on first
 * use and reused by every showProgressDialog overload. There is no empty view and no push receiver
 * here.
 */
package com.customer.xiangpu.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.customer.xiangpu.R;

public class BaseFragment extends Fragment {

    private View mPageView = null;

    protected View mTopView = null;
    protected ImageButton mBack = null;
    protected TextView mTitle = null;
    protected Button mOption = null;
    protected FrameLayout mMainView = null;

    protected ProgressDialog mProgressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container go unused, and page_view is inflated without a parent. The
        // fields stay null until this runs, so setPageView called earlier would fail on mMainView.
        initView();
        return mPageView;
    }

    private void initView() {
        mPageView = View.inflate(getActivity(), R.layout.page_view, null);
        mTopView = (View) mPageView.findViewById(R.id.top_view);
        mBack = (ImageButton) mPageView.findViewById(R.id.back);
        mTitle = (TextView) mPageView.findViewById(R.id.title);
        mOption = (Button) mPageView.findViewById(R.id.option);
        mMainView = (FrameLayout) mPageView.findViewById(R.id.content);

        // Only the back button gets a listener; mOption has none until a subclass sets one.
        mBack.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Ends the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;
            }
        }
    };

    public final void setPageView(View view) {
        if (view != null) {
            this.mMainView.removeAllViews();
            this.mMainView.addView(view);
        }
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), R.style.ActivityDialog);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.setCancelable(false);
    }

    public final void showProgressDialog() {
        // Built once on first use and shared by every overload, so hideProgressDialog dismisses
        // the one dialog that is shown.
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.show();
    }

    public final void showProgressDialog(int messageId) {
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        // Unlike the String overload, this has no fallback: messageId must be a valid string
        // resource, since getString throws for an unknown id such as 0.
        mProgressDialog.setMessage(getResources().getString(messageId));
        mProgressDialog.show();
    }

    public final void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        if (TextUtils.isEmpty(message)) {
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
        } else {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    public final void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
