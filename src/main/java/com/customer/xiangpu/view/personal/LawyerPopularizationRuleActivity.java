/*
 * Shows a list of rule entries fetched from the server for the current user in a pull-to-refresh
 * list. onCreate builds the views and then calls autoRefresh, whose refresh listener sends the
 * request. The response is handled on the main thread: the shared mRuleModelList is cleared and
 * refilled in place, and the adapter, built over that same list, is notified. Load-more is turned
 * off, so each refresh replaces the whole list. The disposable of the request is kept so onDestroy
 * can cancel it.
 */
package com.customer.xiangpu.view.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.LawyerPopularizationRuleModel;
import com.customer.xiangpu.model.request.personal.LawyerPopularizationRuleRequest;
import com.customer.xiangpu.model.response.personal.LawyerPopularizationRuleResponse;
import com.customer.xiangpu.view.personal.adapter.LawyerPopularizationRuleAdapter;
import com.customer.xiangpu.widget.SelfSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class LawyerPopularizationRuleActivity extends BaseActivity {

    private static final String TAG = LawyerPopularizationRuleActivity.class.getSimpleName();
    /**
     * Backing list shared by reference with mAdapter; it is only changed in place through clear
     * and addAll and is never reassigned after onCreate, so the adapter always sees the current
     * rows.
     */
    private List<LawyerPopularizationRuleModel> mRuleModelList;
    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private LawyerPopularizationRuleAdapter mAdapter;
    /**
     * Set in onSubscribe of each request, so after several refreshes it holds only the most recent
     * subscription.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initPageView because the adapter is constructed over this list.
        mRuleModelList = new ArrayList<>();
        setPageView(R.layout.activity_lawyer_popularization_rule);
        initTopView();
        initPageView();
        // Must follow initPageView, which creates mRefreshLayout and registers the listener that
        // actually starts the first load.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if no request has subscribed yet, for example when the activity is destroyed
        // before the first refresh runs.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_lawyer_popularization_rule);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Only pull-down refresh is used; the request has no paging parameters.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLawyerPopularizationRule();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new LawyerPopularizationRuleAdapter(this, mRuleModelList);
        mListView.setAdapter(mAdapter);
    }

    private void getLawyerPopularizationRule() {
        LawyerPopularizationRuleRequest request = new LawyerPopularizationRuleRequest(CustomerState.getInstance().getUserId());
        // The call runs on the io scheduler and delivers on the main thread, so onNext and onError
        // can touch the views and the list directly. The anonymous Subject is used only as the
        // Observer; Subject is abstract, so its own members are stubbed, and nothing subscribes to
        // it.
        ApiRetrofit.getInstance().getLawyerPopularizationRule(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<LawyerPopularizationRuleResponse>() {
            @Override
            protected void subscribeActual(Observer<? super LawyerPopularizationRuleResponse> observer) {
            }

            @Override
            public boolean hasObservers() {
                return false;
            }

            @Override
            public boolean hasThrowable() {
                return false;
            }

            @Override
            public boolean hasComplete() {
                return false;
            }

            @Override
            public Throwable getThrowable() {
                return null;
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(@NonNull LawyerPopularizationRuleResponse lawyerPopularizationRuleResponse) {
                Log.i(TAG, "response -- " + lawyerPopularizationRuleResponse.toString());
                // A result of "1" counts as success; any other value, including null, falls
                // through to the failure toast below. Both branches stop the refresh spinner.
                if (TextUtils.equals(lawyerPopularizationRuleResponse.getResult(), "1")) {
                    mRefreshLayout.finishRefresh();
                    mRuleModelList.clear();
                    mRuleModelList.addAll(lawyerPopularizationRuleResponse.getRuleList());
                    mAdapter.notifyDataSetChanged();
                    // An empty successful result still clears the old rows before the no-data
                    // toast is shown.
                    if (mRuleModelList.size() == 0) {
                        Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                mRefreshLayout.finishRefresh();
                Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Network or parsing errors end the same way as a non-success result: the spinner
                // stops and the old rows stay.
                mRefreshLayout.finishRefresh();
                Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
