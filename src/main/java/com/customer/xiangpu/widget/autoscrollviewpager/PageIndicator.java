package com.customer.xiangpu.widget.autoscrollviewpager;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view the view.
	 */
	public void setViewPager(ViewPager view);
	
	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view    the view.
	 * @param initialPosition the initial position.
	 */
	public void setViewPager(ViewPager view, int initialPosition);
	
	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 *
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 *
	 * @param item the current view.
	 */
	public void setCurrentItem(int item);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 *
	 * @param item the current view.
	 * @param isSmoothScroll the smooth scroll.
	 */
	public void setCurrentItem(int item, boolean isSmoothScroll);

	/**
	 * Set a page change listener which will receive forwarded events.
	 *
	 * @param listener the page change listener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	public void notifyDataSetChanged();
}
