/*
 * Shows an animated splash for three seconds. It then signs in again with any stored user name and
 * password and asks the server whether a newer app version exists, before leaving for the guide or
 * the main screen. Control runs as one chain: the delayed task in onResume calls login when
 * credentials are stored and checkUpdate otherwise, and both login's error and completion call
 * checkUpdate. checkUpdate then either opens the download link or calls startMainActivity. A
 * successful login fills the shared customer singleton, which checkUpdate reads for the user id;
 * network calls run on the io scheduler and report back on the main thread.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.LocalUserInfoModel;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.setting.CheckUpdateRequest;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.customer.xiangpu.model.response.setting.CheckUpdateResponse;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.widget.GifView;
import com.welberel.ds.GameQuestion;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private GifView gifView;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        gifView = findViewById(R.id.gif_view);
        gifView.setGifResource(R.mipmap.splash);

        int gifWidth = gifView.getGifWidth();
        int gifHeight = gifView.getGifHeight();
        int screenWidth = getScreenSize().width();
        int screenHeight = getScreenSize().height();

        // The scale is skipped when the GIF size is 0. X and Y are scaled separately, so the image
        // fills the visible frame even if its shape changes. Example: a 540x960 GIF on a 1080x1920
        // frame gets 2.0 on both axes, but on a 1080x2160 frame it gets 2.0 and 2.25.
        if (gifWidth > 0 && gifHeight > 0) {

            float scaleX = (float) screenWidth / (float) gifWidth;
            float scaleY = (float) screenHeight / (float) gifHeight;
            gifView.setScaleX(scaleX);
            gifView.setScaleY(scaleY);
        }
    }

    /**
     * Returns the window's visible display frame, the area left after screen decorations such as
     * the status bar.
     */
    private Rect getScreenSize() {

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (gifView.isPaused()) {

            gifView.play();
        }

        // Each resume posts a fresh 3000 ms wait, so leaving the screen and coming back restarts
        // the full delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LocalUserInfoModel model = SharedPreferencesUtil.getUserInfo(SplashActivity.this);
                // Login is tried only when both fields are non-empty. Otherwise the user id sent
                // by checkUpdate is whatever the singleton already holds.
                if (!TextUtils.isEmpty(model.getUserName()) && !TextUtils.isEmpty(model.getPassword())) {

                    login(model.getUserName(), model.getPassword());
                } else {

                    checkUpdate();
                }
            }
        }, 3000);
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (gifView.isPlaying()) {

            gifView.pause();
        }
        // the delayed login or update check waits for the next onResume, which posts it again
        mHandler.removeCallbacksAndMessages(null);
    }

    private void login(final String userName, final String password) {

        // Only the encoded password goes into the request; the value as passed in is what gets
        // saved below.
        LoginRequest request = new LoginRequest(userName, TDesUtil.encode(password));
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().login(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LoginResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LoginResponse loginResponse) {

                        Log.i(TAG, "response -- " + loginResponse.toString());
                        // Login counts only when the result is "1" and the examined field equals
                        // CustomerState.EXAMINED. Any other reply leaves the singleton untouched,
                        // and the stream's completion still leads on to checkUpdate.
                        if (TextUtils.equals(loginResponse.getResult(), "1") && TextUtils.equals(CustomerState.EXAMINED, loginResponse.getExamined())) {

                            CustomerState.getInstance().setLogin(true);
                            CustomerState.getInstance().setUserId(loginResponse.getUserId());
                            CustomerState.getInstance().setUserName(Util.getUtf8DecodeString(loginResponse.getUsername()));
                            CustomerState.getInstance().setType(loginResponse.getType());
                            // Gold and integral arrive as strings and are parsed to int here.
                            CustomerState.getInstance().setGold(Integer.parseInt(loginResponse.getGoldNum()));
                            CustomerState.getInstance().setIntegral(Integer.parseInt(loginResponse.getIntegralNum()));
                            CustomerState.getInstance().setIntegralRanking(loginResponse.getIntegralRanking());
                            CustomerState.getInstance().setTalentGrade(Util.getUtf8DecodeString(loginResponse.getTalentGrade()));
                            CustomerState.getInstance().setTalentSelectFlag(TextUtils.equals(CustomerState.TALENT_SELECT_FLAG, loginResponse.getTalentSelectFlag()));
                            // Always true in this branch, since the branch condition already
                            // required this match.
                            CustomerState.getInstance().setExamined(TextUtils.equals(CustomerState.EXAMINED, loginResponse.getExamined()));
                            CustomerState.getInstance().setHeaderUrl(loginResponse.getHeaderUrl());

                            // Questions are written only for a non-empty list, so a reply without
                            // questions keeps whatever was stored before.
                            if (loginResponse.getGameQuestionModelList() != null && loginResponse.getGameQuestionModelList().size() > 0) {

                                List<GameQuestion> questions = new ArrayList<>();
                                // Every question gets this same confusion-word string, or an empty
                                // one when the reply has none.
                                String confusionWords = loginResponse.getConfusionWords() == null ? "" : loginResponse.getConfusionWords();
                                for (GameQuestionModel model : loginResponse.getGameQuestionModelList()) {

                                    GameQuestion question = new GameQuestion();
                                    question.setNames(model.getTitle());
                                    question.setErrors(confusionWords);
                                    question.setDesc(model.getContent());
                                    questions.add(question);
                                }

                                com.welberel.ds.SharedPreferencesUtil.setGameQuestion(SplashActivity.this, questions);
                            }

                            // Saved only on a successful login, with the returned user id and the
                            // same name and password that were just used.
                            LocalUserInfoModel localUserInfoModel = new LocalUserInfoModel(
                                    loginResponse.getUserId(), userName, password);
                            SharedPreferencesUtil.setUserInfo(SplashActivity.this, localUserInfoModel);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // a failed login still goes on to the update check, so the splash screen is left
                        checkUpdate();
                    }

                    @Override
                    public void onComplete() {

                        Log.i(TAG, "onComplete");
                        checkUpdate();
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
                    protected void subscribeActual(Observer<? super LoginResponse> observer) {

                    }
                });
    }

    private void startMainActivity() {

        // Picks the guide on first open and the main screen otherwise; finish keeps the splash out
        // of the back stack.
        startActivity(new Intent(this, SharedPreferencesUtil.isFirstOpenApp(this) ? WelcomeGuideActivity.class : MainActivity.class));
        finish();
    }

    private void checkUpdate() {

        CheckUpdateRequest request = new CheckUpdateRequest(
                CustomerState.getInstance().getUserId(), Util.getCurrentVersion(this));
        Log.i(TAG, "request: " + request.toString());
        ApiRetrofit.getInstance().checkUpdate(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<CheckUpdateResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull CheckUpdateResponse checkUpdateResponse) {

                Log.i(TAG, "response -- " + checkUpdateResponse.toString());
                // An update is offered only when the result is "1", isNew differs from IS_NEW and
                // a URL is given. On that path the link opens through ACTION_VIEW and
                // startMainActivity is not called, so the splash stays open underneath.
                if (TextUtils.equals(checkUpdateResponse.getResult(), "1") &&
                        !TextUtils.equals(CheckUpdateResponse.IS_NEW, checkUpdateResponse.getIsNew()) && !TextUtils.isEmpty(checkUpdateResponse.getUrl())) {

                    Toast.makeText(SplashActivity.this, R.string.setting_check_update_new, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(checkUpdateResponse.getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                } else {

                    startMainActivity();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                // A failed check still lets the user into the app.
                startMainActivity();
            }

            @Override
            public void onComplete() {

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
            protected void subscribeActual(Observer<? super CheckUpdateResponse> observer) {

            }
        });
    }
}
