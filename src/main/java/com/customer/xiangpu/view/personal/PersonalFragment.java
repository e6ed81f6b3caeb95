/*
 * Shows the personal page: a header with the avatar, name, grade and coin text and ranking, a set
 * of rows that open other screens, and top-bar buttons that sign in via sign() and open the
 * message list. Every resume redraws the header from the shared CustomerState singleton, so a
 * login or profile change made on another screen shows up when the user returns. Gated clicks go
 * through toLogin, which opens LoginActivity and blocks the action when nobody is logged in. The
 * selection checkbox sends its new value to the server, and only a "1" result writes it back into
 * CustomerState. Both network calls keep their Disposables in fields that onDestroyView disposes.
 */
package com.customer.xiangpu.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseFragment;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.personal.PopularizationSelectionRequest;
import com.customer.xiangpu.model.request.personal.SignRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.personal.SignResponse;
import com.customer.xiangpu.view.home.normal.HistoryConsultationActivity;
import com.customer.xiangpu.view.login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class PersonalFragment extends BaseFragment {
    private static final String TAG = PersonalFragment.class.getSimpleName();

    private SimpleDraweeView mUserHeader;
    private TextView mName;
    private TextView mOtherInfo;
    private RelativeLayout mQuestion;
    private RelativeLayout mModifyPwd;
    private RelativeLayout mExchange;
    private TextView mRankingText;
    private RelativeLayout mLawPopularization;
    private RelativeLayout mPrefectInfo;
    private RelativeLayout mLayoutSelectFlag;
    private RelativeLayout mSetting;
    private CheckBox mSelectionFlag;
    /**
     * Handle of the latest sign request, stored in onSubscribe so that onDestroyView can cut off
     * its callbacks once the view is gone; a second tap overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Handle of the latest selection-flag request, kept and disposed the same way as mDisposable.
     */
    private Disposable mSelectionDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The view returned to the framework comes from the base class, while the page layout is
        // inflated on its own and handed over through setPageView; initPageView must run before
        // onResume, because updateViewState uses the views it binds.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View pageView = inflater.inflate(R.layout.fragment_personal, null);
        setPageView(pageView);
        initTopView();
        initPageView(pageView);
        return view;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Redrawing on every resume, not only at creation, lets a login finished in LoginActivity
        // or edits made in other activities appear as soon as this page is visible again.
        updateViewState();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Disposes both requests so that no toast or state write runs after the view is torn down;
        // each field may still be null if its request never started.
        super.onDestroyView();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mSelectionDisposable != null) {
            mSelectionDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * The back slot becomes the sign button and the option slot becomes the message button; both
     * go through the shared click listener and are dispatched there by the ids back and option.
     */
    private void initTopView() {
        mBack.setBackgroundResource(R.mipmap.icon_title_sign);
        mBack.setOnClickListener(mOnClickListener);
        mOption.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_title_message, 0, 0, 0);
        mOption.setOnClickListener(mOnClickListener);
        mTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the rows and gives them the shared click listener; the name and other_info listeners
     * are set in updateViewState instead, because they depend on login state.
     */
    private void initPageView(View pageView) {
        mUserHeader = (SimpleDraweeView)pageView.findViewById(R.id.user_header);
        mName = (TextView)pageView.findViewById(R.id.name);
        mOtherInfo = (TextView)pageView.findViewById(R.id.other_info);
        mQuestion = (RelativeLayout)pageView.findViewById(R.id.question);
        mModifyPwd = (RelativeLayout)pageView.findViewById(R.id.modify_pwd);
        mExchange = (RelativeLayout)pageView.findViewById(R.id.exchange);
        mRankingText = (TextView)pageView.findViewById(R.id.ranking_text);
        mLawPopularization = (RelativeLayout)pageView.findViewById(R.id.law_popularization);
        mPrefectInfo = (RelativeLayout)pageView.findViewById(R.id.prefect_info);
        mLayoutSelectFlag = (RelativeLayout)pageView.findViewById(R.id.layout_selection_flag);
        mSetting = (RelativeLayout)pageView.findViewById(R.id.setting);
        mSelectionFlag = (CheckBox)pageView.findViewById(R.id.selection_flag);
        mQuestion.setOnClickListener(mOnClickListener);
        mModifyPwd.setOnClickListener(mOnClickListener);
        mExchange.setOnClickListener(mOnClickListener);
        mLawPopularization.setOnClickListener(mOnClickListener);
        mPrefectInfo.setOnClickListener(mOnClickListener);
        mLayoutSelectFlag.setOnClickListener(mOnClickListener);
        mSetting.setOnClickListener(mOnClickListener);
    }

    /**
     * Redraws the header and the rows from CustomerState. When logged in, the name is not
     * clickable and the info line joins the talent grade, a space, the gold count and the coin
     * suffix; for example, a grade "A" with 30 gold reads "A 30司法金币". The ranking text wraps the
     * integral ranking, and the question row is hidden for lawyers. When logged out, a tap on the
     * name opens login and the info line is hidden.
     */
    private void updateViewState() {
        if (CustomerState.getInstance().isLogin()) {
            mUserHeader.setImageURI(CustomerState.getInstance().getHeaderUrl());
            mName.setText(CustomerState.getInstance().getUserName());
            mName.setOnClickListener(null);
            mOtherInfo.setVisibility(View.VISIBLE);
            mOtherInfo.setText(CustomerState.getInstance().getTalentGrade() + " " + CustomerState.getInstance().getGold() + "司法金币");
            mOtherInfo.setOnClickListener(mOnClickListener);
            mRankingText.setText("当前总排名" + CustomerState.getInstance().getIntegralRanking() + "名");
            // The listener is detached while the stored flag is restored, so redrawing never sends
            // a selection request to the server; it is attached again right after.
            mSelectionFlag.setOnCheckedChangeListener(null);
            mSelectionFlag.setChecked(CustomerState.getInstance().isTalentSelectFlag());
            mSelectionFlag.setOnCheckedChangeListener(mOnCheckedChangeListener);

            if (TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_LAWYER)) {
                mQuestion.setVisibility(View.GONE);
            } else {
                mQuestion.setVisibility(View.VISIBLE);
            }
        } else {
            mUserHeader.setImageResource(R.mipmap.icon_default_user_header);
            mName.setText(R.string.personal_login_register);
            mOtherInfo.setText("达人等级 司法金币");
            mName.setOnClickListener(mOnClickListener);
            mOtherInfo.setVisibility(View.GONE);
            mQuestion.setVisibility(View.VISIBLE);
            mPrefectInfo.setVisibility(View.VISIBLE);
            mRankingText.setText(R.string.personal_hint_ranking);
            // Same detach and reattach as in the logged-in branch, so forcing the box to unchecked
            // for a guest starts no request or login.
            mSelectionFlag.setOnCheckedChangeListener(null);
            mSelectionFlag.setChecked(false);
            mSelectionFlag.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }

    /**
     * Dispatches on the view id. Most rows call toLogin first and open their screen only when it
     * returns false, meaning a user is logged in. The name row only triggers login, and the
     * setting row opens with no login check.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.name:
                    toLogin();
                    break;
                case R.id.question:
                    if (!toLogin()) {
                        startActivity(new Intent(getActivity(), HistoryConsultationActivity.class));
                    }
                    break;
                case R.id.modify_pwd:
                    if (!toLogin()) {
                        startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
                    }
                    break;
                case R.id.exchange:
                    if (!toLogin()) {
                        startActivity(new Intent(getActivity(), IntegralExchangeActivity.class));
                    }
                    break;
                case R.id.law_popularization:
                    if (!toLogin()) {
                        startActivity(new Intent(getActivity(), LawyerPopularizationActivity.class));
                    }
                    break;
                case R.id.prefect_info:
                    if (!toLogin()) {
                        // The profile screen is chosen by account type: TYPE_NORMAL opens
                        // NormalImproveActivity, and every other type value opens
                        // LawyerImproveActivity.
                        if (TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_NORMAL)) {
                            startActivity(new Intent(getActivity(), NormalImproveActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LawyerImproveActivity.class));
                        }
                    }
                    break;
                case R.id.layout_selection_flag:
                    if (!toLogin()) {
                        // A tap on the row toggles the box, which fires mOnCheckedChangeListener
                        // and through it the server request.
                        mSelectionFlag.setChecked(!mSelectionFlag.isChecked());
                    }
                    break;
                case R.id.setting:
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                case R.id.back:
                    if (!toLogin()) {
                        // The back slot acts as the sign button here, so the sign request runs
                        // only for a logged-in user.
                        sign();
                    }
                    break;
                case R.id.option:
                    if (!toLogin()) {
                        startActivity(new Intent(getActivity(), PersonalMessageActivity.class));
                    }
                    break;
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!CustomerState.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Detached as in updateViewState, so forcing the box back starts no second login.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(false);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }

            // The box already shows the new value at this point. CustomerState changes only after
            // the server confirms, so the next updateViewState shows whichever value was last
            // confirmed.
            setPopularizationSelection(isChecked);
        }
    };

    /**
     * Returns true when it has just started LoginActivity, so callers read !toLogin() as "logged
     * in, go ahead".
     */
    private boolean toLogin() {
        if (!CustomerState.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Posts the current user id. The request runs on the io scheduler and the callbacks run on the
     * main thread, because they show toasts. A "1" result shows the success text, any other result
     * shows the server's error message, and a transport error shows a fixed failure text.
     */
    private void sign() {
        SignRequest request = new SignRequest(CustomerState.getInstance().getUserId());
        ApiRetrofit.getInstance().sign(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<SignResponse>() {
            @Override
            protected void subscribeActual(Observer<? super SignResponse> observer) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(@NonNull SignResponse signResponse) {
                Log.i(TAG, "response -- " + signResponse.toString());
                if (TextUtils.equals(signResponse.getResult(), "1")) {
                    Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), signResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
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
            public void onComplete() {
            }
        });
    }

    /**
     * Sends the flag as "1" for true and "0" for false. It is final so the anonymous observer can
     * use it when the reply arrives. On a "1" result the flag is stored in CustomerState and a
     * toast matching the new value is shown; any other result or an error shows the failure text.
     */
    private void setPopularizationSelection(final boolean selectionFlag) {
        PopularizationSelectionRequest request = new PopularizationSelectionRequest(CustomerState.getInstance().getUserId(), selectionFlag ? "1" : "0");
        ApiRetrofit.getInstance().setPopularizationSelection(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<BaseResponse>() {
            @Override
            protected void subscribeActual(Observer<? super BaseResponse> observer) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mSelectionDisposable = d;
            }

            @Override
            public void onNext(@NonNull BaseResponse baseResponse) {
                Log.i(TAG, "response -- " + baseResponse.toString());
                if (TextUtils.equals(baseResponse.getResult(), "1")) {
                    CustomerState.getInstance().setTalentSelectFlag(selectionFlag);
                    Toast.makeText(getActivity(), selectionFlag ? R.string.personal_participate_in_selection_flag_yes : R.string.personal_participate_in_selection_flag_no, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.personal_set_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Toast.makeText(getActivity(), R.string.personal_set_failed, Toast.LENGTH_SHORT).show();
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
            public void onComplete() {
            }
        });
    }
}
