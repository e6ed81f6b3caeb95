/*
 * Signs a user in with a username and password and, on success, copies the server's profile data
 * into the CustomerState singleton and saves the credentials locally. The title bar's option view
 * and three page views share one click listener. That listener either opens the phone-login,
 * password-reset or registration screens, or validates the fields and calls login. The login
 * request runs on the io scheduler and is observed on the main thread; its Disposable is kept so
 * onDestroy can drop the result if the screen is destroyed first. Any game questions in the
 * response are converted and saved for the game library before the screen closes.
 */
package com.customer.xiangpu.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.LocalUserInfoModel;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.view.register.RegisterActivity;
import com.welberel.ds.GameQuestion;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText mUsername;
    private EditText mPassword;
    /**
     * Holds the subscription of the most recent login call; each new call overwrites it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_login);
        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        // Null when no login has been attempted.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_login);
        mOption.setText(R.string.action_register);
        // Replaces the option view's layout params: vertically centred, right-aligned, with a 20
        // px right margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 20, 0);
        mOption.setLayoutParams(params);
        // Its id is R.id.option, which the shared listener sends to the registration screen.
        mOption.setOnClickListener(mOnClickListener);
    }

    private void initPageView() {
        mUsername = findViewById(R.id.username);
        mPassword = findViewById(R.id.password);
        findViewById(R.id.login_by_phone).setOnClickListener(mOnClickListener);
        findViewById(R.id.forget_pwd).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_login).setOnClickListener(mOnClickListener);
    }

    /**
     * Assigned at construction, before onCreate, so initTopView and initPageView can attach it.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_by_phone:
                    startActivity(new Intent(LoginActivity.this, LoginByPhoneActivity.class));
                    // Phone login replaces this screen, while the reset and register screens open
                    // on top of it, so pressing back returns here.
                    finish();
                    break;
                case R.id.forget_pwd:
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                case R.id.btn_login:
                    if (checkInput()) {
                        login();
                    }
                    break;
                case R.id.option:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
            }
        }
    };

    /**
     * Presence-only check: the first empty field gets a toast and the method returns false; no
     * format rules apply.
     */
    private boolean checkInput() {
        boolean legal = false;
        String username = mUsername.getEditableText().toString();
        String pwd = mPassword.getEditableText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.hint_username, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.hint_pwd, Toast.LENGTH_SHORT).show();
        } else {
            legal = true;
        }
        return legal;
    }

    private void login() {
        showProgressDialog(R.string.loading, null);
        String username = mUsername.getEditableText().toString();
        String password = mPassword.getEditableText().toString();
        // Only the password is passed through TDesUtil.encode; the username is sent as typed.
        LoginRequest request = new LoginRequest(username, TDesUtil.encode(password));
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance()
                .login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LoginResponse>() {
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
                    protected void subscribeActual(Observer<? super LoginResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can dispose it, which stops onNext from touching this
                        // activity after it is destroyed.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull LoginResponse loginResponse) {
                        Log.i(TAG, "response -- " + loginResponse.toString());
                        hideProgressDialog();
                        // Success is the result string "1"; any other value, including null, leads
                        // to the error toast.
                        if (TextUtils.equals(loginResponse.getResult(),"1")) {
                            Toast.makeText(LoginActivity.this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                            CustomerState.getInstance().setLogin(true);
                            CustomerState.getInstance().setUserId(loginResponse.getUserId());
                            // The username and talent grade go through Util.getUtf8DecodeString;
                            // the other fields are stored as received.
                            CustomerState.getInstance().setUserName(Util.getUtf8DecodeString(loginResponse.getUsername()));
                            CustomerState.getInstance().setType(loginResponse.getType());
                            // The gold and integral counts arrive as strings and are parsed with
                            // Integer.parseInt, so they must be decimal integers for the rest of
                            // this block to run.
                            CustomerState.getInstance().setGold(Integer.parseInt(loginResponse.getGoldNum()));
                            CustomerState.getInstance().setIntegral(Integer.parseInt(loginResponse.getIntegralNum()));
                            CustomerState.getInstance().setIntegralRanking(loginResponse.getIntegralRanking());
                            CustomerState.getInstance().setTalentGrade(Util.getUtf8DecodeString(loginResponse.getTalentGrade()));
                            // Both flags become booleans by comparing the response string with a
                            // CustomerState constant; a null or different value gives false.
                            CustomerState.getInstance().setTalentSelectFlag(TextUtils.equals(CustomerState.TALENT_SELECT_FLAG, loginResponse.getTalentSelectFlag()));
                            CustomerState.getInstance().setExamined(TextUtils.equals(CustomerState.EXAMINED, loginResponse.getExamined()));
                            CustomerState.getInstance().setHeaderUrl(loginResponse.getHeaderUrl());

                            // The password saved here is the plain text from the field, not the
                            // encoded form sent in the request; username and password are the
                            // locals read before the call.
                            LocalUserInfoModel localUserInfoModel = new LocalUserInfoModel(
                                    loginResponse.getUserId(),
                                    username,
                                    password
                            );
                            SharedPreferencesUtil.setUserInfo(LoginActivity.this, localUserInfoModel);


                            // A null or empty list skips the save, which leaves any previously
                            // stored questions in place.
                            if(loginResponse.getGameQuestionModelList() != null
                                    && loginResponse.getGameQuestionModelList().size() > 0){

                                List<GameQuestion> gameQuestions = new ArrayList<>();

                                // A missing confusion-word string becomes empty, and the same
                                // string is set as the errors of every question.
                                String confusionWords = loginResponse.getConfusionWords() == null ? ""
                                        : loginResponse.getConfusionWords();

                                for (GameQuestionModel model : loginResponse.getGameQuestionModelList()) {

                                    GameQuestion gameQuestion = new GameQuestion();
                                    gameQuestion.setNames(model.getTitle());
                                    gameQuestion.setErrors(confusionWords);
                                    gameQuestion.setDesc(model.getContent());
                                    gameQuestions.add(gameQuestion);
                                }

                                // Fully qualified because the app's own SharedPreferencesUtil is
                                // imported under the same simple name.
                                com.welberel.ds.SharedPreferencesUtil.setGameQuestion(LoginActivity.this, gameQuestions);
                            }
                            // finish runs whether or not questions were saved, closing the login
                            // screen.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, TextUtils.isEmpty(loginResponse.getErrorMessage()) ? getResources().getString(R.string.toast_login_fail) : loginResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        // Transport errors show the fixed failure string, since no server message
                        // is available.
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
