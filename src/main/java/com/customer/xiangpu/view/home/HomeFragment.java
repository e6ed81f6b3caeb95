/*
 * Builds the home screen: a refreshable page with an auto-scrolling ad carousel, a shortcut panel
 * that differs for lawyer accounts and everyone else, and a list of public consultations with a
 * total count. onCreate creates the backing lists. onCreateView inflates the content and wires
 * views and listeners. onResume picks the panel, retries any ad or consultation load not yet
 * marked successful, and starts carousel scrolling, which onPause stops. Network calls go through
 * ApiRetrofit on an IO thread and deliver results on the main thread, where they refill the shared
 * lists and notify the adapters; the two success flags decide what resume and pull-to-refresh
 * reload. Every shortcut except the footer link sends logged-out users to login first, while ad
 * pages and list rows open consultation screens or start a question fetch and open the game
 * screen.
 */
package com.customer.xiangpu.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseFragment;
import com.customer.xiangpu.model.AdModel;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.request.game.GetGameAboutInfoRequest;
import com.customer.xiangpu.model.request.home.AdListRequest;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.response.game.GetGameAboutInfoResponse;
import com.customer.xiangpu.model.response.home.AdListResponse;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.view.home.adapter.HomeConsultationAdapter;
import com.customer.xiangpu.view.home.lawyer.ConsultationAnswerRankingStatisticsActivity;
import com.customer.xiangpu.view.home.lawyer.LawyerAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitGrabConsultationActivity;
import com.customer.xiangpu.view.home.normal.HistoryConsultationActivity;
import com.customer.xiangpu.view.home.normal.LawyerSearchActivity;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;
import com.customer.xiangpu.view.login.LoginActivity;
import com.customer.xiangpu.widget.SelfSmartRefreshLayout;
import com.customer.xiangpu.widget.autoscrollviewpager.PageIndicator;
import com.customer.xiangpu.widget.fixed.FixedListView;
import com.welberel.ds.GameQuestion;
import com.welberel.ds.SharedPreferencesUtil;
import com.welberel.ds.UnityPlayerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Set only by an ad response whose result is "1" and cleared by any other response; while
     * false, onResume requests ads again, and pull-to-refresh does too if the carousel is still
     * empty. A network error leaves it unchanged.
     */
    private boolean mIsAdRequestSuccess = false;
    /**
     * Same rule for the consultation list: false makes onResume reload page 1, while
     * pull-to-refresh reloads regardless of this flag.
     */
    private boolean mIsRequestSuccess = false;

    // View
    private SelfSmartRefreshLayout mRefreshLayout;
    private AutoScrollViewPager mAutoScrollViewPager;
    private PageIndicator mPageIndicator;
    private LinearLayout mNormalLayout;
    private LinearLayout mLawyerLayout;
    private LinearLayout mOnlineConsultation;
    private LinearLayout mHistoryConsultation;
    private LinearLayout mLawyerSearch;
    private LinearLayout mWaitAnswer;
    private LinearLayout mWaitGrabAnswer;
    private LinearLayout mAllConsultation;
    private LinearLayout mHistoryStatistics;
    private TextView mConsultationNumber;
    private FixedListView mListView;

    // ViewPager
    private List<AdModel> mAdModelList;
    /**
     * Pages come straight from mAdModelList, so the count changes only after getAdList refills the
     * list and calls notifyDataSetChanged; the list is created in onCreate, before the pager first
     * asks for a count.
     */
    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mAdModelList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page is inflated fresh and attached to the container here; destroyItem removes
            // the same view when the pager drops the page.
            View view = View.inflate(getActivity(), R.layout.item_ad, null);
            SimpleDraweeView adView = view.findViewById(R.id.ad);
            adView.setImageURI(mAdModelList.get(position).getUrl());
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch depends on the slot index, not on the ad data: with four ads,
                    // pages 0 and 2 open online consultation while pages 1 and 3 start the game
                    // flow. position is captured per page, so each page keeps its own branch.
                    if (position == 0 || position == 2) {
                        startActivity(new Intent(getActivity(), OnlineConsultationActivity.class));
                    } else {
                        // The question fetch is only started here; its result is stored
                        // asynchronously while the game screen is already being launched.
                        getGameAboutInfo();
                        // Static fields on UnityPlayerActivity are assigned before startActivity
                        // so the new screen can read them when it starts.
                        UnityPlayerActivity.roleId = CustomerState.getInstance().getUserId();
                        UnityPlayerActivity.lastGameCount = 3;
                        startActivity(new Intent(getActivity(), UnityPlayerActivity.class));
                    }
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem, so removing it undoes that addView.
            container.removeView((View) object);
        }
    };

    // ListView
    private HomeConsultationAdapter mAdapter;
    private List<ConsultationModel> mConsultationModelList;

    // Listener
    private final OnCommonClickListener mOnCommonClickListener = new OnCommonClickListener() {
        @Override
        public void onCommonClick(int position) {
            // Unexamined accounts only get a toast. Otherwise the call is forwarded to the
            // row-click handler with the position used as both position and id and a null view,
            // which works because that handler reads only position.
            if (!CustomerState.getInstance().isExamined()) {
                Toast.makeText(getActivity(), R.string.toast_no_pass_examine, Toast.LENGTH_SHORT).show();
            } else {
                // The row's grab or reply is offered on its detail screen.
                mOnItemClickListener.onItemClick(mListView, null, position, position);
            }
        }
    };

    /**
     * One handler serves the shortcut panel and the list footer, dispatched by view id. The footer
     * link opens the full public list without a login check; each other shortcut opens
     * LoginActivity instead when the user is not logged in.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footer_layout:
                    startActivity(new Intent(getActivity(), AllPublicConsultationActivity.class));
                    break;
                case R.id.online_consultation:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), OnlineConsultationActivity.class));
                    break;
                case R.id.history_consultation:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), HistoryConsultationActivity.class));
                    break;
                case R.id.lawyer_search:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), LawyerSearchActivity.class));
                    break;
                case R.id.wait_answer:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), WaitAnswerConsultationActivity.class));
                    }
                    break;
                case R.id.wait_grab_answer:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), WaitGrabConsultationActivity.class));
                    }
                    break;
                case R.id.all_consultation:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), LawyerAnswerConsultationActivity.class));
                    break;
                case R.id.history_statistics:
                    if (!CustomerState.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), ConsultationAnswerRankingStatisticsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh always reloads page 1 of consultations with 20 rows, but asks for ads only
     * when the last ad load did not succeed and nothing is shown, so a carousel that already has
     * pages is kept as is. The spinner is stopped by the response handlers.
     */
    private final OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            if (!mIsAdRequestSuccess && mAdModelList.size() == 0) {
                getAdList();
            }
            getPublicConsultationList(20, 1);
        }
    };

    /**
     * Opens the detail screen for the tapped row, passing its id and status as the
     * "consultationId" and "status" extras; position indexes mConsultationModelList directly.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ConsultationDetailActivity.class);
            intent.putExtra("consultationId", mConsultationModelList.get(position).getId());
            intent.putExtra("status", mConsultationModelList.get(position).getStatus());
            startActivity(intent);
        }
    };

    //***************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The lists are created once, before any view exists, and are handed to the adapters;
        // later loads clear and refill these same objects in place rather than assigning new
        // lists.
        mAdModelList = new ArrayList<>();
        mConsultationModelList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // super.onCreateView builds the outer view that is returned; content goes to setPageView,
        // and the header set-up that follows uses the inherited mBack, mOption and mTitle.
        View pageView = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.fragment_home, null);
        setPageView(content);

        initTopView();
        initPageView(content);

        return pageView;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The panel is chosen again on every resume because login state or account type may have
        // changed on another screen; loads that never succeeded are then retried.
        updateView();

        if (!mIsAdRequestSuccess) {
            getAdList();
        }
        if (!mIsRequestSuccess) {
            getPublicConsultationList(20, 1);
        }
        // Scrolling runs only between onResume and onPause.
        mAutoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        mAutoScrollViewPager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    //***********************************************************************

    private void initTopView() {
        // Hides the inherited header's back and option views, leaving only the title.
        mBack.setVisibility(View.INVISIBLE);
        mOption.setVisibility(View.INVISIBLE);
        mTitle.setText(R.string.title_top_fragment_home);
    }

    private void initPageView(View content) {
        mRefreshLayout = content.findViewById(R.id.refresh_layout);
        mAutoScrollViewPager = content.findViewById(R.id.view_pager);
        mPageIndicator = content.findViewById(R.id.pager_indicator);
        mNormalLayout = content.findViewById(R.id.normal_layout);
        mLawyerLayout = content.findViewById(R.id.lawyer_layout);
        mOnlineConsultation = content.findViewById(R.id.online_consultation);
        mHistoryConsultation = content.findViewById(R.id.history_consultation);
        mLawyerSearch = content.findViewById(R.id.lawyer_search);
        mWaitAnswer = content.findViewById(R.id.wait_answer);
        mWaitGrabAnswer = content.findViewById(R.id.wait_grab_answer);
        mAllConsultation = content.findViewById(R.id.all_consultation);
        mHistoryStatistics = content.findViewById(R.id.history_statistics);
        mConsultationNumber = content.findViewById(R.id.consultation_number);
        // Shows a count of 0 until the first successful consultation response replaces it;
        // mConsultationNumber must be looked up before this call.
        updateConsultationNumber(0);
        mListView = content.findViewById(R.id.list_view);
        // Only the footer_layout view from the inflated footer is used, both as a click target
        // dispatched by id in mOnClickListener and as the list footer. It is added before
        // setAdapter, which older ListView versions require.
        View footerLayout = View.inflate(getActivity(), R.layout.footer_fragment_home, null);
        View footerView = footerLayout.findViewById(R.id.footer_layout);
        footerView.setOnClickListener(mOnClickListener);
        mListView.addFooterView(footerView);
        mListView.setEmptyView(View.inflate(getActivity(), R.layout.common_empty, null));
        // The adapter is built over mConsultationModelList in TYPE_REPLY mode, with
        // mOnCommonClickListener as its row callback.
        mAdapter = new HomeConsultationAdapter(getActivity(), mConsultationModelList,
                HomeConsultationAdapter.TYPE_REPLY, false, mOnCommonClickListener);
        mListView.setAdapter(mAdapter);

        // Listeners are attached only after every view above has been looked up.
        setListener();

        // ViewPager
        // 设置图片滚动的时间间隔
        mAutoScrollViewPager.setInterval(3000);
        // 设置是否自动滚动
        mAutoScrollViewPager.setCycle(true);
        // With cycle border mode, a manual swipe past the last or first page wraps around instead
        // of stopping.
        mAutoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        // 设置自动滚动方向
        mAutoScrollViewPager.setDirection(AutoScrollViewPager.RIGHT);
        // The indicator is bound after the adapter is set; when the ad list changes, both are
        // notified separately.
        mAutoScrollViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mAutoScrollViewPager);
    }

    /**
     * String.format places number into the home_consultation_count resource text; it is called
     * with 0 at set-up and with the server count after each successful list load.
     */
    private void updateConsultationNumber(int number) {
        mConsultationNumber.setText(String.format(getResources()
                        .getString(R.string.home_consultation_count),
                number));
    }

    //************************************************************************************

    private void setListener() {
        mOnlineConsultation.setOnClickListener(mOnClickListener);
        mHistoryConsultation.setOnClickListener(mOnClickListener);
        mLawyerSearch.setOnClickListener(mOnClickListener);
        mWaitAnswer.setOnClickListener(mOnClickListener);
        mWaitGrabAnswer.setOnClickListener(mOnClickListener);
        mAllConsultation.setOnClickListener(mOnClickListener);
        mHistoryStatistics.setOnClickListener(mOnClickListener);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    //************************************************************************************

    private void updateView() {
        // The lawyer panel shows only for a logged-in account whose type equals TYPE_LAWYER;
        // logged-out users and any other type get the normal panel, and exactly one of the two is
        // visible.
        if (CustomerState.getInstance().isLogin()
                && TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_LAWYER)) {
            mNormalLayout.setVisibility(View.GONE);
            mLawyerLayout.setVisibility(View.VISIBLE);
        } else {
            mNormalLayout.setVisibility(View.VISIBLE);
            mLawyerLayout.setVisibility(View.GONE);
        }
    }

    //************************************************************************************

    private void getAdList() {
        // Ads are requested for the current user id; the call runs on an IO thread and its
        // callbacks run on the main thread, so they may touch views directly.
        AdListRequest request = new AdListRequest(CustomerState.getInstance().getUserId());

        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getAdList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<AdListResponse>() {
                    // The subscriber is an anonymous Subject: only its Observer callbacks carry
                    // logic, and its Subject query methods return fixed values.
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
                    protected void subscribeActual(Observer<? super AdListResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull AdListResponse response) {
                        Log.i(TAG, "response -- " + response.toString());
                        // Any response stops the refresh spinner, whether or not it reports
                        // success.
                        mRefreshLayout.finishRefresh();
                        // Only a result of "1" counts as success: the carousel list is replaced in
                        // place, and both the pager adapter and the indicator are notified so that
                        // the page count and the indicator match the new list.
                        if (TextUtils.equals(response.getResult(), "1")) {
                            mIsAdRequestSuccess = true;
                            mAdModelList.clear();
                            mAdModelList.addAll(response.getAdModelList());
                            mPagerAdapter.notifyDataSetChanged();
                            mPageIndicator.notifyDataSetChanged();
                        } else {
                            // Any other result clears the flag, so the next onResume, or a refresh
                            // while the carousel is empty, asks again.
                            mIsAdRequestSuccess = false;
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

    /**
     * Loads one page of public consultations; both callers here ask for page 1 with 20 rows, so
     * only the first page is ever shown. The first request argument is passed as an empty string.
     */
    private void getPublicConsultationList(int pageSize, int pageNo) {
        ConsultationListRequest request = new ConsultationListRequest("",
                pageSize, pageNo);

        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getAllPublicConsultationList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ConsultationListResponse>() {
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
                    protected void subscribeActual(Observer<? super ConsultationListResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ConsultationListResponse response) {
                        Log.i(TAG, "response -- " + response.toString());
                        mRefreshLayout.finishRefresh();
                        // On success the count label takes response.getCount() rather than the
                        // size of the returned page, and the rows are replaced in place.
                        if (TextUtils.equals(response.getResult(), "1")) {
                            updateConsultationNumber(response.getCount());
                            mIsRequestSuccess = true;
                            mConsultationModelList.clear();
                            mConsultationModelList.addAll(response.getConsultationModelList());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Any other result clears the flag so onResume retries; the rows
                            // already shown stay.
                            mIsRequestSuccess = false;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors also stop the spinner, so a failed pull-to-refresh does not keep
                        // spinning; the flag is left as it was.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches game questions for the current user and stores them for the game screen; nothing is
     * stored unless the result is "1" and the question list is non-null and non-empty.
     */
    private void getGameAboutInfo() {
        GetGameAboutInfoRequest request = new GetGameAboutInfoRequest(CustomerState
                .getInstance().getUserId());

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

                    }

                    @Override
                    public void onNext(@NonNull GetGameAboutInfoResponse response) {
                        Log.i(TAG, "response -- " + response.toString());
                        if (TextUtils.equals(response.getResult(), "1")
                                && response.getGameQuestionModelList() != null
                                && response.getGameQuestionModelList().size() > 0) {
                            List<GameQuestion> gameQuestions = new ArrayList<>();
                            // A missing confusion-word string becomes empty, and the same string
                            // goes into every question. For example, two question models with no
                            // confusion words give two GameQuestion objects, each with its title
                            // as names, its content as desc and empty errors.
                            String confusionWords = response.getConfusionWords() == null ? "" : response.getConfusionWords();
                            for (GameQuestionModel gameQuestionModel : response.getGameQuestionModelList()) {
                                GameQuestion gameQuestion = new GameQuestion();
                                gameQuestion.setNames(gameQuestionModel.getTitle());
                                gameQuestion.setErrors(confusionWords);
                                gameQuestion.setDesc(gameQuestionModel.getContent());
                                gameQuestions.add(gameQuestion);
                            }
                            // The converted list is handed to SharedPreferencesUtil with the
                            // hosting activity as context; this is the only effect of a successful
                            // call.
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
}
