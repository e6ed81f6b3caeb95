/*
 * Stand-in for the AutoScrollViewPager library, which no registry serves: a ViewPager that,
 * between startAutoScroll and stopAutoScroll, turns one page every interval (toward higher
 * pages for RIGHT, lower for LEFT), going back to the first (or last) page at the end when
 * cycling. Auto-scrolling pauses while the user touches the pager. With
 * SLIDE_BORDER_MODE_CYCLE, a swipe past the last page goes to the first and a swipe before the
 * first page goes to the last.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class AutoScrollViewPager extends ViewPager {

    /** Auto-scroll toward lower pages. */
    public static final int LEFT = 0;
    /** Auto-scroll toward higher pages (the default). */
    public static final int RIGHT = 1;

    /** Swipes past either end do nothing (the default). */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** Swipes past either end wrap around to the other end. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private static final long DEFAULT_INTERVAL = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, mInterval);
        }
    };

    private final int mTouchSlop;
    private long mInterval = DEFAULT_INTERVAL;
    private int mDirection = RIGHT;
    private boolean mCycle = true;
    private int mSlideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;
    private float mDownX;
    private int mDownItem;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Starts turning pages, the first turn one interval from now. */
    public void startAutoScroll() {
        mAutoScroll = true;
        mPausedByTouch = false;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mPausedByTouch = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /** Time between two page turns, in milliseconds. */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** Whether auto-scrolling wraps around at the end instead of stopping there. */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    /** Turns one page in the set direction; at the end wraps around when cycling. */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (mDirection == LEFT ? -1 : 1);
        if (next < 0) {
            if (mCycle) {
                setCurrentItem(count - 1, false);
            }
        } else if (next >= count) {
            if (mCycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownItem = getCurrentItem();
            if (mAutoScroll) {
                mPausedByTouch = true;
                mHandler.removeCallbacks(mScrollTask);
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                wrapAtBorder(ev.getX() - mDownX);
            }
            if (mPausedByTouch && mAutoScroll) {
                mPausedByTouch = false;
                mHandler.postDelayed(mScrollTask, mInterval);
            }
        }
        return handled;
    }

    /** After a swipe that could not leave the first or last page, jumps to the other end. */
    private void wrapAtBorder(float dx) {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1 || getCurrentItem() != mDownItem) {
            return;
        }
        if (dx < -mTouchSlop && mDownItem == count - 1) {
            setCurrentItem(0, false);
        } else if (dx > mTouchSlop && mDownItem == 0) {
            setCurrentItem(count - 1, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mInterval);
        }
    }
}
