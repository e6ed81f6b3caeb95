/*
 * Shows the signed-in user's consultations that still await a reply as a pull-to-refresh list,
 * loaded from the server in pages of 20, and lets the user answer one through a short dialog.
 * Refresh and load-more gestures call getWaitAnswerConsultationList, whose observer fills or
 * extends mConsultationModelList and stops whichever spinner mIsRefresh names. A row's reply
 * button works only once CustomerState reports the user as examined; it opens showReply, which
 * passes non-empty text to saveConsultationReply. A successful reply removes that row locally, and
 * the next load-more skips the rows that this removal shifted into the requested page. Both
 * network disposables are released in onDestroy.
 */
package com.customer.xiangpu.view.home.lawyer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.request.home.ConsultationReplyRequest;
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

public class WaitAnswerConsultationActivity extends BaseActivity {
    private static final String TAG = WaitAnswerConsultationActivity.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    private HomeConsultationAdapter mAdapter;

    /**
     * Rows shown so far, in server order. Its size picks the page number for load-more and the
     * number of leading rows skipped in each returned page, so rows are only appended from server
     * pages or removed after a reply.
     */
    private List<ConsultationModel> mConsultationModelList;
    /**
     * Set by the gesture that started the latest list request and read when its answer arrives.
     * True clears the list and ends the refresh spinner; false appends and ends the load-more
     * spinner. If both gestures overlap, the flag reflects whichever was triggered last.
     */
    private boolean mIsRefresh = true;
    /**
     * Holds only the latest list request's handle, because each new request overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Handle of the most recent reply request, disposed in onDestroy so its callbacks stop once
     * the screen is gone.
     */
    private Disposable mReplyDisposable;

    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            mIsRefresh = false;

