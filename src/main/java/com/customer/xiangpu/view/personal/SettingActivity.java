/*
 * Settings screen offering an update check and a logout action. onCreate sets the page layout and
 * fills the shared title bar, then looks up the two controls and binds both to one click listener.
 * A check-update click shows a progress dialog and sends the user id and current version through
 * ApiRetrofit on an IO thread. The reply is handled on the main thread, and the subscription's
 * Disposable is kept so onDestroy can cancel it. Logout asks for confirmation, then clears the
 * login state and the stored user info.
 */
package com.customer.xiangpu.view.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.setting.CheckUpdateRequest;
import com.customer.xiangpu.model.response.setting.CheckUpdateResponse;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.util.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class SettingActivity extends BaseActivity{

    private static final String TAG = SettingActivity.class.getSimpleName();

    private RelativeLayout mCheckUpdate;
    private Button mLogout;
    /**
     * Handle for the latest update-check request, set in onSubscribe. Each new check overwrites
     * it, so only the most recent request is cancelled in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_setting);

        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a check has been started. Disposing stops a pending callback from showing
        // toasts or starting an activity from a destroyed screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        // mTitle and mOption come from the base class title bar. The option control is made
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        mTitle.setText(R.string.title_activity_setting);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mCheckUpdate = (RelativeLayout) findViewById(R.id.check_update);
        mLogout = (Button) findViewById(R.id.btn_logout);
        mCheckUpdate.setOnClickListener(mOnClickListener);
        mLogout.setOnClickListener(mOnClickListener);
        // Visibility is decided once here from the current login state. After that, only the
        // logout confirmation changes it.
        mLogout.setVisibility(CustomerState.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * One listener is shared by both controls and dispatches on the clicked view's id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_update:
                    checkUpdate();
                    break;
                case R.id.btn_logout:
                    // Logout runs only from the positive button; cancel just closes the dialog and
                    // changes nothing.
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.alert_title_logout)
                            .setMessage(R.string.alert_content_logout)
                            .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the in-memory session first, then overwrites the
                                    // three stored user-info values with empty strings. Last, it
                                    // hides the button, since there is nothing left to log out.
                                    CustomerState.getInstance().clear();
                                    SharedPreferencesUtil.setUserInfo(SettingActivity.this, "", "", "");
                                    mLogout.setVisibility(View.GONE);
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    /**
     * Every path through onNext and onError hides this dialog again. onComplete does nothing
     * because the dialog is already gone by then.
     */
    private void checkUpdate() {
        showProgressDialog("正在检查更新...", null);
        // The request carries the stored user id and the installed version returned by
        // Util.getCurrentVersion.
        CheckUpdateRequest request = new CheckUpdateRequest(CustomerState.getInstance().getUserId(),
                Util.getCurrentVersion(this));
        Log.i(TAG, "request: " + request.toString());
        // subscribeOn runs the network call on the IO scheduler, and observeOn delivers the
        // callbacks on the main thread, where the dialog and toasts are touched.
        ApiRetrofit.getInstance().checkUpdate(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<CheckUpdateResponse>() {

                    // Only the Observer callbacks below do work. These Subject query methods
                    // return fixed values, and subscribeActual is empty.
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
                    protected void subscribeActual(Observer<? super CheckUpdateResponse> observer) {}

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull CheckUpdateResponse checkUpdateResponse) {
                        Log.i(TAG, "response -- " + checkUpdateResponse.toString());
                        hideProgressDialog();
                        // Result "1" is treated as success; any other result, including null,
                        // gives the failure toast. Example: result "1" with isNew not equal to
                        // IS_NEW and a non-empty url opens that url. The same result with isNew
                        // equal to IS_NEW, or with an empty url, only shows the success toast.
                        if (TextUtils.equals(checkUpdateResponse.getResult(), "1")) {
                            if ((!TextUtils.equals(CheckUpdateResponse.IS_NEW, checkUpdateResponse.getIsNew()))
                                    && !TextUtils.isEmpty(checkUpdateResponse.getUrl())) {
                                Toast.makeText(SettingActivity.this,
                                        R.string.setting_check_update_new, Toast.LENGTH_SHORT).show();
                                // ACTION_VIEW with the update url as its data hands the url to
                                // whichever installed app handles it.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(checkUpdateResponse.getUrl());
                                intent.setData(content_url);
                                startActivity(intent);
                            } else {
                                Toast.makeText(SettingActivity.this,
                                        R.string.setting_check_update_success, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this,
                                    R.string.setting_check_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(SettingActivity.this,
                                R.string.setting_check_update_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
