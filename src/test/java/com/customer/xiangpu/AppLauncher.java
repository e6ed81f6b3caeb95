package com.customer.xiangpu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches SplashActivity as the launcher does, runs the main looper
 * and prints each screen the app reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {

        Activity activity = AppRunner.launch(SplashActivity.class);
        while (activity != null) {
            AppRunner.run(Long.getLong("xiangpu.run_millis", 5000));
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppRunner.visibleTexts(activity));
            activity = AppRunner.follow(activity);
        }
    }
}
