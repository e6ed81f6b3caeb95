/*
 * Shows one lawyer's profile. onCreate checks the lawyerId and lawyerName extras, then sets the
 * header title, binds the layout views and asks the API for the lawyer's details. The request runs
 * on an IO thread and delivers its result on the main thread, where a success response fills the
 * bound views, so initPageView must run before getLawyerInfo. The disposable handed over when the
 * request subscribes is kept in a field and disposed in onDestroy. The consult button forwards the
 * same id and name to OnlineConsultationActivity.
 */
package com.customer.xiangpu.view.home.normal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.LawyerDetailInfoRequest;
import com.customer.xiangpu.model.response.home.LawyerInfoResponse;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

/**
 * 律师详情界面
 */

public class LawyerDetailActivity extends BaseActivity {
    private static final String TAG = LawyerDetailActivity.class.getSimpleName();
    // 布局里的元素
    private SimpleDraweeView mUserHeader;// 头像
    private TextView mUsername;// 用户名
    private TextView mSpecialty;// 专长
    private TextView mFirm;// 所属律师事务所
    private TextView mPhone;// 电话号码
    private TextView mAddress;// 地址
    private TextView mEmail;// 邮箱
    private TextView mIntroduction;// 介绍
    private Button mConsult;// 咨询律师
    // 其他东西
    private String mLawyerId;// 律师的id
    /**
     * Both extras are required, and both are passed on unchanged to the consultation screen when
     * the consult button is tapped.
     */
    private String mLawyerName;// 律师的姓名
    /**
     * Set in onSubscribe of the detail request and null until then; onDestroy disposes it, so a
     * response that arrives after the screen is gone is not delivered to views that no longer
     * exist.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_lawyer_detail);

        // 获取传递过来的数据
        mLawyerId = getIntent().getStringExtra("lawyerId");
        mLawyerName = getIntent().getStringExtra("lawyerName");
        // If either extra is null or empty, the screen closes before any view is bound or any
        // request is made; the return stops the rest of onCreate from running after finish().
        if (TextUtils.isEmpty(mLawyerId) || TextUtils.isEmpty(mLawyerName)) {
            Toast.makeText(this, R.string.toast_error_param, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.i(TAG, "mLawyerId = " + mLawyerId + ",mLawyerName = " + mLawyerName);

        // 设置头部的标题
        initTopView();
        // 初始化界面
        initPageView();
        // 获取律师信息
        getLawyerInfo();
    }

    /**
     * Reuses the header views from the base activity: it sets the page title and hides the option
     * control, which still keeps its space because it is INVISIBLE rather than GONE.
     */
    private void initTopView() {
        mTitle.setText(R.string.title_activity_lawyer_detail);
        mOption.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds every view before the request starts, because the main-thread response handler writes
     * into these fields.
     */
    private void initPageView() {
        mUserHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUsername = (TextView) findViewById(R.id.username);
        mSpecialty = (TextView) findViewById(R.id.specialty);
        mFirm = (TextView) findViewById(R.id.firm);
        mPhone = (TextView) findViewById(R.id.phone);
        mAddress = (TextView) findViewById(R.id.address);
        mEmail = (TextView) findViewById(R.id.email);
        mIntroduction = (TextView) findViewById(R.id.introduction);
        mConsult = (Button) findViewById(R.id.consult);
        mConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras were already checked to be non-empty in onCreate, so the
                // consultation screen always receives a valid id and name.
                Intent intent = new Intent(LawyerDetailActivity.this, OnlineConsultationActivity.class);
                intent.putExtra("lawyerId", mLawyerId);
                intent.putExtra("lawyerName", mLawyerName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stays null when onCreate finished early on missing extras, because in that case no
        // request was ever subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 获取律师信息
     */
    private void getLawyerInfo() {
        // 制作一个请求
        LawyerDetailInfoRequest request = new LawyerDetailInfoRequest(CustomerState.getInstance().getUserId(), mLawyerId);
        // The current user id from the shared CustomerState singleton is sent with the lawyer id.
        // subscribeOn moves the network call to an IO thread, and observeOn returns the callbacks
        // to the main thread so they can update views.
        ApiRetrofit.getInstance().getLawyerDetailInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LawyerInfoResponse>() {
                    // An anonymous Subject used only as the observer of this request. Its Subject
                    // query methods and subscribeActual are stubs, and only onSubscribe, onNext
                    // and onError do any work.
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
                    protected void subscribeActual(Observer<? super LawyerInfoResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull LawyerInfoResponse lawyerInfoResponse) {
                        Log.i(TAG, "response -- " + lawyerInfoResponse.toString());
                        // Only a result of "1" counts as success. Any other result, or a null
                        // lawyer model, leaves the views as the layout set them and shows no
                        // message.
                        if (TextUtils.equals(lawyerInfoResponse.getResult(), "1")) {
                            if (lawyerInfoResponse.getLawyerModel() != null) {
                                mUserHeader.setImageURI(lawyerInfoResponse.getLawyerModel().getHeaderUrl());
                                mUsername.setText(lawyerInfoResponse.getLawyerModel().getName());
                                mSpecialty.setText(lawyerInfoResponse.getLawyerModel().getSpecialty());
                                mFirm.setText(lawyerInfoResponse.getLawyerModel().getLawFirm());
                                mPhone.setText(lawyerInfoResponse.getLawyerModel().getPhone());
                                mAddress.setText(lawyerInfoResponse.getLawyerModel().getAddress());
                                mEmail.setText(lawyerInfoResponse.getLawyerModel().getEmail());
                                mIntroduction.setText(lawyerInfoResponse.getLawyerModel().getIntroduction());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing failures show the load-failure toast, but the screen
                        // stays open with empty fields.
                        Toast.makeText(LawyerDetailActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
