package com.customer.xiangpu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app's main looper while the backend answers on other threads, and follows the screens it opens.
 */
public final class AppRunner {

    private AppRunner() {}

    /** Runs the main looper (its clock and its posted work) for at least the given time, on its clock and on the wall's. */
    public static void run(long millis) {

        long end = System.currentTimeMillis() + millis;
        for (long step = 0; step < millis || System.currentTimeMillis() < end; step += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Runs the main looper until the condition holds, for twenty seconds at most; returns whether it held. */
    public static boolean until(Callable<Boolean> condition) {

        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                sleep();
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {

        return launch(activityClass, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {

        intent.setClassName("com.customer.xiangpu", activityClass.getName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the screen that the given one asked for last, or answers null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {

        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the views that the screen shows. */
    public static List<String> visibleTexts(Activity activity) {

        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {

        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
