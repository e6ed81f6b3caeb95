/*
 * Checks that broadcasts sent the way the JPush service sends them reach the app's receiver. A
 * registration-id broadcast shows nothing. A custom message is toasted with its text. An opened
 * notification starts PersonalMessageActivity. The push helper routes each Intent to this package
 * under the push permission and lets queued work run for 200 ms before anything is asserted.
 */
package com.customer.xiangpu;

import android.app.Application;
import android.content.Intent;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.personal.PersonalMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The push service's broadcasts reach JPushReceiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
    }

    @Test
    public void pushedMessageIsShownAndAnOpenedNotificationLeadsToTheMessages() {

        Application app = RuntimeEnvironment.getApplication();
        push(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        // No toast may be recorded after the registration broadcast; a receiver that toasted every
        // action would fail here.
        assertNull(ShadowToast.getTextOfLatestToast());

        push(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "乡谱")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的咨询有了新的回复"));
        // The toast carries EXTRA_MESSAGE, not EXTRA_TITLE, so both extras are set to tell them
        // apart.
        assertEquals("您的咨询有了新的回复", ShadowToast.getTextOfLatestToast());

        push(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "律师回复了您的咨询"));
        // The opened notification is checked only through the next activity the application
        // started, because Robolectric records started activities without running them.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalMessageActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Sends a broadcast as the push service does: to this package, under its push permission. */
    private static void push(Application app, Intent intent) {

        // The category and the package are both the app's own name, which limits the broadcast to
        // this package's receivers. The second argument to sendBroadcast requires any receiver to
        // hold the permission built from the package name.
        intent.addCategory(app.getPackageName()).setPackage(app.getPackageName());
        app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
        AppRunner.run(200);
    }
}
