package com.customer.xiangpu.view.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseFragment;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.VideoModel;
import com.customer.xiangpu.model.request.video.VideoDetailRequest;
import com.customer.xiangpu.model.request.video.VideoListRequest;
import com.customer.xiangpu.model.response.video.VideoDetailResponse;
import com.customer.xiangpu.model.response.video.VideoListResponse;
import com.customer.xiangpu.widget.SelfSmartRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video tab: paged video list with pull to refresh and load more. Tapping a video fetches its
 * detail and plays its URL in the system's video player.
 */
public class VideoFragment extends BaseFragment {
    private static final String TAG = VideoFragment.class.getSimpleName();

    private SelfSmartRefreshLayout mRefreshLayout;
    private ListView mListView;
    /**
     * Built in onCreate and shared with mAdapter by reference, so it is only changed in place.
     */
    private List<VideoModel> mVideoModelList;
    /**
     * True for pull-to-refresh (replace the list), false for load-more (append).
     */
    private boolean mIsRefresh = true;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mVideoModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideoModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(getActivity(), R.layout.item_video, null);

            SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.cover);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            VideoModel videoModel = mVideoModelList.get(position);
            cover.setImageURI(videoModel.getImgUrl());
            title.setText(videoModel.getTitle());
            time.setText(videoModel.getTime());
            return convertView;
        }
    };

    private final OnRefreshLoadmoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            mIsRefresh = false;
            // Pages are 1-based with 20 per page; 40 loaded items ask for page 3.
            getVideoList(20, mVideoModelList.size() / 20 + 1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            mIsRefresh = true;
            getVideoList(20, 1);
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getVideoDetail(mVideoModelList.get(position).getId());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mVideoModelList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View pageView = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.fragment_video, null);
        setPageView(content);

        initTopView();
        initPageView(content);

        // Fires onRefresh, which loads page 1; the listener is set in initPageView.
        mRefreshLayout.autoRefresh();
        return pageView;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Reloads the list from page 1; MainActivity calls it when the video tab is selected again.
     */
    public void update() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void initTopView() {
        mBack.setVisibility(View.INVISIBLE);
        mOption.setVisibility(View.INVISIBLE);
        mTitle.setText(R.string.title_fragment_video);
    }

    private void initPageView(View content) {
        mRefreshLayout = (SelfSmartRefreshLayout) content.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadmoreListener(mOnRefreshLoadMoreListener);

        mListView = (ListView) content.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 获取视频列表
     */
    private void getVideoList(int pageSize, int pageNo) {
        VideoListRequest request = new VideoListRequest(CustomerState.getInstance().getUserId(), pageSize, pageNo);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getVideoList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<VideoListResponse>() {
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
                    protected void subscribeActual(Observer<? super VideoListResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull VideoListResponse videoListResponse) {
                        Log.i(TAG, "response -- " + videoListResponse.toString());
                        if (TextUtils.equals(videoListResponse.getResult(), "1")) {
                            // A refresh replaces the rows only once it succeeds; load more
                            // appends.
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                                mVideoModelList.clear();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            if (videoListResponse.getVideoModelList() != null) {
                                mVideoModelList.addAll(videoListResponse.getVideoModelList());
                            }
                            mAdapter.notifyDataSetChanged();

                            // Load more stays on until the list holds the server's total count.
                            if (mVideoModelList.size() == videoListResponse.getCount()) {
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }

                            if (mVideoModelList.size() == 0) {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mIsRefresh) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                            }
                            Toast.makeText(getActivity(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only the spinner is stopped; the rows already loaded are kept.
                        if (mIsRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取视频详情，拿到视频地址后交给系统播放器播放
     */
    private void getVideoDetail(String videoId) {
        VideoDetailRequest request = new VideoDetailRequest(CustomerState.getInstance().getUserId(), videoId);
        Log.i(TAG, "request -- " + request.toString());
        showProgressDialog();
        ApiRetrofit.getInstance().getVideoDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<VideoDetailResponse>() {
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
                    protected void subscribeActual(Observer<? super VideoDetailResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull VideoDetailResponse videoDetailResponse) {
                        Log.i(TAG, "response -- " + videoDetailResponse.toString());
                        hideProgressDialog();
                        if (TextUtils.equals(videoDetailResponse.getResult(), "1")
                                && videoDetailResponse.getVideoModel() != null
                                && !TextUtils.isEmpty(videoDetailResponse.getVideoModel().getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(videoDetailResponse.getVideoModel().getUrl()), "video/*");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), R.string.toast_get_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), R.string.toast_get_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
