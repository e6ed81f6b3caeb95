/*
 * Makes a registered account, normal or lawyer, by registering and then logging in through the
 * app's API client, and keeps its name, password, mobile and user id for the tests. The static
 * helpers open MainActivity on its personal tab and find the PersonalFragment's view. logIn must
 * come after a click that opened the login screen, since it follows that started activity.
 */
package com.customer.xiangpu.personal;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.personal.RegisterLawyerRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.view.login.LoginActivity;
import com.customer.xiangpu.view.personal.PersonalFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new account on the backend stand-in, and the personal page that it logs in on. */
final class Accounts {

    /**
     * The seed stays below 10^8: millis modulo 10^7, times 10, so 1234567 becomes 12345670 and
     * later accounts take 12345671 onward.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 10000000L * 10);

    final String name;
    final String password = "secret1";
    final String mobile;
    final String userId;

    /** Registers a new user of the type (CustomerState.TYPE_NORMAL or TYPE_LAWYER) through the app's client. */
    Accounts(String type) {
        // Modulo 10^8 keeps n within eight digits, and %08d pads small values, so n = 42 gives the
        // digits 00000042 after the prefix.
        long n = NEXT.incrementAndGet() % 100000000L;
        name = "p" + n;
        mobile = "147" + String.format("%08d", n);
        ApiRetrofit api = ApiRetrofit.getInstance();
        // Any type other than TYPE_LAWYER registers a normal user.
        BaseResponse answer = CustomerState.TYPE_LAWYER.equals(type)
                ? api.registerLawyer(new RegisterLawyerRequest(name, TDesUtil.encode(password), mobile)).blockingFirst()
                : api.registerNormal(new RegisterNormalRequest(name, TDesUtil.encode(password), mobile)).blockingFirst();
        assertEquals("1", answer.getResult());
        // userId is read from a login made right after registering.
        userId = api.login(new LoginRequest(name, TDesUtil.encode(password))).blockingFirst().getUserId();
    }

    /** MainActivity with the personal tab chosen in its bottom bar. */
    static ActivityController<MainActivity> openPersonalPage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_nav_personal).performClick();
        AppRunner.run(200);
        return main;
    }

    static View page(Activity main) {
        // Throws unless the personal tab was opened first, so that its fragment is held by the
        // framework FragmentManager.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no personal page");
    }

    /** Logs in on the login screen that the personal page opened, then returns to the page. */
    void logIn(ActivityController<MainActivity> main) {
        Activity login = AppRunner.follow(main.get());
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRunner.until(login::isFinishing));
        // Pausing and resuming MainActivity plays its return from the login screen.
        main.pause().resume();
    }

    /** Opens the personal page and logs in from its name. */
    ActivityController<MainActivity> logInOnPersonalPage() {
        ActivityController<MainActivity> main = openPersonalPage();
        // Tapping the name while logged out opens the login screen that logIn then follows.
        page(main.get()).findViewById(R.id.name).performClick();
        logIn(main);
        return main;
    }
}
