/*
 * Shows a paged list of ranking statistics for the current user, fetched from the server twenty
 * rows at a time. onCreate builds the list and views, then autoRefresh starts the first load
 * through the refresh listener. Pull-to-refresh asks for page 1 and load-more asks for the next
 * page, both through getLawyerAnswerRankingStatistics. The shared flag mIsRefresh, set by the
 * listener just before each request, tells the response handler whether to replace or extend
 * mRankingModelList and which indicator to stop. The latest subscription is kept so onDestroy can
 * dispose it.
 */
package com.customer.xiangpu.view.home.lawyer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.ConsultationAnswerRankingModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationAnswerRankingRequest;
import com.customer.xiangpu.model.response.home.ConsultationAnswerRankingResponse;
import com.customer.xiangpu.view.home.adapter.ConsultationAnswerRankingAdapter;
import com.customer.xiangpu.view.home.normal.HistoryPrivacyConsultationFragment;
import com.customer.xiangpu.widget.SelfSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class ConsultationAnswerRankingStatisticsActivity extends BaseActivity {

    private static final String TAG = HistoryPrivacyConsultationFragment.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private ConsultationAnswerRankingAdapter mAdapter;
    /**
     * Rows behind the adapter. A successful refresh clears them and each successful page is
     * appended, so the list's size also sets the next page number and the load-more switch.
     */
    private List<ConsultationAnswerRankingModel> mRankingModelList;
    /**
     * True for pull-to-refresh and false for load-more. The handler reads it when the response
     * arrives rather than when the request is made, so it reflects the most recent gesture.
     */
    private boolean mIsRefresh = true;
    /**
     * Holds only the most recent request's subscription, because each onSubscribe overwrites it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before initPageView hands it to the adapter, or the adapter would be
        // built over null.
        mRankingModelList = new ArrayList<>();
        setPageView(R.layout.activity_consultation_answer_statistics);
        initTopView();
        initPageView();
        // Triggers onRefresh in the listener, so the first page (pageNo 1, 20 rows) loads without
        // a user gesture.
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
        // Null if no request has subscribed yet; otherwise only the last request is disposed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_history_statistics);
        // INVISIBLE hides the option view but keeps its space in the title bar layout.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = findViewById(R.id.list_view);
        mAdapter = new ConsultationAnswerRankingAdapter(this, mRankingModelList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * pageNo counts from 1. The request runs on the io scheduler and is delivered on the main
     * thread, so the callbacks below can touch the views and the list directly.
     */
    private void getLawyerAnswerRankingStatistics(final int pageSize, final int pageNo) {
        final ConsultationAnswerRankingRequest request =
                new ConsultationAnswerRankingRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getLawyerAnswerRankingStatistics(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ConsultationAnswerRankingResponse>() {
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
                    protected void subscribeActual(Observer<? super ConsultationAnswerRankingResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can cut off delivery once the activity is gone.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationAnswerRankingResponse consultationAnswerRankingResponse) {
                        Log.i(TAG, "response -- " + consultationAnswerRankingResponse.toString());
                        // Only a result of exactly "1" counts as success. Any other value, null
                        // included, shows loading_fail, stops the indicator and leaves the list
                        // unchanged.
                        if (TextUtils.equals(consultationAnswerRankingResponse.getResult(), "1")) {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mRankingModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            // On a refresh the list was just emptied, so after this line it holds
                            // only page 1; on load-more the page is added after the rows already
                            // shown.
                            mRankingModelList.addAll(consultationAnswerRankingResponse.getRankingModelList());
                            mAdapter.notifyDataSetChanged();
                            // Load-more stays enabled until the loaded rows equal the server's
                            // count. With a count of 45, pages of 20, 20 and 5 give sizes 20, 40
                            // and 45, and only at 45 is it switched off.
                            if (mRankingModelList.size() == consultationAnswerRankingResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }
                            // Checked only after a successful reply, so an empty result shows
                            // no_data rather than loading_fail.
                            if (mRankingModelList.size() == 0) {
                                Toast.makeText(ConsultationAnswerRankingStatisticsActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ConsultationAnswerRankingStatisticsActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network and parsing failures end here: the list is left as it was, and
                        // only the indicator for the current gesture is stopped.
                        Toast.makeText(ConsultationAnswerRankingStatisticsActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                        if (mIsRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Set before the request so the reply appends instead of replacing. With 40 rows
            // loaded the next request is page 3; with none loaded it is page 1.
            mIsRefresh = false;
            // pages hold 20 items; request the page after the ones already loaded
            getLawyerAnswerRankingStatistics(20, mRankingModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;
            // A refresh always restarts from page 1, and the reply then clears the old rows.
            getLawyerAnswerRankingStatistics(20, 1);
        }
    };
}
