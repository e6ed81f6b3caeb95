/*
 * Measures an auto-scrolling pager whose height always tracks screen width at the 640:280 image
 * ratio, whatever height the layout asks for.
 */
package com.customer.xiangpu.widget.fixed;

import android.content.Context;
import android.util.AttributeSet;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.customer.xiangpu.util.UIKit;

/**
 * 修复图片宽高比例问题
 */
public class FixedAutoScrollViewPager extends AutoScrollViewPager{

	public FixedAutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedAutoScrollViewPager(Context context){
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//除以640求出的基准是因为图片建议都是640*280，所以按比例换算
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(UIKit.getScreenBounds().width()*1.0/640 * 280), MeasureSpec.EXACTLY);
		// On a screen 1080 pixels wide the exact height is 1080/640*280 = 472.5, cast down to 472;
		// the given width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
