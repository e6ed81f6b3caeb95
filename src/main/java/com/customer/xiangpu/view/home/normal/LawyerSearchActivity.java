/*
 * Lists lawyers that match a search text, in pages of 20, inside a pull-to-refresh list. The
 * search key, pull-down refresh and pull-up load-more all call getLawyerList after setting
 * mIsRefresh. The response handler later reads that flag to decide whether to replace or extend
 * mLawyerModelList and which loading indicator to stop. The adapter shares that same list, so
 * every change is followed by notifyDataSetChanged. Tapping a row opens LawyerDetailActivity. The
 * consult button either starts OnlineConsultationActivity or, when the "point" extra was true,
 * returns the chosen lawyer to the caller as the result.
 */
package com.customer.xiangpu.view.home.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.LawyerModel;
import com.customer.xiangpu.model.request.home.LawyerListRequest;
import com.customer.xiangpu.model.response.home.LawyerListResponse;
import com.customer.xiangpu.view.home.adapter.LawyerAdapter;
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
 * 描述：搜索律师界面
 */

public class LawyerSearchActivity extends Activity {

    private final static String TAG = LawyerSearchActivity.class.getSimpleName();
    // 布局里面的元素
    private ImageButton mBack;// 返回键
    private EditText mSearch;// 搜索框
    private SelfSmartRefreshLayout mRefreshLayout;// 列表父容器
    private ListView mListView;// 律师列表视图
    // 其他刷新条件
    private boolean mIsRefresh = true;
    /**
     * Holds the last submitted search text. Refresh and load-more reuse it, so editing the box
     * without pressing search does not change what they fetch.
     */
    private String mTitle = "";// 搜索框的内容
    // 数据处理类
    private LawyerAdapter mAdapter;
    /**
     * The same list instance is given to LawyerAdapter, so it is changed in place with clear and
     * addAll, never replaced.
     */
    private List<LawyerModel> mLawyerModelList;// 数据列表

    /**
     * Read once from the boolean "point" extra, and false when that extra is absent.
     */
    private boolean mIsFromPoint;// 是否需要把选中的律师返回给上一个页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_search);
        // Created before initPageView because the adapter is built around this list.
        mLawyerModelList = new ArrayList<>();

        mIsFromPoint = getIntent().getBooleanExtra("point", false);

