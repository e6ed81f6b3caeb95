/*
 * Hosts the app's four tab pages in one container and switches between them from a bottom
 * navigation bar. Each page fragment is created the first time its tab is picked and added under
 * its class's simple name as tag. After that it is only hidden and shown, so a page keeps its
 * state while other tabs are up. The four page fields are shared between onCreate, which adds the
 * home page or finds all pages again after recreation, and the tab listener. Back needs two
 * presses within two seconds to close, and the second press also clears the shared customer state.
 */
package com.customer.xiangpu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.util.BottomNavigationViewHelper;
import com.customer.xiangpu.view.game.GameFragment;
import com.customer.xiangpu.view.home.HomeFragment;
import com.customer.xiangpu.view.personal.PersonalFragment;
import com.customer.xiangpu.view.video.VideoFragment;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private BottomNavigationView mBottomNav;
    /**
     * 两次点击back键关闭应用的时间间隔。<br>
     * 如果间隔大于此时间，则需重新点击back键。
     */
    public static final long TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP = 2000;
    private FragmentManager mFragmentManager;
    private HomeFragment mHomeFragment;
    /**
     * Page last shown by the tab listener. It is only read to tell a repeated tap on the video tab
     * from a switch to it. It is not set in onCreate, so after recreation it stays null until a
     * tab is picked.
     */
    private Fragment mCurrentFragment;
    private GameFragment mGameFragment;
    private VideoFragment mVideoFragment;
    private PersonalFragment mPersonalFragment;
    /**
     * Each branch hides whichever of the other three pages exist, then adds its own page on first
     * use or shows it. It then records that page as current and commits. The null checks are
     * needed because a page not yet created was never added to the manager.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // The item is checked by hand because the method returns false, which tells the view
            // not to mark the item as selected itself.
            item.setChecked(true);
            switch (item.getItemId()) {

                case R.id.bottom_nav_home:

                    if (mVideoFragment != null) {

                        fragmentTransaction.hide(mVideoFragment);
                    }

                    if (mGameFragment != null) {

                        fragmentTransaction.hide(mGameFragment);
                    }

                    if (mPersonalFragment != null) {

                        fragmentTransaction.hide(mPersonalFragment);
                    }

                    if (mHomeFragment == null) {

                        Log.i(TAG, "create home fragment");
                        mHomeFragment = new HomeFragment();
                        fragmentTransaction.add(R.id.content, mHomeFragment, mHomeFragment.getClass().getSimpleName());
                    } else {

                        fragmentTransaction.show(mHomeFragment);
                    }

                    mCurrentFragment = mHomeFragment;
                    fragmentTransaction.commit();
                    break;

                case R.id.bottom_nav_video:

                    if (mHomeFragment != null) {

                        fragmentTransaction.hide(mHomeFragment);
                    }

                    if (mGameFragment != null) {

                        fragmentTransaction.hide(mGameFragment);
                    }

                    if (mPersonalFragment != null) {

                        fragmentTransaction.hide(mPersonalFragment);
                    }

                    if (mVideoFragment == null) {

                        Log.i(TAG, "create home fragment");
                        mVideoFragment = new VideoFragment();
                        fragmentTransaction.add(R.id.content, mVideoFragment, mVideoFragment.getClass().getSimpleName());
                    } else {

                        fragmentTransaction.show(mVideoFragment);

                        // True only when the video tab is tapped while it is already showing.
                        // Example: home to video leaves the current page as home, so there is no
                        // update; video to video calls update on the page.
                        if(mCurrentFragment == mVideoFragment){

                            mVideoFragment.update();
                        }
                    }

                    mCurrentFragment = mVideoFragment;
                    fragmentTransaction.commit();
                    break;

                case R.id.bottom_nav_game:

                    if (mHomeFragment != null) {

                        fragmentTransaction.hide(mHomeFragment);
                    }

                    if (mVideoFragment != null) {

                        fragmentTransaction.hide(mVideoFragment);
                    }

                    if (mPersonalFragment != null) {

                        fragmentTransaction.hide(mPersonalFragment);
                    }

                    if (mGameFragment == null) {

                        Log.i(TAG, "create game fragment");
                        mGameFragment = new GameFragment();
                        fragmentTransaction.add(R.id.content, mGameFragment, mGameFragment.getClass().getSimpleName());
                    } else {

                        fragmentTransaction.show(mGameFragment);
                        // Hiding and showing a fragment does not run its lifecycle callbacks, so
                        // onResume is called directly each time the game page comes back.
                        mGameFragment.onResume();
                    }

                    mCurrentFragment = mGameFragment;
                    fragmentTransaction.commit();
                    break;

                case R.id.bottom_nav_personal:

                    if (mHomeFragment != null) {

                        fragmentTransaction.hide(mHomeFragment);
                    }

                    if (mVideoFragment != null) {

                        fragmentTransaction.hide(mVideoFragment);
                    }

                    if (mGameFragment != null) {

                        fragmentTransaction.hide(mGameFragment);
                    }

                    if (mPersonalFragment == null) {

                        Log.i(TAG, "create personal fragment");
                        mPersonalFragment = new PersonalFragment();
                        fragmentTransaction.add(R.id.content, mPersonalFragment, mPersonalFragment.getClass().getSimpleName());
                    } else {

                        fragmentTransaction.show(mPersonalFragment);
                    }

                    mCurrentFragment = mPersonalFragment;
                    fragmentTransaction.commit();
                    break;

                default:
                    break;
            }

            return false;
        }
    };
    /**
     * -1 means no first press is pending; otherwise this holds the time of that press in
     * milliseconds.
     */
    private long mLastPressBackKeyTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        mFragmentManager = getFragmentManager();
        initView();
        // With no saved state the container is empty, so the home page is added. After recreation
        // the manager has already put the pages back, and adding one here would place a second
        // copy in the container.
        if (savedInstanceState == null) {

            initHomeFragment();
        } else {

            // the pages come back from the saved state, each found again by the tag it was added under
            mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());
            mVideoFragment = (VideoFragment) mFragmentManager.findFragmentByTag(VideoFragment.class.getSimpleName());
            mGameFragment = (GameFragment) mFragmentManager.findFragmentByTag(GameFragment.class.getSimpleName());
            mPersonalFragment = (PersonalFragment) mFragmentManager.findFragmentByTag(PersonalFragment.class.getSimpleName());
        }
    }

    private void initView() {

        mBottomNav = findViewById(R.id.bottom_nav);
        mBottomNav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.disableShiftMode(mBottomNav);
    }

    /**
     * Used only on a fresh start, with the same tag that the tab listener and the restore path
     * look up.
     */
    private void initHomeFragment() {

        mHomeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, mHomeFragment, mHomeFragment.getClass().getSimpleName());
        fragmentTransaction.show(mHomeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        long curTime = System.currentTimeMillis();
        // A first press older than the gap is dropped, so the step below treats this press as a
        // new first press. Example: a first press at 10000 ms and a second at 11500 ms give 1500,
        // within 2000, so the app closes. A second press at 12500 ms gives 2500, so the timer
        // restarts at 12500 and the toast shows again.
        if (mLastPressBackKeyTime > 0 && (curTime - mLastPressBackKeyTime) > TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP) {

            mLastPressBackKeyTime = -1;
        }

        if (mLastPressBackKeyTime == -1) {

            mLastPressBackKeyTime = curTime;
            Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
        } else {

            // Clears the shared customer singleton before the activity finishes.
            CustomerState.getInstance().clear();
            this.finish();
        }
    }
}
