/*
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library, which no registry serves:
 * a round progress header. The arc grows with the pull and spins while refreshing.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private static final int DISC_COLOR = 0xFFFAFAFA;
    /**
     * The arc is always drawn in this one fixed color, while the library's MaterialHeader cycles
     * its arc through a settable color scheme.
     */
    private static final int ARC_COLOR = 0xFF2196F3;

    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final float mRadius;

    private float mPercent;
    private boolean mRefreshing;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 18 * density;
        mDiscPaint.setColor(DISC_COLOR);
        mDiscPaint.setShadowLayer(2 * density, 0, density, 0x40000000);
        mArcPaint.setColor(ARC_COLOR);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        mPercent = Math.max(0f, percent);
        invalidate();
    }

    @Override
    public void onRefreshing() {
        mRefreshing = true;
        mPercent = 1f;
        invalidate();
    }

    @Override
    public void onFinish() {
        mRefreshing = false;
        mPercent = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRefreshing && mPercent <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mRadius, mDiscPaint);
        float inset = mRadius * 0.45f;
        mArcBounds.set(cx - mRadius + inset, cy - mRadius + inset,
                cx + mRadius - inset, cy + mRadius - inset);
        float start;
        float sweep;
        if (mRefreshing) {
            // One turn per second.
            start = (SystemClock.uptimeMillis() % 1000L) * 0.36f;
            sweep = 270f;
            postInvalidateOnAnimation();
        } else {
            start = -90f + 180f * Math.min(mPercent, 1f);
            sweep = 270f * Math.min(mPercent, 1f);
        }
        canvas.drawArc(mArcBounds, start, sweep, false, mArcPaint);
    }
}
