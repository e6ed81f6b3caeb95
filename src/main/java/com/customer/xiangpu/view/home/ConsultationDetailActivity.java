/*
 * Shows one consultation's detail and, for lawyer accounts, a single action button whose meaning
 * depends on the consultation's status. The id and status arrive as intent extras from the list
 * screen. getConsultationDetail fills the header, the question text, the image grid and the reply
 * list, and then calls updateStatusView. updateStatusView picks one of three cases by comparing
 * mStatus with fixed status strings: grab, finished, or reply. A successful grab changes mStatus
 * locally and rebuilds the button. A successful reply fetches the detail again. Both actions are
 * refused with a toast for accounts that have not passed examination, and both show a progress
 * dialog until their request ends.
 */
package com.customer.xiangpu.view.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.customer.xiangpu.model.ReplayModel;
import com.customer.xiangpu.model.request.home.ConsultationDetailRequest;
import com.customer.xiangpu.model.request.home.ConsultationReplyRequest;
import com.customer.xiangpu.model.request.home.GrabConsultationRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.home.ConsultationDetailResponse;
import com.customer.xiangpu.view.home.adapter.ConsultationPhotoShowAdapter;
import com.customer.xiangpu.view.home.adapter.ConsultationReplayAdapter;
import com.customer.xiangpu.widget.fixed.FixedGridView;
import com.customer.xiangpu.widget.fixed.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:公共咨询详情
 */

public class ConsultationDetailActivity extends BaseActivity {