            // Integer division gives the page that holds the next unseen row. With 40 rows held
            // this asks for page 3. With 37 held after three replies it asks for page 2 again, and
            // onNext keeps only the 3 rows past the 17 already held.
            getWaitAnswerConsultationList(
                    20,
                    mConsultationModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;

            // Always page 1. onNext clears the list before adding, so the skip there works out to
            // 0 and the whole page is kept.
            getWaitAnswerConsultationList(
                    20,
                    1);
        }
    };

    private final OnCommonClickListener mOnCommonClickListener = new OnCommonClickListener() {
        @Override
        public void onCommonClick(int position) {
            // Replying is allowed only for an examined user; anyone else gets a toast and no
            // dialog opens.
            if (!CustomerState.getInstance().isExamined()) {
                Toast.makeText(
                        WaitAnswerConsultationActivity.this,
                        R.string.toast_no_pass_examine,
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                // position is used directly as an index into mConsultationModelList.
                showReply(mConsultationModelList.get(position));
            }
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detail screen gets the tapped row's id and status under the keys
            // "consultationId" and "status".
            Intent intent = new Intent(WaitAnswerConsultationActivity.this, ConsultationDetailActivity.class);
            intent.putExtra("consultationId", mConsultationModelList.get(position).getId());
            intent.putExtra("status", mConsultationModelList.get(position).getStatus());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_wait_answer_consultation);

        // Created before initPageView because the adapter is built over this list.
        mConsultationModelList = new ArrayList<>();

        initTopView();
        initPageView();

        // Starts the layout's refresh, which calls onRefresh and loads page 1; nothing is fetched
        // before this.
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
        // Disposing stops any pending list response from reaching views of a destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mReplyDisposable != null) {
            mReplyDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_wait_answer_consultation);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new HomeConsultationAdapter(
                WaitAnswerConsultationActivity.this,
                mConsultationModelList,
                HomeConsultationAdapter.TYPE_REPLY,
                true,
                mOnCommonClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    private void showReply(final ConsultationModel model) {
        View view = View.inflate(this, R.layout.dialog_replay, null);
        // Declared final so the confirm listener can read the typed text when the button is
        // pressed.
        final EditText content = (EditText) view.findViewById(R.id.content);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.reply_consultation_quickly)
                .setView(view)
                .setNegativeButton(
                        R.string.action_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        R.string.action_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String replayContent = content.getEditableText().toString();
                                // With empty text nothing is sent and the dialog simply closes.
                                // Text made only of spaces is not empty, so it is sent.
                                if (!TextUtils.isEmpty(replayContent)) {
                                    saveConsultationReply(model, replayContent);
                                }
                            }
                        });
        builder.show();
    }

    private void getWaitAnswerConsultationList(int pageSize, int pageNo) {
        ConsultationListRequest request = new ConsultationListRequest(
                CustomerState.getInstance().getUserId(),
                pageSize,
                pageNo,
                ""
        );
        Log.i(TAG, "request -- " + request.toString());

        // The call runs on the io scheduler, and results are delivered on the main thread because
        // onNext touches the list, the adapter and the refresh layout. The anonymous Subject acts
        // here only as the observer, and onSubscribe, onNext and onError carry the handling.
        ApiRetrofit.getInstance()
                .getWaitAnswerConsultationList(request)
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
                        // Kept so onDestroy can cancel this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationListResponse consultationListResponse) {
                        Log.i(TAG, "response -- " + consultationListResponse.toString());

                        // Only a result of "1" counts as success. Any other value, including null,
                        // takes the failure branch.
                        if (TextUtils.equals(consultationListResponse.getResult(), "1")) {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();

                                // The list is cleared before the skip below is computed, so a
                                // refresh adds the whole first page.
                                mConsultationModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            // A row replied to here has left the server's list too, so
                            // the page asked for can begin with rows already held. Only the
                            // rows past them are added.
                            List<ConsultationModel> rows = consultationListResponse.getConsultationModelList();
                            // Math.min keeps subList from throwing when the page has fewer rows
                            // than the skip; the range is then empty and nothing is added. For
                            // example, 37 held with a 2-row answer gives min(17, 2) = 2.
                            mConsultationModelList.addAll(rows.subList(Math.min(mConsultationModelList.size() % 20, rows.size()), rows.size()));
                            mAdapter.notifyDataSetChanged();

                            // Load-more stays available until the number of rows held equals the
                            // server's count. For example, a count of 45 with 40 held keeps it on,
                            // and 45 held turns it off.
                            if (mConsultationModelList.size() == consultationListResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }

                            // The toast appears only when nothing at all is held, not when a
                            // load-more adds no rows to a non-empty list.
                            if (mConsultationModelList.size() == 0) {
                                Toast.makeText(
                                        WaitAnswerConsultationActivity.this,
                                        R.string.no_data,
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            // A non-success result leaves the list as it was and only stops the
                            // active spinner, so the gesture can be repeated.
                            Toast.makeText(
                                    WaitAnswerConsultationActivity.this,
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
                        // A transport error is handled like a failed result: toast, list
                        // unchanged, spinner stopped.
                        Toast.makeText(
                                WaitAnswerConsultationActivity.this,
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

    private void saveConsultationReply(final ConsultationModel model, String content) {
        // Both onNext and onError hide this dialog, so either ending closes it.
        showProgressDialog(R.string.loading, null);

        // Sends the user id, the consultation's id and the reply text.
        ConsultationReplyRequest request = new ConsultationReplyRequest(
                CustomerState.getInstance().getUserId(),
                model.getId(),
                content
        );
        Log.i(TAG, "request -- " + request.toString());

        ApiRetrofit.getInstance()
                .saveConsultationReply(request)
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
                        // Kept so onDestroy can cancel this request.
                        mReplyDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());

                        // The dialog is hidden before the result is checked, so it closes on
                        // success and on failure.
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(
                                    WaitAnswerConsultationActivity.this,
                                    R.string.reply_consultation_success,
                                    Toast.LENGTH_SHORT
                            ).show();

                            // remove(Object) drops the first element equal to model, which is the
                            // object taken from the list at click time. The list shrinks by one,
                            // and the page number and skip in getWaitAnswerConsultationList
                            // account for this on the next load-more.
                            mConsultationModelList.remove(model);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the row stays listed, so the user can reply again.
                            Toast.makeText(
                                    WaitAnswerConsultationActivity.this,
                                    R.string.reply_consultation_failed,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        // A transport error also leaves the row in place, after closing the
                        // progress dialog.
                        Toast.makeText(
                                WaitAnswerConsultationActivity.this,
                                R.string.reply_consultation_failed,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
