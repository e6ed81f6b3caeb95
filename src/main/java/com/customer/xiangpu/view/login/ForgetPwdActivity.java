/*
 * Lets a user reset a forgotten password with two server calls: first request a verification code
 * for a phone number, then submit the phone, code and new password. Clicks on both buttons go
 * through one shared listener, which checks the fields with checkPhone or checkInput before
 * calling the matching network method. Each request runs on the io scheduler and reports back on
 * the main thread, where the progress dialog is hidden and a toast is shown. A successful code
 * request starts a 60-second timer that keeps the code button unclickable, and a successful reset
 * closes the screen.
 */
package com.customer.xiangpu.view.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.request.personal.GetVerificationCodeRequest;
import com.customer.xiangpu.model.request.personal.ModifyPasswordRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.util.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class ForgetPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    private EditText mPhone;
    private Button mGetCode;
    private EditText mCode;
    private EditText mNewPassword;
    private Button mConfirm;
    /**
     * Counts down the resend wait on the code button; it is created once in onCreate and reused,
     * so calling start() after a later success restarts the same 60-second window.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_forget_pwd);
        initTopView();
        initPageView();
        // The timer must exist before any click can reach getVerificationCode, and onDestroy
        // relies on it being non-null.
        initCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls, which would otherwise write to the
        // button after the screen is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_forget_pwd);
        // INVISIBLE rather than GONE hides the option view but keeps its space in the title bar.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mPhone = findViewById(R.id.phone);
        mGetCode = findViewById(R.id.get_verification_code);
        mCode = findViewById(R.id.verification_code);
        mNewPassword = findViewById(R.id.new_password);
        mConfirm = findViewById(R.id.btn_confirm);
        // Both buttons share one listener that dispatches on view id; it is a field initializer,
        // so it is already assigned when onCreate runs this method.
        mGetCode.setOnClickListener(mOnClickListener);
        mConfirm.setOnClickListener(mOnClickListener);
    }

    private void initCountDownTimer() {
        // 60000 ms in total, with a tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setClickable(false);
                mGetCode.setTextColor(Color.RED);
                // Shows whole seconds left, truncated: at 42700 ms remaining the label shows 42.
                mGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the button's clickability, label and white text once the full minute
                // has run out.
                mGetCode.setClickable(true);
                mGetCode.setText("获取验证码");
                mGetCode.setTextColor(Color.WHITE);
            }
        };
    }

    /**
     * Returns true only for a non-empty phone that passes Util.isMobileNO; at the first failing
     * check it shows one toast and returns false.
     */
    private boolean checkPhone() {
        boolean legal = false;
        String phone = mPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.hint_phone, Toast.LENGTH_SHORT).show();
        } else if (!Util.isMobileNO(phone)) {
            Toast.makeText(this, R.string.hint_right_phone, Toast.LENGTH_SHORT).show();
            // Only the format failure moves focus back to the phone field, with the cursor placed
            // after the last character.
            mPhone.requestFocus();
            mPhone.setSelection(phone.length());
        } else {
            legal = true;
        }
        return legal;
    }

    /**
     * Checks, in order, phone presence, phone format, code presence and new-password presence,
     * stopping at the first failure with a single toast; the code and password are only checked
     * for being non-empty.
     */
    private boolean checkInput() {
        boolean legal = false;
        String phone = mPhone.getEditableText().toString();
        String code = mCode.getEditableText().toString();
        String newPwd = mNewPassword.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.hint_phone), Toast.LENGTH_SHORT).show();
        } else if (!Util.isMobileNO(phone)) {
            Toast.makeText(this, R.string.hint_right_phone, Toast.LENGTH_SHORT).show();
            mPhone.requestFocus();
            mPhone.setSelection(phone.length());
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getResources().getString(R.string.hint_verification_code), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, getResources().getString(R.string.forget_password_new_password_hint), Toast.LENGTH_SHORT).show();
        } else {
            legal = true;
        }
        return legal;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.get_verification_code:
                    if (checkPhone()) {
                        // The text is read again after validation because checkPhone returns only
                        // a boolean.
                        String phone = mPhone.getEditableText().toString();
                        getVerificationCode(phone);
                    }
                    break;
                case R.id.btn_confirm:
                    if (checkInput()) {
                        String phone = mPhone.getEditableText().toString();
                        String code = mCode.getEditableText().toString();
                        String newPwd = mNewPassword.getEditableText().toString();
                        forgetPassword(phone, code, newPwd);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog, then asks the server to send a code to the phone; both onNext and
     * onError hide the dialog again.
     */
    private void getVerificationCode(String phone) {
        showProgressDialog(R.string.loading, null);
        GetVerificationCodeRequest request = new GetVerificationCodeRequest(phone);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance()
                .getVerificationCode(request)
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
                        // The server signals success with the result "1"; any other value,
                        // including null, counts as failure.
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            // The countdown starts only after the server accepts, so a failed
                            // request leaves the button usable.
                            mCountDownTimer.start();
                            Toast.makeText(ForgetPwdActivity.this, R.string.toast_get_success, Toast.LENGTH_SHORT).show();
                        } else {
                            mCountDownTimer.cancel();
                            // Shows the server's error message when there is one, otherwise the
                            // generic failure string.
                            Toast.makeText(ForgetPwdActivity.this, TextUtils.isEmpty(baseResponse.getErrorMessage()) ? getResources().getString(R.string.toast_get_fail) : baseResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        // Network or parsing errors also cancel the timer and show the generic
                        // failure toast.
                        mCountDownTimer.cancel();
                        Toast.makeText(ForgetPwdActivity.this, R.string.toast_get_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Sends the phone, the code and the new password passed through TDesUtil.encode; the request
     * constructor takes the password before the code.
     */
    private void forgetPassword(String phone, String code, String newPassword) {
        showProgressDialog(R.string.loading, null);
        ModifyPasswordRequest request = new ModifyPasswordRequest(phone, TDesUtil.encode(newPassword), code);
        ApiRetrofit.getInstance()
                .forgetPassword(request)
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
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(ForgetPwdActivity.this, R.string.toast_forget_password_success, Toast.LENGTH_SHORT).show();
                            // On success the screen closes.
                            finish();
                        } else {
                            // Unlike the code request, a failure here ignores any server error
                            // message and always shows the fixed failure toast.
                            Toast.makeText(ForgetPwdActivity.this, R.string.toast_forget_password_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(ForgetPwdActivity.this, R.string.toast_forget_password_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
