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
    private List<LawyerPopularizationRuleModel> mRuleModelList;
    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private LawyerPopularizationRuleAdapter mAdapter;
    private Disposable mDisposable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mRuleModelList = new ArrayList();
        setPageView(R.layout.activity_lawyer_popularization_rule);
        initTopView();
        initPageView();
        this.mRefreshLayout.autoRefresh();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.mDisposable != null) {
            this.mDisposable.dispose();
        }
    }

    private void initTopView() {
        this.mTitle.setText(R.string.title_activity_lawyer_popularization_rule);
        this.mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        this.mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        this.mRefreshLayout.setEnableLoadmore(false);
        this.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout refreshlayout) {
                LawyerPopularizationRuleActivity.this.getLawyerPopularizationRule();
            }
        });
        this.mListView = (ListView) findViewById(R.id.list_view);
        this.mAdapter = new LawyerPopularizationRuleAdapter(this, this.mRuleModelList);
        this.mListView.setAdapter(this.mAdapter);
    }

    private void getLawyerPopularizationRule() {
        LawyerPopularizationRuleRequest request = new LawyerPopularizationRuleRequest(CustomerState.getInstance().getUserId());
        ApiRetrofit.getInstance().getLawyerPopularizationRule(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<LawyerPopularizationRuleResponse>() {
            protected void subscribeActual(Observer<? super LawyerPopularizationRuleResponse> observer) {
            }

            public boolean hasObservers() {
                return false;
            }

            public boolean hasThrowable() {
                return false;
            }

            public boolean hasComplete() {
                return false;
            }

            public Throwable getThrowable() {
                return null;
            }

            public void onSubscribe(@NonNull Disposable d) {
                LawyerPopularizationRuleActivity.this.mDisposable = d;
            }

            public void onNext(@NonNull LawyerPopularizationRuleResponse lawyerPopularizationRuleResponse) {
                Log.i(TAG, "response -- " + lawyerPopularizationRuleResponse.toString());
                if (TextUtils.equals(lawyerPopularizationRuleResponse.getResult(), "1")) {
                    LawyerPopularizationRuleActivity.this.mRefreshLayout.finishRefresh();
                    LawyerPopularizationRuleActivity.this.mRuleModelList.clear();
                    LawyerPopularizationRuleActivity.this.mRuleModelList.addAll(lawyerPopularizationRuleResponse.getRuleList());
                    LawyerPopularizationRuleActivity.this.mAdapter.notifyDataSetChanged();
                    if (LawyerPopularizationRuleActivity.this.mRuleModelList.size() == 0) {
                        Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                LawyerPopularizationRuleActivity.this.mRefreshLayout.finishRefresh();
                Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }

            public void onError(@NonNull Throwable e) {
                LawyerPopularizationRuleActivity.this.mRefreshLayout.finishRefresh();
                Toast.makeText(LawyerPopularizationRuleActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }

            public void onComplete() {
            }
        });
    }
}
