/*
 * Shows a paged list of consultations returned by getLawyerAnswerConsultationList for the current
 * user, twenty at a time, and opens a detail screen when a row is tapped. onCreate sets up the
 * views and list, and autoRefresh starts the first load through the refresh listener. Refresh
 * requests page 1 and load-more requests the page after the rows already held. The shared flag
 * mIsRefresh, set just before each request, decides in the response handler whether the list is
 * replaced or extended and which indicator stops. The click listener reads the same list by
 * position to build the detail intent.
 */
package com.customer.xiangpu.view.home.lawyer;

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
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.adapter.HistoryConsultationAdapter;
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

public class LawyerAnswerConsultationActivity extends BaseActivity {

    private static final String TAG = LawyerAnswerConsultationActivity.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private HistoryConsultationAdapter mAdapter;
    /**
     * Rows behind the adapter and the click handler alike. A successful refresh clears them and
     * each successful page is appended; the list's size sets the next page number and whether
     * load-more stays enabled.
     */
    private List<ConsultationModel> mConsultationModelList;
    /**
     * True for pull-to-refresh and false for load-more. The callbacks read it when the reply comes
     * back, so it reflects the latest gesture rather than the request that produced the reply.
     */
    private boolean mIsRefresh = true;
    /**
     * Only the newest request's subscription is kept, since each onSubscribe replaces it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_lawyer_answer_consultation);
        // Created before initPageView passes it to the adapter; creating it later would hand the
        // adapter null.
        mConsultationModelList = new ArrayList<>();
        initTopView();
        initPageView();
        // Fires onRefresh on the listener, loading page 1 of 20 rows as soon as the screen opens.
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
        // Null when no request has subscribed yet; when set, only the most recent request is
        // disposed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_lawyer_answer_consultation);
        // INVISIBLE keeps the option view's space in the title bar while hiding it.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = findViewById(R.id.list_view);
        mAdapter = new HistoryConsultationAdapter(this, mConsultationModelList, HistoryConsultationAdapter.TYPE_LAWYER);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * pageNo counts from 1. Work runs on the io scheduler and results arrive on the main thread,
     * which lets the callbacks update views and the list without switching threads.
     */
    private void getLawyerAnswerConsultationList(final int pageSize, final int pageNo) {
        final ConsultationListRequest request =
                new ConsultationListRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo, "");
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getLawyerAnswerConsultationList(request)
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
                        // Stored so onDestroy can stop delivery after the activity is finished.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationListResponse consultationListResponse) {
                        Log.i(TAG, "response -- " + consultationListResponse.toString());
                        // Only a result of exactly "1" counts as success. Any other value, null
                        // included, shows loading_fail, stops the indicator and leaves the list
                        // unchanged.
                        if (TextUtils.equals(consultationListResponse.getResult(), "1")) {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mConsultationModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            // After a refresh the list was emptied just above, so it now holds
                            // page 1 only; on load-more the new page follows the existing rows.
                            mConsultationModelList.addAll(consultationListResponse.getConsultationModelList());
                            mAdapter.notifyDataSetChanged();
                            // Load-more is switched off once the loaded rows match the server's
                            // count. For a count of 25, the first page gives 20 (still enabled)
                            // and the second gives 25, which disables it.
                            if (mConsultationModelList.size() == consultationListResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }
                            // Runs only on a successful reply, so an empty result shows no_data
                            // instead of loading_fail.
                            if (mConsultationModelList.size() == 0) {
                                Toast.makeText(LawyerAnswerConsultationActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LawyerAnswerConsultationActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport or parsing errors come here: the list keeps its rows and only
                        // the indicator for the current gesture is stopped.
                        Toast.makeText(LawyerAnswerConsultationActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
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
            // Set before the call so the reply is appended. With 60 rows held the request is page
            // 4; with none it is page 1.
            mIsRefresh = false;
            // pages hold 20 items; request the page after the ones already loaded
            getLawyerAnswerConsultationList(20, mConsultationModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;
            // Refresh always asks for page 1; the reply then drops the old rows before adding the
            // new ones.
            getLawyerAnswerConsultationList(20, 1);
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes mConsultationModelList directly, so the row's id and
            // status are read from the list as it stands at the moment of the tap.
            Intent intent = new Intent(LawyerAnswerConsultationActivity.this, ConsultationDetailActivity.class);
            intent.putExtra("consultationId", mConsultationModelList.get(position).getId());
            // ConsultationDetailActivity receives the row through the extras keyed
            // "consultationId" and "status".
            intent.putExtra("status", mConsultationModelList.get(position).getStatus());
            startActivity(intent);
        }
    };
}
