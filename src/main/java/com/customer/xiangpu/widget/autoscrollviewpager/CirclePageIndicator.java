package com.customer.xiangpu.widget.autoscrollviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the ad carousel: one circle per page of the bound ViewPager's adapter,
 * centred horizontally, the current page's circle filled and the others outlined. Page-change
 * events of the pager are forwarded to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int STROKE_COLOR = 0xCCFFFFFF;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /** Space between two circles' edges. */
    private final float mGap;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3.5f * density;
        mGap = 6 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(FILL_COLOR);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(STROKE_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        } else {
            mCurrentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean isSmoothScroll) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item, isSmoothScroll);
            mCurrentPage = mViewPager.getCurrentItem();
        } else {
            mCurrentPage = item;
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Width of the row of circles, stroke included. */
    private float getDotsWidth(int count) {
        if (count <= 0) {
            return 0;
        }
        return count * 2 * mRadius + (count - 1) * mGap + mStrokePaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getDotsWidth(getPageCount())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius + mStrokePaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = Math.max(0, Math.min(mCurrentPage, count - 1));
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (contentWidth - getDotsWidth(count)) / 2f
                + mStrokePaint.getStrokeWidth() / 2f + mRadius;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * (2 * mRadius + mGap);
            if (i == current) {
                canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            } else {
                canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
            }
        }
    }
}
