/*
 * Static helpers for screen metrics, view positions, text measurement and drawable copies. The
 * screen methods reach the display through the Context held by AppContext, so
 * AppContext.setAppContext must run first; they refill one shared DisplayMetrics on every call.
 * getScreenBounds and getUIBounds return shared Rect objects that the next call overwrites.
 * getViewPos and getViewPosInViewTree return new ones.
 */
package com.customer.xiangpu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class UIKit {
    private static DisplayMetrics _displayMetricsCache = new DisplayMetrics();
    /**
     * Returned directly by getScreenBounds, as the UI bounds cache is by getUIBounds, so a caller
     * that keeps a result must copy it before the next call.
     */
    private static Rect _screenBoundsCache = new Rect();
    private static Rect _uiBoundsCache = new Rect();
    private static Rect _viewPosInClientRectTmpCache = new Rect();
    private static final Paint _textSizeRefPaint = new Paint();

    public static Rect getScreenBounds() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(_displayMetricsCache);

        _screenBoundsCache.set(0, 0, _displayMetricsCache.widthPixels, _displayMetricsCache.heightPixels);
        return _screenBoundsCache;
    }

    public static float getScreenSize() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(_displayMetricsCache);
        // Shorter side in pixels, whatever the orientation: 1080 for both 1080x1920 and 1920x1080.
        return Math.min(_displayMetricsCache.widthPixels, _displayMetricsCache.heightPixels);
    }

    public static int getScreenDensityDpi() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(_displayMetricsCache);
        return _displayMetricsCache.densityDpi;
    }

    public static float getScreenDensity() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(_displayMetricsCache);
        return _displayMetricsCache.density;
    }

    public static float getTextScaleDensity() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(_displayMetricsCache);
        return _displayMetricsCache.scaledDensity;
    }

    public static Rect getUIBounds(Activity activity) {
        View view = activity.getWindow().findViewById(android.R.id.content);
        _uiBoundsCache.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return _uiBoundsCache;
    }

    public static Rect getViewPos(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    public static Rect getViewPosInClientRect(View view) {
        Rect rect = getViewPos(view);
        view.getWindowVisibleDisplayFrame(_viewPosInClientRectTmpCache);
        // Shifts the rect up by the top of the visible display frame. For example, a global top of
        // 300 with a frame top of 72 becomes 228. A rect whose top is 0 or less is left unchanged.
        if (rect.top > 0) {
            rect.top -= _viewPosInClientRectTmpCache.top;
            rect.bottom -= _viewPosInClientRectTmpCache.top;
        }
        return rect;
    }

    public static Rect getViewPosInViewTree(View view) {
        return getViewPosInViewTree(view, null);
    }

    public static Rect getViewPosInViewTree(View view, View root) {
        int left = view.getLeft();
        int top = view.getTop();
        View parent = view;
        // Adds each ancestor's offset until it reaches root, a non-View parent or the top of the
        // tree. Root's own offset is excluded, so the result is relative to root. A null root, or
        // a root that is not an ancestor, walks all the way to the top.
        while (parent.getParent() != null && parent.getParent() != root && (parent.getParent() instanceof View)) {
            parent = (View) parent.getParent();
            left += parent.getLeft();
            top += parent.getTop();
        }

        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    public static float getTextWidth(String text) {
        return getTextWidth(text, null);
    }
    public static float getTextWidth(String text, Paint paint) {
        // With no Paint, the shared default Paint is used, so the result reflects its default text
        // size.
        return (paint == null ? _textSizeRefPaint : paint).measureText(text);
    }

    public static float getTextHeight(String text) {
        return getTextHeight(text, null);
    }
    public static float getTextHeight(String text, Paint paint) {
        Paint.FontMetrics fm = (paint == null ? _textSizeRefPaint : paint).getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up: an
        // ascent of -22.3 and a descent of 5.9 give 28.2, returned as 29.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    public static Drawable mutateDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Builds a separate Drawable instance from the source's constant state; a null input gives
        // null.
        return drawable.getConstantState().newDrawable();
    }
}
