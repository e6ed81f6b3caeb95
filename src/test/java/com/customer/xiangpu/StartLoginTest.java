/*
 * Starts SplashActivity with saved credentials. Valid credentials for a fresh user must log in
 * automatically, fill CustomerState and store the game questions. With the installed version
 * lowered, the splash must also start a VIEW intent for the download. A wrong saved password, or
 * an account for a lawyer who is not examined, must leave the user logged out while the splash
 * still reaches MainActivity. setUp marks the first open as done so the splash never goes to the
 * guide.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.content.Intent;

import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.customer.xiangpu.AccountTest.name;
import static com.customer.xiangpu.AccountTest.newUser;
import static com.customer.xiangpu.AccountTest.phone;
import static com.customer.xiangpu.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start with saved credentials: the automatic login, then the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @Before
    public void setUp() {

        CustomerState.getInstance().clear();
        SharedPreferencesUtil.setFirstOpenApp(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void savedCredentialsLogInThenANewerVersionOpensItsDownload() {

        String name = name();
        String userId = newUser(name, phone(), "pw");
        SharedPreferencesUtil.setUserInfo(RuntimeEnvironment.getApplication(), userId, name, "pw");
        SettingTest.olderApp("0.9");

        Activity splash = AppRunner.launch(SplashActivity.class);
        // Waiting for the new-version toast also waits out the login, because the assertions after
        // it rely on the login having completed by the time that toast shows.
        waitToast(splash.getString(R.string.setting_check_update_new));
        assertTrue(CustomerState.getInstance().isLogin());
        assertEquals(userId, CustomerState.getInstance().getUserId());
        assertEquals(name, CustomerState.getInstance().getUserName());
        // The login also stores the game questions in com.welberel.ds preferences, read back with
        // the splash as context; the test expects six.
        assertEquals(6, com.welberel.ds.SharedPreferencesUtil.getGameQuestion(splash).size());
        Intent download = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/res/download/app-1.0.apk"));
    }

    @Test
    public void staleCredentialsOrAnUnexaminedLawyerStayLoggedOutAndReachTheMainScreen() {

        String name = name();
        newUser(name, phone(), "pw");
        // The saved id "u0" and password "changed" do not match the user just registered with
        // "pw", so the automatic login must fail.
        SharedPreferencesUtil.setUserInfo(RuntimeEnvironment.getApplication(), "u0", name, "changed");
        assertEquals(MainActivity.class, start().getClass());
        assertFalse(CustomerState.getInstance().isLogin());

        String lawyer = name();
        // The extra true registers a lawyer, who has not been examined, so even correct saved
        // credentials must not log in.
        String lawyerId = newUser(lawyer, phone(), "pw", true);
        SharedPreferencesUtil.setUserInfo(RuntimeEnvironment.getApplication(), lawyerId, lawyer, "pw");
        assertEquals(MainActivity.class, start().getClass());
        assertFalse(CustomerState.getInstance().isLogin());
    }

    /**
     * Launches the splash, polls until it has started an activity, and returns that activity as
     * follow produced it.
     */
    private static Activity start() {

        Activity splash = AppRunner.launch(SplashActivity.class);
        AppRunner.until(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return AppRunner.follow(splash);
    }
}
