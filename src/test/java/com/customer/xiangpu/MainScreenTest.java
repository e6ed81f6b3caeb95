/*
 * Robolectric tests of MainActivity. The first drives the bottom navigation tabs and checks which
 * page shows, survives a recreate of the activity, and then leaves the screen with two back
 * presses. The second shows that a back press after a long pause only warns again. shown
 * identifies the current page by fragment visibility. tab clicks a tab and lets the screen settle.
 * Each test starts from a cleared CustomerState singleton, so a login set by an earlier test
 * cannot change the result.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.app.Fragment;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.game.GameFragment;
import com.customer.xiangpu.view.home.HomeFragment;
import com.customer.xiangpu.view.personal.PersonalFragment;
import com.customer.xiangpu.view.video.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.customer.xiangpu.AccountTest.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen: its four tabs and leaving it with the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceLeaves() {

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        AppRunner.run(300);
        // The first check runs only after the 300 ms pass, so the first page has time to attach
        // and become visible before it is inspected.
        assertEquals(HomeFragment.class, shown(main));
        tab(main, R.id.bottom_nav_video);
        assertEquals(VideoFragment.class, shown(main));
        tab(main, R.id.bottom_nav_game);
        assertEquals(GameFragment.class, shown(main));
        tab(main, R.id.bottom_nav_personal);
        assertEquals(PersonalFragment.class, shown(main));
        // made again (as on a rotation) it shows the same page alone, and its tabs still switch it
        controller.recreate();
        // The recreate replaces the activity instance, so the reference must be fetched again; the
        // old one would still report the fragments it had before.
        main = controller.get();
        AppRunner.run(300);
        assertEquals(PersonalFragment.class, shown(main));
        tab(main, R.id.bottom_nav_home);
        assertEquals(HomeFragment.class, shown(main));

        // Marking the user logged in here lets the final assertFalse prove that the exiting back
        // press clears the login, rather than that it was never set.
        CustomerState.getInstance().setLogin(true);
        main.onBackPressed();
        assertToast(R.string.exit);
        // A single press only warns with the exit toast, so the activity must still be alive.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(CustomerState.getInstance().isLogin());
    }

    @Test
    public void backAfterMoreThanTwoSecondsAsksAgain() {

        Activity main = AppRunner.launch(MainActivity.class);
        main.onBackPressed();
        AppRunner.run(2500);
        // Recorded toasts are reset, so the next assertToast can only pass on a toast that the
        // second press raised.
        org.robolectric.shadows.ShadowToast.reset();
        main.onBackPressed();
        assertToast(R.string.exit);
        assertFalse(main.isFinishing());
    }

    private static void tab(Activity main, int id) {

        main.findViewById(id).performClick();
        AppRunner.run(300);
    }

    /** The class of the one page the screen shows. */
    private static Class<?> shown(Activity main) {

        Class<?> shown = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            // The assertEquals(null, shown) inside the loop fails as soon as a second visible
            // fragment turns up, so the method also checks that exactly one page shows; it returns
            // null when none is visible.
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
