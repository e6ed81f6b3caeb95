/*
 * Drives the video tab of MainActivity against the backend server. It checks that the tab lists
 * three rows, and that a pull-down refresh shows and then hides the spinner. A pull-up adds
 * nothing, and clicking the tab again reloads it. A double tap on a row must end with no dialog
 * showing and a VIEW intent for the video's URL. listOf finds the tab's ListView, rows and
 * spinnerGone build conditions for AppRunner.until, and drag sends a MotionEvent sequence to the
 * list's parent.
 */
package com.customer.xiangpu;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.video.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video tab: the stand-in's videos, refresh, load-more, reloading and playing one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
    }

    @Test
    public void videoTabListsRefreshesReloadsAndPlaysAVideo() {

        final MainActivity main = AppRunner.launch(MainActivity.class);
        main.findViewById(R.id.bottom_nav_video).performClick();
        final ListView list = listOf(main);
        // The spinner is taken to be child 0 of the list's parent, the same layout that drag sends
        // its touches to.
        final View spinner = ((ViewGroup) list.getParent()).getChildAt(0);
        assertTrue(AppRunner.until(rows(list, 3)));
        assertTrue(AppRunner.visibleTexts(main).contains("交通事故后的处理步骤"));

        // a pull down replaces the rows; all are loaded, so a pull up loads nothing more
        drag(list, 20, 400);
        // Checked straight after the downward drag, a visible spinner shows that the drag itself
        // started a refresh.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(AppRunner.until(spinnerGone(spinner)));
        drag(list, 400, 20);
        AppRunner.run(500);
        // The count stays at 3 after the upward drag and its 500 ms, because everything was
        // already loaded.
        assertEquals(3, list.getAdapter().getCount());

        // choosing the tab again while it shows reloads it
        main.findViewById(R.id.bottom_nav_video).performClick();
        // The spinner showing immediately after the second click on the tab is what distinguishes
        // a reload from no action.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(AppRunner.until(spinnerGone(spinner)));
        assertEquals(3, list.getAdapter().getCount());

        // a double tap: once answered, no loading dialog stays on the screen
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(AppRunner.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        }));
        // The player intent is polled separately, because it may come after the dialogs close.
        assertTrue(AppRunner.until(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(main).peekNextStartedActivity() != null;
            }
        }));
        Intent play = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getDataString().startsWith("http://127.0.0.1:"));
        assertTrue(play.getDataString().endsWith("/res/video/traffic-accident.mp4"));
    }

    private static ListView listOf(MainActivity main) {

        // The tab switch gets 300 ms to settle before its fragment is looked up.
        AppRunner.run(300);
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                return (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no video tab");
    }

    private static Callable<Boolean> rows(final ListView list, final int count) {

        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        };
    }

    private static Callable<Boolean> spinnerGone(final View spinner) {

        return new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getVisibility() != View.VISIBLE;
            }
        };
    }

    /** A finger drag over the list, from one height to another. */
    private static void drag(ListView list, float fromY, float toY) {

        View layout = (View) list.getParent();
        long down = SystemClock.uptimeMillis();
        // Four y positions: down at fromY, a move one tenth of the way, a move to toY, and up at
        // toY. For 20 to 400 the first move is 20 + 380 / 10 = 58; for 400 to 20 it is 400 - 38 =
        // 362.
        float[] ys = {fromY, fromY + (toY - fromY) / 10, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share one down time and are 50 ms apart at x 100. Each is recycled after
            // dispatch, because obtain takes it from a shared pool.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
