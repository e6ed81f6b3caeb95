/*
 * Registration screen that collects a username, a phone number and a password typed twice, plus a
 * radio choice between a normal and a lawyer account. A register click runs checkInput, and only
 * when it passes does register show a progress dialog and pick registerNormal or registerLawyer
 * from the radio state. Both send the username, the password after TDesUtil.encode, and the phone
 * through ApiRetrofit on an IO thread. Both handle the reply on the main thread and finish the
 * activity on success. The latest subscription is kept in mDisposable so onDestroy can cancel it.
 */
package com.customer.xiangpu.view.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.request.personal.RegisterLawyerRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.util.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText mUsername;
    private EditText mPhone;
    private EditText mPassword;
    private EditText mConfirmPassword;
    /**
     * Only this button is read. When it is unchecked the lawyer endpoint is used, so the other
     * choice in the group needs no field.
     */
    private RadioButton mNormal;
    /**
     * Set in onSubscribe by whichever registration call ran last; a second attempt overwrites the
     * first handle.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_register);

        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so a late response can no longer hide the dialog, show
        // a toast or call finish on the closing activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_register);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mUsername = (EditText) findViewById(R.id.username);
        mPhone = (EditText) findViewById(R.id.phone);
        mPassword = (EditText) findViewById(R.id.password);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
        mNormal = (RadioButton) findViewById(R.id.normal);
        // The register button is only needed for its click, so no field keeps it.
        findViewById(R.id.register).setOnClickListener(mOnClickListener);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register:
                    if (checkInput()) {
                        register();
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for it.
     * Example: username "a" with an empty phone gives the phone hint and returns false without
     * looking at the passwords. With all fields filled, a valid phone and passwords "abc" and
     * "abd", the result is the mismatch toast.
     */
    private boolean checkInput() {
        boolean isCorrect = false;
        String username = mUsername.getEditableText().toString();
        String phone = mPhone.getEditableText().toString();
        String password = mPassword.getEditableText().toString();
        String confirmPassword = mConfirmPassword.getEditableText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.hint_username, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.hint_phone, Toast.LENGTH_SHORT).show();
        } else if (!Util.isMobileNO(phone)) {
            Toast.makeText(this, R.string.hint_right_phone, Toast.LENGTH_SHORT).show();
            mPhone.requestFocus();
            mPhone.setSelection(phone.length());
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.hint_set_pwd, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, R.string.hint_set_pwd_confirm, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(password, confirmPassword)) {
            Toast.makeText(this, R.string.toast_register_two_password_error, Toast.LENGTH_SHORT).show();
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    private void register() {
        // Shown before branching so both request paths share it; each path's onNext and onError
        // hides it.
        showProgressDialog(R.string.loading, null);
        if (mNormal.isChecked()) {
            registerNormal();
        } else {
            registerLawyer();
        }
    }

    private void registerNormal() {
        // Only the encoded password goes into the request. The fields are read again here instead
        // of reusing the values checked in checkInput.
        RegisterNormalRequest request = new RegisterNormalRequest(mUsername.getEditableText().toString(),
                TDesUtil.encode(mPassword.getEditableText().toString()), mPhone.getEditableText().toString());
        Log.i(TAG, "request -- " + request.toString());
        // subscribeOn sends the call on the IO scheduler, and observeOn brings the callbacks back
        // to the main thread for UI work.
        ApiRetrofit.getInstance().registerNormal(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>(){

                    // These Subject query methods return fixed values and subscribeActual is
                    // empty; only the Observer callbacks below act.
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

                    @Nullable
                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {}

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());
                        hideProgressDialog();
                        // Result "1" means success and closes the screen. Otherwise the server's
                        // error message is shown, or the default failure text when that message is
                        // null or empty.
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(RegisterActivity.this,
                                    R.string.toast_register_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String message = TextUtils.isEmpty(baseResponse.getErrorMessage())
                                    ? getResources().getString(R.string.toast_register_fail)
                                    : baseResponse.getErrorMessage();
                            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(RegisterActivity.this,
                                R.string.toast_register_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    private void registerLawyer() {
        // Built from the same three fields as the normal request. Unlike registerNormal, this path
        // does not log the request.
        RegisterLawyerRequest request = new RegisterLawyerRequest(mUsername.getEditableText().toString(),
                TDesUtil.encode(mPassword.getEditableText().toString()), mPhone.getEditableText().toString());
        ApiRetrofit.getInstance().registerLawyer(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>(){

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

                    @Nullable
                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {}

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());
                        hideProgressDialog();
                        // Same outcome rules as the normal registration: "1" finishes the
                        // activity, and any other result shows the server message or the default
                        // failure text.
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(RegisterActivity.this,
                                    R.string.toast_register_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String message = TextUtils.isEmpty(baseResponse.getErrorMessage())
                                    ? getResources().getString(R.string.toast_register_fail)
                                    : baseResponse.getErrorMessage();
                            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(RegisterActivity.this,
                                R.string.toast_register_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
