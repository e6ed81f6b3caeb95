/*
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library, which no registry serves:
 * a frame around one content view. Pulling down while the content is at its top starts a
 * refresh (OnRefreshListener.onRefresh); pulling up while it is at its bottom starts a load-more
 * (OnRefreshLoadmoreListener.onLoadmore) when load-more is enabled. finishRefresh and
 * finishLoadmore put the content back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Content offset per pixel of finger travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private static DefaultRefreshHeaderCreater sHeaderCreater;

    private final RefreshHeader mHeader;
    private final View mHeaderView;
    private final TextView mFooterView;
    /** Header and footer height, also the offset that must be reached to trigger. */
    private final int mTriggerOffset;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private int mDragDirection = DRAG_NONE;
    private float mOffset;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTriggerOffset = (int) (60 * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        RefreshHeader header = sHeaderCreater != null
                ? sHeaderCreater.createRefreshHeader(context, this) : null;
        mHeader = header != null ? header : new MaterialHeader(context);
        mHeaderView = mHeader.getView();
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mTriggerOffset, Gravity.TOP));

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText("正在加载...");
        mFooterView.setTextColor(0xFF666666);
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mTriggerOffset, Gravity.BOTTOM));
        applyOffset(0f);
    }

    // ----------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.onFinish();
            // The content jumps back to zero in one step, while the library's finishRefresh
            // animates it back into place.
            applyOffset(0f);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            applyOffset(0f);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /** Starts a refresh straight away, so it also works from onCreate before the first layout. */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // This stub drops any load-more listener here, so a pull up stops loading until
        // setOnRefreshLoadmoreListener is called again, while the library's setOnRefreshListener
        // leaves the load-more listener alone.
        mLoadmoreListener = null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    // ----------------------------------------------------------------- touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartDrag()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == DRAG_NONE) {
                    detectDrag(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = DRAG_NONE;
                break;
            default:
                break;
        }
        return mDragDirection != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: keep the gesture so a drag can still start here.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = DRAG_NONE;
                return canStartDrag();
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == DRAG_NONE) {
                    if (!canStartDrag() || !detectDrag(ev.getX(), ev.getY())) {
                        return true;
                    }
                }
                float offset = (ev.getY() - mDragStartY) * DRAG_RATE;
                float max = mTriggerOffset * 2.5f;
                if (mDragDirection == DRAG_DOWN) {
                    offset = Math.max(0f, Math.min(offset, max));
                    mHeader.onPulling(offset / mTriggerOffset);
                } else {
                    offset = Math.min(0f, Math.max(offset, -max));
                }
                applyOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
            default:
                return mDragDirection != DRAG_NONE;
        }
    }

    private boolean canStartDrag() {
        return isEnabled() && !mRefreshing && !mLoading && findContent() != null;
    }

    /** Sets mDragDirection when the finger has moved far enough, vertically, toward an edge. */
    private boolean detectDrag(float x, float y) {
        float dy = y - mDownY;
        float dx = x - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        View target = findScrollTarget(findContent());
        if (dy > 0 && mRefreshListener != null && !target.canScrollVertically(-1)) {
            mDragDirection = DRAG_DOWN;
            mDragStartY = mDownY + mTouchSlop;
        } else if (dy < 0 && mEnableLoadmore && mLoadmoreListener != null
                && !target.canScrollVertically(1)) {
            mDragDirection = DRAG_UP;
            mDragStartY = mDownY - mTouchSlop;
        } else {
            return false;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void endDrag(boolean released) {
        int direction = mDragDirection;
        mDragDirection = DRAG_NONE;
        if (released && direction == DRAG_DOWN && mOffset >= mTriggerOffset) {
            startRefresh();
        } else if (released && direction == DRAG_UP && -mOffset >= mTriggerOffset) {
            startLoadmore();
        } else if (direction != DRAG_NONE) {
            mHeader.onFinish();
            applyOffset(0f);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.onRefreshing();
        // The content jumps straight to the trigger offset, while the library animates it into the
        // refreshing position.
        applyOffset(mTriggerOffset);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        applyOffset(-mTriggerOffset);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    // ----------------------------------------------------------------- layout helpers

    /** Moves the content by offset and slides the header (offset > 0) or footer (< 0) in. */
    private void applyOffset(float offset) {
        mOffset = offset;
        View content = findContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeaderView.setTranslationY(Math.max(offset, 0f) - mTriggerOffset);
        mHeaderView.setVisibility(offset > 0f ? VISIBLE : INVISIBLE);
        mFooterView.setTranslationY(Math.min(offset, 0f) + mTriggerOffset);
        mFooterView.setVisibility(offset < 0f ? VISIBLE : INVISIBLE);
    }

    /** The first child that is neither the header nor the footer. */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /** The view whose scroll position decides the edges: the content or its first scroller. */
    private static View findScrollTarget(View view) {
        if (isScroller(view) || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            View found = findScrollTarget(child);
            if (isScroller(found)) {
                return found;
            }
        }
        return view;
    }

    private static boolean isScroller(View view) {
        return view instanceof AbsListView || view instanceof ScrollView
                || view instanceof ScrollingView || view instanceof WebView;
    }
}
