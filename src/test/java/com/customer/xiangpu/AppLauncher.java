package com.customer.xiangpu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches SplashActivity as the launcher does, runs the main looper
 * and prints each screen the app reaches with its visible texts (tapping through the first open's guide).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {

        Activity activity = AppRunner.launch(SplashActivity.class);
        while (activity != null) {
            AppRunner.run(Long.getLong("xiangpu.run_millis", 5000));
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppRunner.visibleTexts(activity));
            if (activity instanceof WelcomeGuideActivity) {
                // the first open's guide waits for its button, as a new user taps it
                activity.findViewById(R.id.button).performClick();
            }
            activity = AppRunner.follow(activity);
        }
    }
}
