/*
 * Covers the first launch and a later one. The splash leads to WelcomeGuideActivity, and the
 * guide's button leads to MainActivity with HomeFragment visible in R.id.content. The test also
 * checks the app name that the game library's resource id resolves to. A second splash, paused and
 * resumed once, then goes straight to MainActivity. Over a further four seconds it starts nothing
 * more, which shows the guide appears only once and the resume does not open the home page twice.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.app.Fragment;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
    }

    @Test
    public void firstOpenShowsTheGuideThenTheHomePage() {

        final Activity splash = AppRunner.launch(SplashActivity.class);
        // until returns whether the condition became true, so asserting on it fails the test
        // instead of following a splash that started nothing.
        assertTrue(AppRunner.until(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null));
        Activity guide = AppRunner.follow(splash);
        assertTrue(guide instanceof WelcomeGuideActivity);

        guide.findViewById(R.id.button).performClick();
        Activity main = AppRunner.follow(guide);
        AppRunner.run(500);
        assertTrue(main instanceof MainActivity);
        // The home page is looked up by container id, not by class, so it must be the fragment
        // placed in R.id.content.
        Fragment home = main.getFragmentManager().findFragmentById(R.id.content);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
        assertTrue(AppRunner.visibleTexts(main).contains("首页"));
        // the game's glue names the app's name by the id it was given
        assertEquals("乡谱", main.getString(com.welberel.ds.R.string.app_name));

        // the guide is shown once only, and a splash screen left and resumed opens the home page once
        final Activity again = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        // The setup().pause().resume() chain runs the resume path once more before the wait.
        assertTrue(AppRunner.until(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class, AppRunner.follow(again).getClass());
        // Four more seconds pass after the first start, so any further start from the splash would
        // be recorded; a null next activity proves there was only one.
        AppRunner.run(4000);
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }
}