        // Views and listeners must exist before autoRefresh. It triggers onRefresh, which loads
        // page 1 using the initial mTitle.
        initPageView();
        // 自动刷新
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
    }

    /**
     * 初始化页面元素
     */
    private void initPageView() {
        // 返回键
        mBack = (ImageButton) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索框
        mSearch = (EditText) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(mOnEditorActionListener);
        // 列表父容器
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);
        // 列表视图
        mListView = (ListView) findViewById(R.id.list_view);
        // The adapter reports taps on a row's consult button by row position to
        // mOnRightNowConsultationClickListener.
        mAdapter = new LawyerAdapter(this, mLawyerModelList, mOnRightNowConsultationClickListener);
        mListView.setAdapter(mAdapter);
        // Row positions index straight into mLawyerModelList, which backs the adapter.
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 键盘软按键点击事件
     */
    private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true only for the search action, so every other editor action keeps its
            // default handling.
            boolean handle = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handle = true;
                hideSoftKeyBoard(mSearch);
                // 新的搜索从第一页开始，并记住搜索内容供刷新和加载更多使用
                mTitle = mSearch.getEditableText().toString();
                mIsRefresh = true;
                getLawyerList(20, 1, mTitle);
            }
            return handle;
        }
    };

    /**
     * 上拉加载，下拉刷新
     */
    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        // 上拉加载
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // The next page number comes from how many rows are already held: with 40 rows, 40 /
            // 20 + 1 = 3. The 20 here must match the page size passed in each call.
            mIsRefresh = false;
            getLawyerList(20, mLawyerModelList.size() / 20 + 1, mTitle);
        }

        // 下拉刷新
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Pull-down always restarts at page 1 with the stored search text, and mIsRefresh
            // makes the response replace the list.
            mIsRefresh = true;
            getLawyerList(20, 1, mTitle);
        }
    };

    /**
     * 在线咨询的点击事件
     */
    private final LawyerAdapter.OnRightNowConsultationClickListener mOnRightNowConsultationClickListener = new LawyerAdapter.OnRightNowConsultationClickListener() {
        @Override
        public void onClick(int position) {
            // 立即咨询
            if (mIsFromPoint){
                // The caller asked to pick a lawyer. This intent only carries the id and name back
                // with RESULT_OK, and the screen closes without starting it.
                Intent intent = new Intent(LawyerSearchActivity.this, OnlineConsultationActivity.class);
                intent.putExtra("lawyerId", mLawyerModelList.get(position).getId());
                intent.putExtra("lawyerName", mLawyerModelList.get(position).getName());
                LawyerSearchActivity.this.setResult(RESULT_OK, intent);
                LawyerSearchActivity.this.finish();
            } else {
                // Normal browsing: consultation opens on top of this list, and the list stays in
                // the back stack.
                Intent intent = new Intent(LawyerSearchActivity.this, OnlineConsultationActivity.class);
                intent.putExtra("lawyerId", mLawyerModelList.get(position).getId());
                intent.putExtra("lawyerName", mLawyerModelList.get(position).getName());
                startActivity(intent);
            }
        }
    };

    /**
     * 点击了某个律师
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // LawyerDetailActivity closes itself at once if either of these extras is null or
            // empty.
            Intent intent = new Intent(LawyerSearchActivity.this, LawyerDetailActivity.class);
            intent.putExtra("lawyerId", mLawyerModelList.get(position).getId());
            intent.putExtra("lawyerName", mLawyerModelList.get(position).getName());
            startActivity(intent);
        }
    };

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyBoard(View view) {
        // Hides the soft keyboard for the window of the given view; a flags value of 0 adds no
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取律师列表
     *
     * @param pageSize 页面大小，当前为20
     * @param pageNo   页码
     * @param title    标题模糊条件
     */
    private void getLawyerList(int pageSize, int pageNo, String title) {
        // 制作请求
        LawyerListRequest lawyerListRequest = new LawyerListRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo, title);
        // 请求网络
        ApiRetrofit.getInstance().getLawyerList(lawyerListRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LawyerListResponse>() {
                    // An anonymous Subject used only as the observer of the request. Its Subject
                    // methods and subscribeActual are stubs, onSubscribe keeps no Disposable, and
                    // onNext and onError do the work.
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
                    protected void subscribeActual(Observer<? super LawyerListResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LawyerListResponse lawyerListResponse) {
                        Log.i(TAG, "response -- " + lawyerListResponse.toString());
                        // On a result of "1", a refresh clears the list before adding the new
                        // page, while load-more just appends; in both cases the matching indicator
                        // is stopped first.
                        if (TextUtils.equals(lawyerListResponse.getResult(), "1")) {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mLawyerModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            mLawyerModelList.addAll(lawyerListResponse.getLawyerList());
                            // 刷新数据适配器
                            mAdapter.notifyDataSetChanged();

                            // 设置加载更多的状态
                            if (mLawyerModelList.size() == lawyerListResponse.getCount()) {
                                // Load-more is switched off once the number of rows held equals
                                // the server's total count, for example 45 of 45. Otherwise it is
                                // switched back on, so a new search can enable it again.
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }

                            // 是否有律师，没有就提示用户
                            if (mLawyerModelList.size() == 0) {
                                // Checked after merging, so this fires only when the whole list is
                                // empty, not when just the latest page came back empty.
                                Toast.makeText(LawyerSearchActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // 刷新失败
                            Toast.makeText(LawyerSearchActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                            // A result other than "1" must still stop the running indicator,
                            // chosen by mIsRefresh, or it would keep spinning; the list keeps its
                            // earlier rows.
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors stop the indicator that mIsRefresh points to but show no toast,
                        // and the list keeps its previous rows.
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