    private static final String TAG = ConsultationDetailActivity.class.getSimpleName();
    private SimpleDraweeView mUserHeader;
    private TextView mUsername;
    private TextView mTime;
    private TextView mReply;
    private TextView mQuestion;
    private FixedGridView mGridView;
    private FixedListView mListView;
    private ConsultationPhotoShowAdapter mImageAdapter;
    private ConsultationReplayAdapter mAdapter;
    /**
     * Shared with the image adapter and refilled in place by the detail response.
     */
    private List<ImageFileUrlModel> mFileUrlList = new ArrayList<>();
    /**
     * Shared with the reply adapter and refilled in place by the detail response.
     */
    private List<ReplayModel> mReplayModelList = new ArrayList<>();
    private String mConsultationId;
    /**
     * Taken from the intent, compared against fixed status strings in updateStatusView, and
     * replaced after a successful grab.
     */
    private String mStatus;
    /**
     * Set only by the detail request's onSubscribe and disposed in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConsultationId = getIntent().getStringExtra("consultationId");
        mStatus = getIntent().getStringExtra("status");
        // A missing or empty id shows a toast and finishes the screen before any layout is set.
        // The return keeps the rest of onCreate from running.
        if (TextUtils.isEmpty(mConsultationId)){
            Toast.makeText(ConsultationDetailActivity.this,
                    R.string.toast_error_param, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.i(TAG, "mConsultationId = " + mConsultationId);
        setPageView(R.layout.activity_consultation_detail);
        initTopView();
        initPageView();
        // The first load. The action button is configured only after it succeeds.
        getConsultationDetail();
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

    private void initTopView(){
        mTitle.setText(R.string.title_activity_consultation_detail);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView(){
        mUserHeader = findViewById(R.id.user_header);
        mUsername = findViewById(R.id.username);
        mTime = findViewById(R.id.time);
        mReply = findViewById(R.id.reply);
        mQuestion = findViewById(R.id.question);
        mGridView = findViewById(R.id.grid_view);
        mListView = findViewById(R.id.list_view);
        mImageAdapter = new ConsultationPhotoShowAdapter(this, mFileUrlList);
        mAdapter = new ConsultationReplayAdapter(this, mReplayModelList);
        mGridView.setAdapter(mImageAdapter);
        mListView.setAdapter(mAdapter);
    }

    private void updateStatusView(){
        Log.i(TAG, "updateStatusView");
        // Only the lawyer account type sees the action button. Every other type has it hidden with
        // GONE.
        if (TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_LAWYER)){
            mReply.setVisibility(View.VISIBLE);
            // A status equal to this fixed string offers the grab action.
            if (TextUtils.equals("\u5f85\u62a2\u7b54", mStatus)){
                mReply.setText(R.string.grab_consultation);
                mReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CustomerState.getInstance().isExamined()){
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.toast_no_pass_examine, Toast.LENGTH_SHORT).show();
                        } else {
                            // The examined state is checked at click time, not when the button is
                            // built.
                            grabConsultation(mConsultationId);
                        }
                    }
                });
            } else if (TextUtils.equals("\u5df2\u7ed3\u675f", mStatus)){
                mReply.setText(R.string.status_finish);
            } else {
                // Any other status offers a reply. This includes the status assigned after a
                // successful grab.
                mReply.setText(R.string.reply_consultation);
                mReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CustomerState.getInstance().isExamined()){
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.toast_no_pass_examine, Toast.LENGTH_SHORT).show();
                        } else {
                            showReply(mConsultationId);
                        }
                    }
                });
            }
        } else {
            mReply.setVisibility(View.GONE);
        }
    }

    private void showReply(final String consultationId){
        View view = View.inflate(this, R.layout.dialog_replay, null);
        // Final so the positive-button callback can read the typed text.
        final EditText content = view.findViewById(R.id.content);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.reply_consultation)
                .setView(view)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String replayContent = content.getEditableText().toString();
                        // Blank input sends nothing. The dialog still closes, because AlertDialog
                        // buttons dismiss on click.
                        if (!TextUtils.isEmpty(replayContent)){
                            saveConsultationReply(consultationId, replayContent);
                        }
                    }
                });
        builder.show();
    }

    /**
     * 获取咨询详情
     */
    private void getConsultationDetail(){
        // Sends the current user's id together with the consultation id.
        ConsultationDetailRequest request =
                new ConsultationDetailRequest(CustomerState.getInstance().getUserId(), mConsultationId);
        ApiRetrofit.getInstance().getConsultationDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ConsultationDetailResponse>() {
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
                    protected void subscribeActual(Observer<? super ConsultationDetailResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ConsultationDetailResponse consultationDetailResponse) {
                        Log.i(TAG, "response -- " + consultationDetailResponse.toString());
                        // Only result "1" updates the screen. Other results leave it unchanged and
                        // show no message.
                        if (TextUtils.equals(consultationDetailResponse.getResult(), "1")){
                            mUserHeader.setImageURI(consultationDetailResponse.getConsultationDetailModel().getHeaderUrl());
                            mUsername.setText(consultationDetailResponse.getConsultationDetailModel().getTitle());
                            mTime.setText(consultationDetailResponse.getConsultationDetailModel().getCreateTime());
                            // Four leading tabs indent the question text.
                            mQuestion.setText("\t\t\t\t" + consultationDetailResponse.getConsultationDetailModel().getContent());
                            // The images are replaced only when the response has a non-empty list.
                            // A null or empty list keeps whatever is already shown.
                            if (consultationDetailResponse.getFileUrl() != null &&
                                    consultationDetailResponse.getFileUrl().size() > 0){
                                mFileUrlList.clear();
                                mFileUrlList.addAll(consultationDetailResponse.getFileUrl());
                                mImageAdapter.notifyDataSetChanged();
                            }
                            // The same rule applies to replies. A refetch after posting a reply
                            // therefore replaces the list only when replies come back.
                            if (consultationDetailResponse.getReplayModelList() != null &&
                                    consultationDetailResponse.getReplayModelList().size() > 0){
                                mReplayModelList.clear();
                                mReplayModelList.addAll(consultationDetailResponse.getReplayModelList());
                                mAdapter.notifyDataSetChanged();
                            }
                            // Runs after the fields are filled, so the button reflects the status
                            // held at this point.
                            updateStatusView();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network failure shows a toast. The views keep their previous contents.
                        Toast.makeText(ConsultationDetailActivity.this,
                                R.string.loading_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 抢答
     */
    private void grabConsultation(String consultationId){
        // Hidden again in both onNext and onError, so the dialog closes on either outcome.
        showProgressDialog(R.string.grabbing_consultation, null);
        GrabConsultationRequest request = new GrabConsultationRequest(
                CustomerState.getInstance().getUserId(), consultationId);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().grabConsultation(request)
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

                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")){
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.grab_consultation_success, Toast.LENGTH_SHORT).show();
                            // The new status matches neither fixed string checked in
                            // updateStatusView. The rebuild therefore takes the reply branch and
                            // swaps the click listener to open the reply dialog.
                            mStatus = "\u5f85\u56de\u7b54";
                            updateStatusView();
                        } else {
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.grab_consultation_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(ConsultationDetailActivity.this,
                                R.string.grab_consultation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 提交回复
     */
    private void saveConsultationReply(String consultationId, String content){
        // Hidden in both onNext and onError.
        showProgressDialog(R.string.loading, null);
        ConsultationReplyRequest request =
                new ConsultationReplyRequest(CustomerState.getInstance().getUserId(), consultationId, content);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().saveConsultationReply(request)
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

                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")){
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.reply_consultation_success, Toast.LENGTH_SHORT).show();
                            // Fetches the detail again so the new reply appears in the list.
                            // mStatus is not changed here.
                            getConsultationDetail();
                        } else {
                            Toast.makeText(ConsultationDetailActivity.this,
                                    R.string.reply_consultation_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        // Failure leaves the screen as it was, so the user can open the dialog
                        // again and resend.
                        Toast.makeText(ConsultationDetailActivity.this,
                                R.string.reply_consultation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
