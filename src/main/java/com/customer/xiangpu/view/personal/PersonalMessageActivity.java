/*
 * Shows the user's messages in a list with pull-to-refresh and load-more, both served by
 * getMessageList in pages of 20. onCreate starts an automatic refresh to fill the first page.
 * mIsDownRefresh records which gesture started the current request, so the response handler knows
 * whether to replace or append rows and which spinner to stop. The adapter wraps mMessageModelList
 * itself, so edits to that list followed by notifyDataSetChanged are what update the screen.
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
import com.customer.xiangpu.model.MessageModel;
import com.customer.xiangpu.model.request.personal.MessageListRequest;
import com.customer.xiangpu.model.response.personal.MessageListResponse;
import com.customer.xiangpu.view.personal.adapter.MessageAdapter;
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

public class PersonalMessageActivity extends BaseActivity {
    private static final String TAG = PersonalMessageActivity.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private List<MessageModel> mMessageModelList;
    private MessageAdapter mAdapter;
    /**
     * True when the current request came from a refresh, which replaces the list; false when it
     * came from load-more, which appends. It is set just before each request and read by its
     * callbacks.
     */
    private boolean mIsDownRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before initPageView, because the adapter is built on this same list instance and
        // must never be given a new one.
        mMessageModelList = new ArrayList<>();

        setPageView(R.layout.activity_personal_message);
        initTopView();
        initPageView();

        mRefreshLayout.autoRefresh();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_personal_message);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mIsDownRefresh = false;
                // Derives the next page from the rows already held, using integer division; with
                // 40 rows, 40 / 20 + 1 gives page 3.
                getMessageList(20, mMessageModelList.size() / 20 + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mIsDownRefresh = true;
                // A refresh always asks for page 1, and its result replaces the whole list.
                getMessageList(20, 1);
            }
        });

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MessageAdapter(this, mMessageModelList);
        mListView.setAdapter(mAdapter);
    }

    private void getMessageList(int pageSize, int pageNo) {
        MessageListRequest request = new MessageListRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo);
        Log.i(TAG, "request: " + request.toString());
        ApiRetrofit.getInstance().getMessageList(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<MessageListResponse>() {
            @Override
            protected void subscribeActual(Observer<? super MessageListResponse> observer) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull MessageListResponse messageListResponse) {
                Log.i(TAG, "response -- " + messageListResponse.toString());
                if (TextUtils.equals(messageListResponse.getResult(), "1")) {
                    // Only a refresh clears the old rows, and it does so after a successful reply,
                    // so a failed refresh keeps the current list on screen.
                    if (mIsDownRefresh) {
                        mRefreshLayout.finishRefresh();
                        mMessageModelList.clear();
                    } else {
                        mRefreshLayout.finishLoadmore();
                    }
                    mMessageModelList.addAll(messageListResponse.getMessageModelList());
                    mAdapter.notifyDataSetChanged();

                    // Load-more stays on until the list size reaches the server's total count. For
                    // example, with a count of 45 it turns off after pages 1 to 3 add 20+20+5
                    // rows.
                    if (mMessageModelList.size() >= messageListResponse.getCount()) {
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        mRefreshLayout.setEnableLoadmore(true);
                    }
                    // The list is empty only when page 1 came back empty, so the no-data toast
                    // shows only for a refresh.
                    if (mMessageModelList.size() == 0) {
                        Toast.makeText(PersonalMessageActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Even a rejected reply must stop the spinner that started it, or the layout
                    // would stay in its loading state; the list is left as it was.
                    if (mIsDownRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadmore();
                    }
                    Toast.makeText(PersonalMessageActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A transport error only stops the matching spinner and shows no toast, so the
                // existing rows stay.
                if (mIsDownRefresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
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
            public void onComplete() {
            }
        });
    }
}
