/*
 * Screen with two swipeable tabs over one ViewPager. onCreate builds the fragment list, sets up
 * the title bar, then attaches a pager adapter that serves fragments and tab titles by position.
 * The fragment list and the title array are read with the same index, so the list must exist
 * before initPageView runs and both must stay the same length. TabLayout then mirrors the pager.
 */
package com.customer.xiangpu.view.home.normal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.customer.xiangpu.R;
import com.customer.xiangpu.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:历史咨询，两个标签页分别显示公开咨询和私密咨询
 */
public class HistoryConsultationActivity extends BaseActivity {

    private static final String TAG = HistoryConsultationActivity.class.getSimpleName();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in tab order: public first, then privacy. mTabTitles must keep the same order.
     */
    private List<Fragment> mFragmentList;
    /**
     * Indexed by getPageTitle; a third page without a third title would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mTabTitles = {R.string.history_consultation_public, R.string.history_consultation_privacy};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_history_consultation);

        // Built before initPageView because the adapter reads this list in getCount and getItem.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new HistoryPublicConsultationFragment());
        mFragmentList.add(new HistoryPrivacyConsultationFragment());

        initTopView();
        initPageView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_history_consultation);
        // INVISIBLE hides the option button but keeps its space in the layout.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter keeps each page's fragment in the fragment manager once it is
        // created, and calls getItem only for pages it has not added yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the public list, 1 the private one.
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTabTitles[position]);
            }
        });
        // The tabs take their titles from getPageTitle and follow the pager in both directions.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
