/*
 * Game tab screen that launches the Unity game activity, keeps a local cache of game questions
 * filled from the server, and uploads a pending game score. Each onResume first tries to upload
 * the score saved for the current user, then fetches questions only if the cache is empty; a click
 * on the launch button also fetches before starting the activity. Both requests run on the io
 * scheduler and report on the main thread through anonymous Subject instances used only as
 * Observers. Their Disposables are kept in two fields and disposed in onDestroyView. Failed
 * requests are ignored, so they are retried only on the next resume or click.
 */
package com.customer.xiangpu.view.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseFragment;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.request.game.ConfirmGameIntegralRequest;
import com.customer.xiangpu.model.request.game.GetGameAboutInfoRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.game.GetGameAboutInfoResponse;
import com.welberel.ds.GameQuestion;
import com.welberel.ds.SharedPreferencesUtil;
import com.welberel.ds.UnityPlayerActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends BaseFragment {
    private static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Holds the latest question-fetch subscription; each new fetch overwrites it.
     */
    private Disposable mDisposable;
    private Disposable mUploadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The page layout is inflated without a parent and handed to setPageView, while the view
        // returned to the system is the one from BaseFragment.
        View pageView = inflater.inflate(R.layout.fragment_game, null);
        setPageView(pageView);
        initTopView();
        initPageView(pageView);
        return view;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Runs on every resume, including the return from the started game activity, so a score
        // stored in the meantime is sent without any user action.
        uploadGameScore();
        // Questions are fetched here only while the cached list is empty; once it is filled,
        // onResume stops requesting them.
        if (SharedPreferencesUtil.getGameQuestion(getActivity()).size() == 0) {
            getGameAboutInfo();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops pending callbacks from writing preferences through getActivity after the
        // view is gone; only the latest subscription of each kind is held.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    private void initTopView() {
        // Back and option buttons are made invisible rather than gone, so the header keeps its
        // layout.
        mBack.setVisibility(View.INVISIBLE);
        mOption.setVisibility(View.INVISIBLE);
        mTitle.setText(R.string.title_fragment_game);
    }

    private void initPageView(View view) {
        view.findViewById(R.id.game).setOnClickListener(mOnClickListener);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.game:
                    // The fetch is asynchronous, so the game activity starts before this response
                    // is stored, and the cache at launch holds whatever an earlier fetch saved.
                    getGameAboutInfo();
                    // Inputs for the game activity are passed through its static fields rather
                    // than Intent extras, and are set before startActivity.
                    UnityPlayerActivity.roleId = CustomerState.getInstance().getUserId();
                    UnityPlayerActivity.lastGameCount = 3;
                    startActivity(new Intent(getActivity(), UnityPlayerActivity.class));
                    break;
            }
        }
    };

    private void getGameAboutInfo() {
        GetGameAboutInfoRequest request = new GetGameAboutInfoRequest(CustomerState.getInstance().getUserId());
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getGameAboutInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<GetGameAboutInfoResponse>() {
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
                    protected void subscribeActual(Observer<? super GetGameAboutInfoResponse> observer) {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so that onDestroyView can cancel the request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull GetGameAboutInfoResponse getGameAboutInfoResponse) {
                        Log.i(TAG, "response -- " + getGameAboutInfoResponse.toString());

                        // Only a result of "1" with a non-empty question list updates the cache,
                        // so a failed or empty reply leaves the stored questions as they were.
                        if (TextUtils.equals(getGameAboutInfoResponse.getResult(), "1") && getGameAboutInfoResponse.getGameQuestionModelList() != null && getGameAboutInfoResponse.getGameQuestionModelList().size() > 0) {
                            List<GameQuestion> gameQuestions = new ArrayList<>();
                            // Every question gets the same confusion words, with null turned into
                            // an empty string.
                            String confusionWords = getGameAboutInfoResponse.getConfusionWords() == null ? "" : getGameAboutInfoResponse.getConfusionWords();
                            for (GameQuestionModel gameQuestionModel : getGameAboutInfoResponse.getGameQuestionModelList()) {
                                GameQuestion gameQuestion = new GameQuestion();
                                // The title becomes the names and the content becomes the
                                // description.
                                gameQuestion.setNames(gameQuestionModel.getTitle());
                                gameQuestion.setErrors(confusionWords);
                                gameQuestion.setDesc(gameQuestionModel.getContent());
                                gameQuestions.add(gameQuestion);
                            }
                            // The whole converted list is saved in one call.
                            SharedPreferencesUtil.setGameQuestion(getActivity(), gameQuestions);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void uploadGameScore() {
        // The score is stored per user ID.
        int score = SharedPreferencesUtil.getGameScore(getActivity(), CustomerState.getInstance().getUserId());
        if (score != -1) {//-1代表已经提交荣誉成绩
            // The stored score is sent unchanged: a stored 80 produces a request for 80, and on
            // success the stored value becomes -1, so later resumes skip the upload.
            ConfirmGameIntegralRequest request = new ConfirmGameIntegralRequest(CustomerState.getInstance().getUserId(), score);
            Log.i(TAG, "request -- " + request.toString());
            ApiRetrofit.getInstance().confirmGameIntegral(request)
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
                            mUploadDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull BaseResponse baseResponse) {
                            Log.i(TAG, "response -- " + baseResponse.toString());
                            // Only a result of "1" marks the score as sent. Any other result, or
                            // an error, keeps the score, so it is uploaded again on the next
                            // resume.
                            if (TextUtils.equals(baseResponse.getResult(), "1")) {
                                SharedPreferencesUtil.setGameScore(getActivity(), CustomerState.getInstance().getUserId(), -1);//-1代表已经提交荣誉成绩
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
}
