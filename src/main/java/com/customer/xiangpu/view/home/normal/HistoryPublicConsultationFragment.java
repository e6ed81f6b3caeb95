/*
 * Lists the signed-in customer's history of normal public consultations with pull-to-refresh and
 * paging, and lets each entry be closed or opened. onCreateView inflates the layout, wires the
 * list in initPageView, and calls autoRefresh. The refresh and load-more callbacks in
 * mOnRefreshLoadMoreListener record the mode in mIsRefresh and call getPublicConsultationList.
 * That method's main-thread onNext either replaces or extends mConsultationModelList and stops the
 * matching spinner. The adapter, the close callback and the item-click listener all read that one
 * list by position. closeConsultation marks matching rows in place after a successful server
 * reply, and onDestroyView disposes the stored subscriptions.
 */
package com.customer.xiangpu.view.home.normal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.CloseConsultationRequest;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.OnCommonClickListener;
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

public class HistoryPublicConsultationFragment extends Fragment {

    private static final String TAG = HistoryPublicConsultationFragment.class.getSimpleName(); // 标签

    /**
     * Handed to the adapter by reference and assigned only in onCreate, so every update is made in
     * place to keep the adapter in step.
     */
    private List<ConsultationModel> mConsultationModelList; // 咨询详情数据列表
    private HistoryConsultationAdapter mAdapter; // 历史咨询适配器
    /**
     * Tells the response handler which gesture started the request: true replaces rows with page
     * 1, false appends the next page.
     */
    private boolean mIsRefresh = true; // 是否刷新
    /**
     * Holds the subscription of the most recent list request, replaced on each call, for disposal
     * when the view is destroyed.
     */
    private Disposable mDisposable;
    /**
     * Holds the subscription of the most recent close request for the same purpose.
     */
    private Disposable mCloseDisposable;

    // 布局控件
    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView; // 列表视图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so loaded rows are kept across view recreation;
        // initPageView expects it to exist.
        mConsultationModelList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_public_consultation, container, false);
        // Assigns mRefreshLayout and attaches the listener; autoRefresh below depends on both.
        initPageView(view);
        // Triggers the refresh callback, which requests page 1 in refresh mode.
        mRefreshLayout.autoRefresh();
        return view;
    }

    // fragment销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // fragment视图销毁
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mCloseDisposable != null) {
            mCloseDisposable.dispose();
        }
    }

    // fragment加载
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    // fragment暂停
    @Override
    public void onPause() {
        super.onPause();
    }

    // 初始化页面
    private void initPageView(View view) {
        mRefreshLayout = (SelfSmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = (ListView) view.findViewById(R.id.list_view);
        // The adapter shares the live list; mOnCommonClickListener turns the adapter's reported
        // position into a close request.
        mAdapter = new HistoryConsultationAdapter(getActivity(), mConsultationModelList,
                HistoryConsultationAdapter.TYPE_NORMAL, mOnCommonClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    // 获取普通公开咨询数据列表
    private void getPublicConsultationList(int eachPageQuantity, int pageIndex) {
        // Sends the customer id, page size and 1-based page index, with an empty string as the
        // last field.
        ConsultationListRequest request = new ConsultationListRequest(
                CustomerState.getInstance().getUserId(), eachPageQuantity, pageIndex, "");
        Log.i(TAG, "request -- " + request.toString());
        // Network work is done on an io thread; results return on the main thread, where the list
        // and views may be touched.
        ApiRetrofit.getInstance().getNormalPublicConsultationList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ConsultationListResponse>() {
                    // The anonymous Subject acts only as the Observer here; its Subject methods
                    // return fixed values, and only onSubscribe, onNext and onError carry logic.
                    @Override
                    protected void subscribeActual(Observer<? super ConsultationListResponse> observer) {}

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
                    public void onNext(@NonNull ConsultationListResponse consultationListResponse) {
                        Log.i(TAG, "response -- " + consultationListResponse.toString());
                        // Success requires a result exactly "1"; otherwise, including null, the
                        // load-failure toast shows and the active spinner is stopped.
                        if (TextUtils.equals(consultationListResponse.getResult(), "1")) {
                            // In refresh mode old rows are cleared before the new page is added,
                            // so a refresh never duplicates rows.
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mConsultationModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }

                            mConsultationModelList.addAll(consultationListResponse.getConsultationModelList());
                            mAdapter.notifyDataSetChanged();

                            // Paging ends when the held rows reach the server's count: 60 of 60
                            // turns load-more off, 40 of 60 keeps it on.
                            if (mConsultationModelList.size() == consultationListResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }

                            // Evaluated after adding the page, so the toast only appears when no
                            // rows are held at all.
                            if (mConsultationModelList.size() == 0) {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the matching spinner is stopped, the list is unchanged, and
                        // no message is shown.
                        if (mIsRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    // 结束咨询
    private void closeConsultation(final String id) {
        CloseConsultationRequest request = new CloseConsultationRequest(CustomerState.getInstance().getUserId(), id);
        ApiRetrofit.getInstance().closeConsultation(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {}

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
                        mCloseDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());
                        // A "1" result updates the status of every row carrying this id to the
                        // ended text and redraws; rows remain listed. Anything else, or an error,
                        // shows the failure toast.
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(getActivity(), R.string.close_consultation_success, Toast.LENGTH_SHORT).show();
                            for (ConsultationModel model : mConsultationModelList) {
                                if (TextUtils.equals(model.getId(), id)) {
                                    model.setStatus("已结束");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.close_consultation_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Toast.makeText(getActivity(), R.string.close_consultation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            mIsRefresh = false;
            int eachPageQuantity = 20;
            // Computes the next page from rows already loaded, with pages counted from 1: 0 rows
            // give page 1, 20 give 2, 60 give 4.
            int pageIndex = mConsultationModelList.size() / eachPageQuantity + 1;
            getPublicConsultationList(eachPageQuantity, pageIndex);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh always asks for page 1; onNext clears the old rows on success.
            mIsRefresh = true;
            int eachPageQuantity = 20;
            int pageIndex = 1;
            getPublicConsultationList(eachPageQuantity, pageIndex);
        }
    };

    // 通用点击接口
    private final OnCommonClickListener mOnCommonClickListener = new OnCommonClickListener() {
        @Override
        public void onCommonClick(int position) {
            // The position is taken as an index into the shared list, in the same order the
            // adapter shows.
            closeConsultation(mConsultationModelList.get(position).getId());
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ConsultationDetailActivity.class);
            // Passes the clicked row's id and status text to the detail screen as intent extras.
            intent.putExtra("consultationId", mConsultationModelList.get(position).getId());
            intent.putExtra("status", mConsultationModelList.get(position).getStatus());
            startActivity(intent);
        }
    };
}
