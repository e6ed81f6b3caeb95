/*
 * Shows consultations waiting to be grabbed as a pull-to-refresh list fetched in pages of 20, and
 * lets an examined user claim one with a single tap. Refresh asks for page 1, and load-more asks
 * for the page that the current row count falls into. The observer in getWaitGrabConsultationList
 * then replaces or extends mConsultationModelList and stops the spinner that mIsRefresh points to.
 * The grab button calls grabConsultation straight away, and a successful answer removes that row
 * locally. Both request disposables are kept in fields and released in onDestroy.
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
import com.customer.xiangpu.model.request.home.GrabConsultationRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.OnCommonClickListener;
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

public class WaitGrabConsultationActivity extends BaseActivity {
    private static final String TAG = WaitGrabConsultationActivity.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private HomeConsultationAdapter mAdapter;

    /**
     * Rows held in server order. Their count sets the next page number and how many leading rows
     * of a returned page are already present.
     */
    private List<ConsultationModel> mConsultationModelList;
    /**
     * Written when a gesture fires and read when the response lands: true means clear the list and
     * end the refresh, false means append and end the load-more. Overlapping gestures leave the
     * value of the later one.
     */
    private boolean mIsRefresh = true;
    /**
     * Holds only the most recent list request's handle, because each call replaces it.
     */
    private Disposable mDisposable;
    /**
     * Handle of the latest grab request, released in onDestroy.
     */
    private Disposable mGrabDisposable;

    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            mIsRefresh = false;

            // With 20 held this asks for page 2. With 33 held, after seven grabs from 40, it asks
            // for page 2 again, and onNext keeps only the 7 rows past the 13 already held.
            getWaitGrabConsultationList(
                    20,
                    mConsultationModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;

            // A refresh always restarts at page 1, and onNext clears the list before adding.
            getWaitGrabConsultationList(
                    20,
                    1);
        }
    };

    private final OnCommonClickListener mOnCommonClickListener = new OnCommonClickListener() {
        @Override
        public void onCommonClick(int position) {
            // Grabbing is allowed only for examined users; others see a toast and no request is
            // made.
            if (!CustomerState.getInstance().isExamined()) {
                Toast.makeText(
                        WaitGrabConsultationActivity.this,
                        R.string.toast_no_pass_examine,
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                // The grab is sent at once on the tap, with no confirmation. position indexes
                // mConsultationModelList directly.
                grabConsultation(mConsultationModelList.get(position));
            }
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(WaitGrabConsultationActivity.this, ConsultationDetailActivity.class);
            // The detail screen receives the row's id and status under the keys "consultationId"
            // and "status".
            intent.putExtra("consultationId", mConsultationModelList.get(position).getId());
            intent.putExtra("status", mConsultationModelList.get(position).getStatus());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_wait_grab_consultation);

        // Must exist before initPageView, which builds the adapter over it.
        mConsultationModelList = new ArrayList<>();

        initTopView();
        initPageView();

        // Starts the layout's refresh, which calls onRefresh and fetches the first page.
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
        // Disposing cuts off a pending list response so it cannot update views after destruction.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mGrabDisposable != null) {
            mGrabDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_wait_grab_consultation);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new HomeConsultationAdapter(
                WaitGrabConsultationActivity.this,
                mConsultationModelList,
                HomeConsultationAdapter.TYPE_GRAB,
                true,
                mOnCommonClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    private void getWaitGrabConsultationList(int pageSize, int pageNo) {
        ConsultationListRequest request = new ConsultationListRequest(
                CustomerState.getInstance().getUserId(),
                pageSize,
                pageNo
        );
        Log.i(TAG, "request -- " + request.toString());

        // The request runs on the io scheduler, and the answer is observed on the main thread
        // because the handlers change views. Only onSubscribe, onNext and onError of this Subject
        // do any work.
        ApiRetrofit.getInstance()
                .getWaitGrabConsultationList(request)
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
                        // Stored so the request can be cancelled in onDestroy.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationListResponse consultationListResponse) {
                        Log.i(TAG, "response -- " + consultationListResponse.toString());

                        // Success is exactly the result "1"; a null or any other value shows the
                        // loading-failure toast.
                        if (TextUtils.equals(consultationListResponse.getResult(), "1")) {
                            if (mIsRefresh) {
                                // Clearing here makes the size zero, so the skip computed below
                                // keeps the whole first page.
                                mConsultationModelList.clear();

                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            // A row grabbed here has left the server's list too, so
                            // the page asked for can begin with rows already held. Only the
                            // rows past them are added.
                            List<ConsultationModel> rows = consultationListResponse.getConsultationModelList();
                            // Worked case: 60 held and 5 grabbed leaves 55. Load-more asks for
                            // page 55 / 20 + 1 = 3, whose first 15 rows are already here, and 55 %
                            // 20 = 15 skips them. If the page is shorter than the skip, Math.min
                            // clamps the start so subList gets an empty range rather than
                            // throwing.
                            mConsultationModelList.addAll(rows.subList(Math.min(mConsultationModelList.size() % 20, rows.size()), rows.size()));
                            mAdapter.notifyDataSetChanged();

                            // The footer is turned off once the rows held match the server's count
                            // and turned back on otherwise, so after a refresh it reflects the new
                            // total.
                            if (mConsultationModelList.size() == consultationListResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }

                            // Shown only when the list is empty after the update, not when a
                            // load-more merely adds nothing.
                            if (mConsultationModelList.size() == 0) {
                                Toast.makeText(
                                        WaitGrabConsultationActivity.this,
                                        R.string.no_data,
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            // A result other than "1" leaves the rows untouched and just ends the
                            // spinner that was running.
                            Toast.makeText(
                                    WaitGrabConsultationActivity.this,
                                    R.string.loading_fail,
                                    Toast.LENGTH_SHORT
                            ).show();
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing errors follow the same path: toast, rows unchanged,
                        // spinner ended.
                        Toast.makeText(
                                WaitGrabConsultationActivity.this,
                                R.string.loading_fail,
                                Toast.LENGTH_SHORT
                        ).show();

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

    private void grabConsultation(final ConsultationModel model) {
        // Closed in both onNext and onError, so every ending of the request dismisses it.
        showProgressDialog(R.string.grabbing_consultation, null);

        // Carries the user id and the id of the consultation being claimed.
        GrabConsultationRequest request = new GrabConsultationRequest(
                CustomerState.getInstance().getUserId(),
                model.getId()
        );
        Log.i(TAG, "request -- " + request.toString());

        ApiRetrofit.getInstance()
                .grabConsultation(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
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
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so onDestroy can dispose it.
                        mGrabDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());

                        // The dialog is dismissed first, whatever the result.
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(
                                    WaitGrabConsultationActivity.this,
                                    R.string.grab_consultation_success,
                                    Toast.LENGTH_SHORT
                            ).show();

                            // The row leaves the list once the server accepts the grab.
                            // remove(Object) matches the same object picked at tap time, and the
                            // shorter list is what the next load-more's skip corrects for.
                            mConsultationModelList.remove(model);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // On a refused grab the row stays listed, so the tap can be repeated.
                            Toast.makeText(
                                    WaitGrabConsultationActivity.this,
                                    R.string.grab_consultation_failed,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error also keeps the row, after dismissing the progress dialog.
                        hideProgressDialog();
                        Toast.makeText(
                                WaitGrabConsultationActivity.this,
                                R.string.grab_consultation_failed,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
