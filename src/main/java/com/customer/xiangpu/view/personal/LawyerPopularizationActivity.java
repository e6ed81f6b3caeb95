/*
 * Shows a ranking list for the current user in a pull-to-refresh list. onCreate first creates the
 * backing list, then builds the views and starts an automatic refresh. Each refresh requests page
 * 1 with 20 rows and, on a success result, replaces the list contents and notifies the adapter.
 * Load-more is turned off, so only that first page is ever shown. The title bar's option view
 * opens a rule screen, and the latest request's Disposable is disposed in onDestroy.
 */
package com.customer.xiangpu.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.LawyerPopularizationRankingModel;
import com.customer.xiangpu.model.request.personal.LawyerPopularizationRankingRequest;
import com.customer.xiangpu.model.response.personal.LawyerPopularizationRankingResponse;
import com.customer.xiangpu.view.personal.adapter.LawyerPopularizationAdapter;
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

public class LawyerPopularizationActivity extends BaseActivity {

    private static final String TAG = LawyerPopularizationActivity.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place,
     * never replaced.
     */
    private List<LawyerPopularizationRankingModel> mRankingModelList;
    private LawyerPopularizationAdapter mAdapter;
    private Disposable mDisposable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before initPageView, because the adapter is built there with this list.
        mRankingModelList = new ArrayList<>();
        setPageView(R.layout.activity_lawyer_popularization);
        initTopView();
        initPageView();
        // Fires the refresh listener, so the first load starts without any user action.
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
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_lawyer_popularization);
        mOption.setText(R.string.lawyer_popularization_rule);
        // Places the option view at the right of the title bar, vertically centred, with a
        // 20-pixel right margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 20, 0);
        mOption.setLayoutParams(params);
        // This listener handles only the option id and ignores any other view.
        mOption.setOnClickListener(mOnClickListener);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.option:
                    startActivity(new Intent(LawyerPopularizationActivity.this, LawyerPopularizationRuleActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        // With load-more off, no page after the first is ever requested.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The first page, 20 rows (pageNo, pageSize).
                getLawyerPopularizationRanking(1, 20);
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new LawyerPopularizationAdapter(LawyerPopularizationActivity.this, mRankingModelList);
        mListView.setAdapter(mAdapter);
    }

    private void getLawyerPopularizationRanking(int pageNo, int pageSize) {
        // The request constructor takes pageSize before pageNo, the reverse of this method's
        // parameter order.
        LawyerPopularizationRankingRequest request = new LawyerPopularizationRankingRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo);
        ApiRetrofit.getInstance().getLawyerPopularizationRanking(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subject<LawyerPopularizationRankingResponse>() {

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
                protected void subscribeActual(Observer<? super LawyerPopularizationRankingResponse> observer) {
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Each request overwrites the stored Disposable, so onDestroy disposes only
                    // the latest one.
                    mDisposable = d;
                }

                @Override
                public void onNext(@NonNull LawyerPopularizationRankingResponse lawyerPopularizationRankingResponse) {
                    Log.i(TAG, "response -- " + lawyerPopularizationRankingResponse.toString());
                    // The refresh indicator stops before the result is checked, so it stops on
                    // both branches.
                    mRefreshLayout.finishRefresh();
                    if (TextUtils.equals(lawyerPopularizationRankingResponse.getResult(), "1")) {
                        // Each refresh replaces the entries shown. getRankingList must not be null
                        // here, or addAll throws a NullPointerException.
                        mRankingModelList.clear();
                        mRankingModelList.addAll(lawyerPopularizationRankingResponse.getRankingList());
                        mAdapter.notifyDataSetChanged();
                        // no_data appears only when the list is empty.
                        if (mRankingModelList.size() == 0) {
                            Toast.makeText(LawyerPopularizationActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a non-success result the earlier entries stay on screen, and only a
                        // toast is shown.
                        Toast.makeText(LawyerPopularizationActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // An error only ends the refresh animation: no toast is shown, and the list
                    // keeps its previous entries.
                    mRefreshLayout.finishRefresh();
                }

                @Override
                public void onComplete() {
                }
            });
    }

}
