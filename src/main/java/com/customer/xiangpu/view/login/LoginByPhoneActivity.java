/*
 * Lets a user sign in with a phone number and a one-time code sent by the server. One shared click
 * listener routes both buttons. The code button checks the phone and then requests a code. The
 * login button checks the phone and the code and then posts both. Each request runs on an IO
 * thread, and its result is handled on the main thread, which hides the progress dialog and shows
 * a toast. A successful code request starts a 60-second countdown that blocks the code button. A
 * successful login copies the response into the CustomerState singleton, saves any game questions
 * to shared preferences and closes the screen.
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
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.request.personal.GetVerificationCodeRequest;
import com.customer.xiangpu.model.request.personal.LoginByPhoneRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.customer.xiangpu.util.Util;
import com.welberel.ds.GameQuestion;
import com.welberel.ds.SharedPreferencesUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * setPageView, mTitle, mOption and the progress dialog helpers are not declared here, so they come
 * from BaseActivity.
 */
public class LoginByPhoneActivity extends BaseActivity {

    private static final String TAG = LoginByPhoneActivity.class.getSimpleName();

    private EditText mPhone;
    private EditText mVerificationCode;
    private Button mGetVerificationCode;
    /**
     * Built in onCreate by initCountDownTimer and then used by both request callbacks and by
     * onDestroy, so it is non-null once onCreate has returned.
     */
    private CountDownTimer mCountDownTimer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_login_by_phone);
        initTopView();
        initPageView();
        // The timer has to exist before any click can reach onNext or onError, and onDestroy
        // cancels it without a null check, so it is built during creation.
        initCountDownTimer();
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so they cannot update the button of a destroyed
        // activity.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
    
    private void initTopView() {
        mTitle.setText(R.string.title_activity_login_by_hone);
        mOption.setVisibility(View.VISIBLE);
    }
    
    private void initPageView() {
        mPhone = (EditText) findViewById(R.id.phone);
        mVerificationCode = (EditText) findViewById(R.id.verification_code);
        mGetVerificationCode = (Button) findViewById(R.id.get_verification_code);
        // Both buttons share one listener, which dispatches on the view id.
        mGetVerificationCode.setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_login).setOnClickListener(mOnClickListener);
    }
    
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_verification_code:
                    if (checkPhone()) {
                        // The phone text is sent exactly as entered, without trimming.
                        getVerificationCode(mPhone.getEditableText().toString());
                    }
                    break;
                case R.id.btn_login:
                    if (checkInput()) {
                        // checkInput repeats the phone check, so a bad phone shows the same toasts
                        // here as it does for the code button. After this case, control continues
                        // into default, which only breaks.
                        loginByPhone(mPhone.getEditableText().toString(), mVerificationCode.getEditableText().toString());
                    }
                default:
                    break;
            }
        }
    };
    
    private void initCountDownTimer() {
        // 60000 ms in total, with a tick roughly every 1000 ms; each tick receives the time
        // remaining.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                // Setting clickable to false on every tick keeps the button disabled for the whole
                // countdown, and onFinish turns it back on.
                mGetVerificationCode.setClickable(false);
                mGetVerificationCode.setTextColor(Color.RED);
                // Integer division truncates, so 45300 ms remaining shows 45 followed by the fixed
                // suffix text.
                mGetVerificationCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }
            
            @Override
            public void onFinish() {
                mGetVerificationCode.setClickable(true);
                mGetVerificationCode.setText("获取验证码");
                mGetVerificationCode.setTextColor(Color.WHITE);
            }
        };
        
    }
    
    /**
     * Returns true only for non-empty text that Util.isMobileNO accepts. Empty text shows the
     * phone hint. A rejected number shows a different hint and moves the cursor to the end of the
     * field so it can be corrected.
     */
    private boolean checkPhone() {
        boolean result = false;
        String phone = mPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(LoginByPhoneActivity.this, R.string.hint_phone, Toast.LENGTH_SHORT).show();
        }
        else if (!Util.isMobileNO(phone)) {
            Toast.makeText(LoginByPhoneActivity.this, R.string.hint_right_phone, Toast.LENGTH_SHORT).show();
            mPhone.requestFocus();
            mPhone.setSelection(phone.length());
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * The code is checked only once the phone passes, and any non-empty code is accepted, with no
     * length or digit check.
     */
    private boolean checkInput() {
        boolean result = false;
        if (checkPhone()) {
            String verificationCode = mVerificationCode.getEditableText().toString();
            if (TextUtils.isEmpty(verificationCode)) {
                Toast.makeText(LoginByPhoneActivity.this, R.string.hint_verification_code, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Shows a progress dialog, posts the phone on an IO thread and handles the single response on
     * the main thread.
     */
    private void getVerificationCode(String phone) {
        showProgressDialog(R.string.loading, null);
        GetVerificationCodeRequest request = new GetVerificationCodeRequest(phone);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getVerificationCode(request)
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
                    // The dialog is hidden before branching, so it clears on success and on
                    // failure alike.
                    hideProgressDialog();
                    // Only a result equal to "1" counts as success. Any other value, including
                    // null, takes the failure branch.
                    if (TextUtils.equals(baseResponse.getResult(), "1")) {
                        // Starting the timer disables the button through onTick, so another code
                        // cannot be requested for 60 seconds.
                        mCountDownTimer.start();
                        Toast.makeText(LoginByPhoneActivity.this, R.string.toast_get_success, Toast.LENGTH_SHORT).show();
                    } else {
                        mCountDownTimer.cancel();
                        // Shows the server's error message, or the generic failure string when
                        // that message is null or empty.
                        Toast.makeText(LoginByPhoneActivity.this, TextUtils.isEmpty(baseResponse.getErrorMessage()) ? getResources().getString(R.string.toast_get_fail) : baseResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Network and parsing failures end here: the dialog is hidden, the countdown
                    // is cancelled and a generic failure toast is shown.
                    hideProgressDialog();
                    mCountDownTimer.cancel();
                    Toast.makeText(LoginByPhoneActivity.this, R.string.toast_get_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });
    }
    
    /**
     * Follows the same pattern as getVerificationCode: progress dialog, request on an IO thread,
     * then handling of the LoginResponse on the main thread.
     */
    private void loginByPhone(String phone, String verificationCode) {
        showProgressDialog(R.string.loading, null);
        LoginByPhoneRequest request = new LoginByPhoneRequest(phone, verificationCode);
        ApiRetrofit.getInstance().loginByPhone(request)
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
                }

                @Override
                public void onNext(@NonNull LoginResponse loginResponse) {
                    Log.i(TAG, "response -- " + loginResponse.toString());
                    hideProgressDialog();
                    if (TextUtils.equals(loginResponse.getResult(), "1")) {
                        Toast.makeText(LoginByPhoneActivity.this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                        // Fills the shared CustomerState singleton, which other screens read, such
                        // as the integral exchange screen.
                        CustomerState.getInstance().setLogin(true);
                        CustomerState.getInstance().setUserId(loginResponse.getUserId());
                        // The user name and the talent grade are decoded with
                        // Util.getUtf8DecodeString before they are stored.
                        CustomerState.getInstance().setUserName(Util.getUtf8DecodeString(loginResponse.getUsername()));
                        CustomerState.getInstance().setType(loginResponse.getType());
                        // Gold and integral arrive as text and are turned into ints with
                        // Integer.parseInt.
                        CustomerState.getInstance().setGold(Integer.parseInt(loginResponse.getGoldNum()));
                        CustomerState.getInstance().setIntegral(Integer.parseInt(loginResponse.getIntegralNum()));
                        CustomerState.getInstance().setIntegralRanking(loginResponse.getIntegralRanking());
                        CustomerState.getInstance().setTalentGrade(Util.getUtf8DecodeString(loginResponse.getTalentGrade()));
                        // Both flags become booleans by comparing the response text with constants
                        // in CustomerState. Any other value, including null, gives false.
                        CustomerState.getInstance().setTalentSelectFlag(TextUtils.equals(CustomerState.TALENT_SELECT_FLAG, loginResponse.getTalentSelectFlag()));
                        CustomerState.getInstance().setExamined(TextUtils.equals(CustomerState.EXAMINED, loginResponse.getExamined()));
                        CustomerState.getInstance().setHeaderUrl(loginResponse.getHeaderUrl());
                        // Store the game questions sent with the login for later use
                        if (loginResponse.getGameQuestionModelList() != null && loginResponse.getGameQuestionModelList().size() > 0) {
                            List<GameQuestion> gameQuestions = new ArrayList<>();
                            // Every question gets the same confusion-words text, and a null value
                            // becomes an empty string.
                            String confusionWords = loginResponse.getConfusionWords() == null ? "" : loginResponse.getConfusionWords();
                            for (GameQuestionModel gameQuestionModel : loginResponse.getGameQuestionModelList()) {
                                GameQuestion gameQuestion = new GameQuestion();
                                gameQuestion.setNames(gameQuestionModel.getTitle());
                                gameQuestion.setErrors(confusionWords);
                                gameQuestion.setDesc(gameQuestionModel.getContent());
                                gameQuestions.add(gameQuestion);
                            }
                            // Called only when the list has entries, so an empty or missing list
                            // leaves stored questions untouched by this screen.
                            SharedPreferencesUtil.setGameQuestion(LoginByPhoneActivity.this, gameQuestions);
                        }
                        // The screen closes only after a successful login. On failure the user
                        // stays on it to retry.
                        finish();
                    } else {
                        Toast.makeText(LoginByPhoneActivity.this, TextUtils.isEmpty(loginResponse.getErrorMessage()) ? getResources().getString(R.string.toast_login_fail) : loginResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    hideProgressDialog();
                    // The error path has no server message to show, so the generic login failure
                    // string is used.
                    Toast.makeText(LoginByPhoneActivity.this, getResources().getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });
    }
    
}
