/*
 * Shows a paged list of public consultations with pull-to-refresh and load-more, and opens a
 * detail screen for a tapped row. The refresh listener records in mIsRefresh whether the request
 * is a refresh or a load-more, then calls getAllPublicConsultationList. The response handler reads
 * that flag to decide whether to replace or append rows in mConsultationModelList, which the
 * adapter also displays, and which indicator to close. Row taps open the detail screen directly.
 * The adapter's own click callback does the same, but only for accounts that have passed
 * examination.
 */
package com.customer.xiangpu.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.view.home.adapter.HomeConsultationAdapter;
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

/**
 * Function:公共咨询列表
 */

public class AllPublicConsultationActivity extends BaseActivity {

    private static final String TAG = AllPublicConsultationActivity.class.getSimpleName();
    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    /**
     * Backing list shared with the adapter. Responses clear it or append to it in place and then
     * notify the adapter, so it must remain the same instance that was handed over in
     * initPageView.
     */
    private List<ConsultationModel> mConsultationModelList;
    private HomeConsultationAdapter mAdapter;
    /**
     * Set by the listener just before each request and read when that request's result or error
     * arrives. Starts true so the first autoRefresh replaces the list.
     */
    private boolean mIsRefresh = true;
    /**
     * Holds the latest list subscription so onDestroy can dispose it. Each new request overwrites
     * it.
     */
    private Disposable mDisposable;
    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Must be set before the request so the response appends rows and closes the load-more
            // indicator.
            mIsRefresh = false;
            // The next page number comes from the row count at 20 rows per page. For example, 40
            // held rows gives 40 / 20 + 1, so page 3 is requested.
            getAllPublicConsultationList(20,
                    mConsultationModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;
            // Refresh always restarts at page 1. The response handler clears the list before
            // adding the new rows.
            getAllPublicConsultationList(20, 1);
        }
    };
    private final OnCommonClickListener mOnCommonClickListener = new OnCommonClickListener() {
        @Override
        public void onCommonClick(int position) {
            // Unexamined accounts get a toast and stay on the list.
            if (!CustomerState.getInstance().isExamined()){
                Toast.makeText(AllPublicConsultationActivity.this,
                        R.string.toast_no_pass_examine, Toast.LENGTH_SHORT).show();
            } else {
                // The row's grab or reply is offered on its detail screen.
                mOnItemClickListener.onItemClick(mListView, null, position, position);
            }
        }
    };
    private final AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the row's id and status. The detail screen closes at once when the id
                    // is empty, and it uses the status to choose its action button.
                    Intent intent = new Intent(AllPublicConsultationActivity.this, ConsultationDetailActivity.class);
                    intent.putExtra("consultationId",
                            mConsultationModelList.get(position).getId());
                    intent.putExtra("status",
                            mConsultationModelList.get(position).getStatus());
                    startActivity(intent);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_all_public_consultation);
        mConsultationModelList = new ArrayList<>();
        initTopView();
        initPageView();
        // Fires onRefresh through the listener registered in initPageView, so it must run after
        // initPageView. The first page then loads with mIsRefresh still true.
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
        // Null when no request has subscribed yet.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView(){
        mTitle.setText(R.string.title_activity_all_public_consultation);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView(){
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);
        mListView = findViewById(R.id.list_view);
        // The adapter receives the shared list and the examined-gated click callback.
        mAdapter = new HomeConsultationAdapter(this, mConsultationModelList,
                HomeConsultationAdapter.TYPE_REPLY, false, mOnCommonClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 获取全部的咨询列表
     */
    private void getAllPublicConsultationList(int pageSize, final int pageNum){
        // Builds the paged request, with an empty string as its first argument.
        ConsultationListRequest request = new ConsultationListRequest("",
                pageSize, pageNum);
        Log.i(TAG, "request -- " + request.toString());
        // The request runs on the IO scheduler, and results come back on the main thread, where
        // the views and the shared list are changed.
        ApiRetrofit.getInstance().getAllPublicConsultationList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ConsultationListResponse>() {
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
                    protected void subscribeActual(Observer<? super ConsultationListResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can dispose the subscription.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationListResponse consultationListResponse) {
                        Log.i(TAG, "response -- " + consultationListResponse.toString());
                        // Only result "1" changes the list. Any other result only closes the
                        // indicator, as onError does.
                        if (TextUtils.equals(consultationListResponse.getResult(), "1")){
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mConsultationModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            mConsultationModelList.addAll(consultationListResponse.getConsultationModelList());
                            mAdapter.notifyDataSetChanged();
                            // Load-more is switched off once the held row count equals the
                            // server's total. For example, with a total of 45, holding 45 rows
                            // disables it, while holding 40 keeps it on.
                            if (mConsultationModelList.size() == consultationListResponse.getCount()){
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }
                        } else {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Closes whichever indicator this request opened so it stops spinning.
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
}
