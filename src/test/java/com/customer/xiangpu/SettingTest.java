/*
 * Exercises SettingActivity. The first test registers and logs in a user through AccountTest
 * helpers and reaches settings from the personal tab. It runs the update check with the real
 * version name and again after olderApp lowers it, then declines and accepts the logout dialog.
 * The second test stops the backend server and checks that the update check fails and that the
 * splash screen still reaches MainActivity logged out. A finally block restarts the server on the
 * same port so later tests find it.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.view.personal.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

import static com.customer.xiangpu.AccountTest.assertToast;
import static com.customer.xiangpu.AccountTest.name;
import static com.customer.xiangpu.AccountTest.newUser;
import static com.customer.xiangpu.AccountTest.phone;
import static com.customer.xiangpu.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: the update check and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
    }

    @Test
    public void checksForUpdateAndLogsOut() {

        String name = name();
        newUser(name, phone(), "pw");
        AccountTest.logIn(name, "pw");
        // The login must leave the user examined, so the later assertFalse shows that logout
        // clears that flag too.
        assertTrue(CustomerState.getInstance().isExamined());
        Activity main = AppRunner.launch(MainActivity.class);
        main.findViewById(R.id.bottom_nav_personal).performClick();
        AppRunner.run(300);
        main.findViewById(R.id.setting).performClick();
        Activity setting = AppRunner.follow(main);
        assertTrue(setting instanceof SettingActivity);

        setting.findViewById(R.id.check_update).performClick();
        // With the installed version name unchanged, the check ends in the success toast and
        // starts nothing. After olderApp("0.9") the same click reports a newer version and starts
        // a VIEW intent on the download path.
        waitToast(setting.getString(R.string.setting_check_update_success));
        olderApp("0.9");
        setting.findViewById(R.id.check_update).performClick();
        waitToast(setting.getString(R.string.setting_check_update_new));
        Intent download = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/res/download/app-1.0.apk"));

        View logout = setting.findViewById(R.id.btn_logout);
        // The negative button goes first: declining must keep the login, so mixed-up button
        // handling fails here instead of hiding behind the positive case.
        answerLogout(logout, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(CustomerState.getInstance().isLogin());
        answerLogout(logout, DialogInterface.BUTTON_POSITIVE);
        assertFalse(CustomerState.getInstance().isLogin());
        assertFalse(CustomerState.getInstance().isExamined());
        // Logout empties the saved credentials, which read back as empty strings, and hides its
        // own button.
        assertEquals("", SharedPreferencesUtil.getUsername(setting));
        assertEquals("", SharedPreferencesUtil.getPassword(setting));
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void withoutTheBackendTheUpdateCheckFailsAndTheStartGoesOn() {

        Activity setting = AppRunner.launch(SettingActivity.class);
        // Launched with nobody logged in, the screen hides the logout button from the start.
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        // A finished first open and saved credentials make the later splash launch take the login
        // path instead of the guide. The login then fails because the server is down, so the user
        // must stay logged out.
        SharedPreferencesUtil.setFirstOpenApp(setting, false);
        SharedPreferencesUtil.setUserInfo(setting, "u0", "someone", "pw");
        BackendServer server = BackendServer.running();
        server.stop();
        try {
            setting.findViewById(R.id.check_update).performClick();
            waitToast(setting.getString(R.string.setting_check_update_failed));

            Activity splash = AppRunner.launch(SplashActivity.class);
            AppRunner.until(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class, AppRunner.follow(splash).getClass());
            assertFalse(CustomerState.getInstance().isLogin());
        } finally {
            // The server restarts on its old port because the base URL was fixed in the
            // xiangpu.base_url system property when the application started.
            BackendServer.start(server.port());
        }
    }

    /**
     * Clicks logout, then the given button of the latest dialog, which the cast expects to be the
     * AlertDialog that the click opened.
     */
    private static void answerLogout(View logout, int button) {

        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppRunner.run(100);
    }

    /** Makes the installed app report an older version than the backend's latest. */
    static void olderApp(String versionName) {

        Application app = RuntimeEnvironment.getApplication();
        // Sets versionName in Robolectric's mutable package record for this app, the record that
        // PackageManager returns, so later version checks in the same test see the lowered value.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }
}
