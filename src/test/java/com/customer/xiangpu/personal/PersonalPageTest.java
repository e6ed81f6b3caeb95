/*
 * Robolectric tests of the personal page inside MainActivity: its logged-out and logged-in texts,
 * the daily sign-in behind the back view, and the talent-selection checkbox. Tests log in through
 * Accounts, click views on the page, and wait with AppRunner.until for a toast or a change of
 * state. The package-private text helper is shared with PointsTest and ProfileTest. setUp clears
 * CustomerState before each test, and tests that replace the RxJava error handler or stop the
 * backend restore them in finally.
 */
package com.customer.xiangpu.personal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.model.CustomerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal page: logging in from it, the daily sign-in and the talent selection. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    /**
     * Returns the text of the TextView with this id under page as a String; a view of another type
     * fails with ClassCastException.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutPageLeadsToLoginThenShowsTheUser() {
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        // The page opens before any login, so it first shows the logged-out name and ranking
        // texts.
        ActivityController<MainActivity> main = Accounts.openPersonalPage();
        View page = Accounts.page(main.get());
        assertEquals("登录/注册", text(page, R.id.name));
        assertEquals("登录后查看排名", text(page, R.id.ranking_text));

        // the selection box of a logged-out user opens login and stays unchecked
        CheckBox flag = page.findViewById(R.id.selection_flag);
        flag.performClick();
        assertFalse(flag.isChecked());
        // Logging in on the same main lets the page view taken above be checked again for the
        // user's details.
        user.logIn(main);

        assertEquals(user.name, text(page, R.id.name));
        // A new normal user shows grade 普法新人 with 0 gold coins.
        assertEquals("普法新人 0司法金币", text(page, R.id.other_info));
        // Any run of digits passes as the rank, since the rank depends on the other users in the
        // backend.
        assertTrue(text(page, R.id.ranking_text).matches("当前总排名\\d+名"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.question).getVisibility());
    }

    @Test
    public void signInSucceedsOnceADay() {
        ActivityController<MainActivity> main = new Accounts(CustomerState.TYPE_NORMAL).logInOnPersonalPage();
        View sign = Accounts.page(main.get()).findViewById(R.id.back);

        sign.performClick();
        assertTrue(AppRunner.until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        // A second click on the same day must answer with the already-signed-in toast instead of
        // success.
        sign.performClick();
        assertTrue(AppRunner.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signInAnsweredAfterThePageIsGoneIsDropped() {
        ActivityController<MainActivity> main = new Accounts(CustomerState.TYPE_NORMAL).logInOnPersonalPage();
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected in errors, so a response that fails after the
        // activity is gone makes the list non-empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Accounts.page(main.get()).findViewById(R.id.back).performClick();
            // The activity is torn down straight after the click, before AppRunner.run gives the
            // request time to answer.
            main.pause().stop().destroy();
            AppRunner.run(2000);
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // A null handler restores RxJava's default error handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void aSelectionWithTheBackendDownSaysItFailed() {
        View page = Accounts.page(new Accounts(CustomerState.TYPE_NORMAL).logInOnPersonalPage().get());
        // The running backend is stopped for the click, and finally starts one again on the same
        // port so later tests can reach it.
        BackendServer server = BackendServer.running();
        server.stop();
        try {
            page.findViewById(R.id.layout_selection_flag).performClick();
            assertTrue(AppRunner.until(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            BackendServer.start(server.port());
        }
    }

    @Test
    public void talentSelectionIsSentAndKept() {
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        ActivityController<MainActivity> main = user.logInOnPersonalPage();
        View page = Accounts.page(main.get());

        page.findViewById(R.id.layout_selection_flag).performClick();
        assertTrue(AppRunner.until(() -> "已参与普法达人评选".equals(ShadowToast.getTextOfLatestToast())));
        // A successful selection must also set the flag in CustomerState, not only show the toast.
        assertTrue(CustomerState.getInstance().isTalentSelectFlag());

        // logged in anew, the stand-in still has the user taking part
        CustomerState.getInstance().clear();
        main = user.logInOnPersonalPage();
        // After a fresh login the checkbox comes back checked from the login data alone, with no
        // click made on this page.
        assertTrue(((CheckBox) Accounts.page(main.get()).findViewById(R.id.selection_flag)).isChecked());
    }
}
