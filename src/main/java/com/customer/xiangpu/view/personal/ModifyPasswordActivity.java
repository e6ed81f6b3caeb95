/*
 * Lets the logged-in user change their password. The confirm button runs checkInput, and modifyPwd
 * sends the request only when that check passes. checkInput compares the old-password field with
 * the password stored through SharedPreferencesUtil, so a wrong old password is rejected locally
 * without contacting the server. modifyPwd sends the username and both passwords passed through
 * TDesUtil.encode and shows a progress dialog while it waits. On result "1" it saves the new
 * password as typed and closes the screen. The disposable is kept so onDestroy can cancel a
 * pending request.
 */
package com.customer.xiangpu.view.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.request.personal.ModifyPasswordRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.util.TDesUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class ModifyPasswordActivity extends BaseActivity {

    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();

    private EditText mOldPassword;
    private EditText mNewPassword;
    private Button mConfirm;
    /**
     * Assigned in onSubscribe and disposed in onDestroy, so a late response does not run toasts or
     * finish on a destroyed activity.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_modify_pwd);
        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_modify_pwd);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mOldPassword = (EditText) findViewById(R.id.old_password);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    modifyPwd();
                }
            }
        });
    }

    /**
     * Returns true only when both fields are non-empty and the old-password field equals the
     * stored password. The checks run in order and only the first failure is toasted; for example,
     * with both fields empty only the original-password hint appears. The comparison is exact, so
     * surrounding spaces count.
     */
    private boolean checkInput() {
        boolean valid;
        String oldPwd = mOldPassword.getEditableText().toString();
        String newPwd = mNewPassword.getEditableText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, R.string.modify_original_pwd_hint, Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, R.string.modify_new_pwd_hint, Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.equals(SharedPreferencesUtil.getPassword(this), oldPwd)) {
            valid = true;
        } else {
            Toast.makeText(this, R.string.modify_original_pwd_error, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    private void modifyPwd() {
        // Shown before the request starts; both onNext and onError hide it.
        showProgressDialog(R.string.modifying, null);
        // The fields are read again here instead of being passed from checkInput; newPwd is final
        // so that onNext can capture it.
        final String oldPwd = mOldPassword.getEditableText().toString();
        final String newPwd = mNewPassword.getEditableText().toString();
        ModifyPasswordRequest request = new ModifyPasswordRequest();
        request.setUsername(SharedPreferencesUtil.getUsername(this));
        // Both passwords go through TDesUtil.encode for the request. The copy saved locally on
        // success stays as typed, because that is the form checkInput compares against.
        request.setOldPassword(TDesUtil.encode(oldPwd));
        request.setNewPassword(TDesUtil.encode(newPwd));
        // Same threading as the other screens: the request runs on io, the callbacks run on the
        // main thread, and the Subject stubs are never used.
        ApiRetrofit.getInstance().modifyPassword(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<BaseResponse>() {
            @Override
            protected void subscribeActual(Observer<? super BaseResponse> observer) {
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
            public void onSubscribe(@NonNull Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(@NonNull BaseResponse baseResponse) {
                Log.i(TAG, "response -- " + baseResponse.toString());
                hideProgressDialog();
                if (TextUtils.equals(baseResponse.getResult(), "1")) {
                    Toast.makeText(ModifyPasswordActivity.this, R.string.toast_modify_success, Toast.LENGTH_SHORT).show();
                    // Saving the new password keeps the next local checkInput comparison in step
                    // with the server.
                    SharedPreferencesUtil.setPassword(ModifyPasswordActivity.this, newPwd);
                    // Success closes the screen, and the return skips the failure toast.
                    finish();
                    return;
                }
                // Any result other than "1" keeps the screen open with the fields filled, so the
                // user can retry.
                Toast.makeText(ModifyPasswordActivity.this, R.string.toast_modify_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                hideProgressDialog();
                Toast.makeText(ModifyPasswordActivity.this, R.string.toast_modify_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
