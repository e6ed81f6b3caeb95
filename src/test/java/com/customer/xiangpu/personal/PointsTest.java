/*
 * Robolectric tests of the points screens reached from the personal page: exchanging points for
 * gold, and the ranking with its rules. userWithPoints grants points with a blocking ApiRetrofit
 * call before any screen opens. open clicks a row on the personal page and follows the activity it
 * started. exchange types an amount, confirms it and waits for a toast. setUp clears
 * CustomerState, and the backend-down test restarts the server on its old port in finally.
 */
package com.customer.xiangpu.personal;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.LawyerPopularizationRankingModel;
import com.customer.xiangpu.model.LawyerPopularizationRuleModel;
import com.customer.xiangpu.model.request.game.ConfirmGameIntegralRequest;
import com.customer.xiangpu.model.request.personal.PopularizationSelectionRequest;
import com.customer.xiangpu.view.personal.IntegralExchangeActivity;
import com.customer.xiangpu.view.personal.LawyerPopularizationActivity;
import com.customer.xiangpu.view.personal.LawyerPopularizationRuleActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Points earned in the game: exchanged for gold, and ranked among those taking part in the selection. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    /**
     * The grant must answer result "1", so no test goes on with a user who lacks the points.
     */
    private static Accounts userWithPoints(int points) {
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        assertEquals("1", ApiRetrofit.getInstance().confirmGameIntegral(
                new ConfirmGameIntegralRequest(user.userId, points)).blockingFirst().getResult());
        return user;
    }

    private static Activity open(ActivityController<MainActivity> main, int row) {
        Accounts.page(main.get()).findViewById(row).performClick();
        // Returns the activity that the row's click started, as taken from main by
        // AppRunner.follow.
        return AppRunner.follow(main.get());
    }

    private static void exchange(Activity screen, String amount, String toast) {
        ((EditText) screen.findViewById(R.id.exchange_number)).setText(amount);
        screen.findViewById(R.id.confirm).performClick();
        // The wait passes as soon as the latest toast has this text, even if an earlier action
        // showed that same toast.
        assertTrue(AppRunner.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void pointsWithinThoseHeldAreExchanged() {
        ActivityController<MainActivity> main = userWithPoints(25).logInOnPersonalPage();
        Activity screen = open(main, R.id.exchange);
        assertTrue(screen instanceof IntegralExchangeActivity);
        assertEquals("当前积分：25", ((TextView) screen.findViewById(R.id.integral)).getText().toString());

        // An empty amount and one above the 25 points held get the same toast. ShadowToast.reset()
        // between them is needed, or the second wait would pass on the first toast.
        exchange(screen, "", "请输入正确的兑换积分数");
        ShadowToast.reset();
        exchange(screen, "26", "请输入正确的兑换积分数");
        // An amount of 20 out of 25 is accepted: the screen finishes and 25 - 20 = 5 points remain
        // in CustomerState.
        exchange(screen, "20", "兑换成功");
        assertTrue(screen.isFinishing());
        assertEquals(5, CustomerState.getInstance().getIntegral());
        // Pausing and resuming main brings the page up to date, and it then shows 2 gold coins for
        // the 20 points exchanged.
        main.pause().resume();
        assertEquals("普法新人 2司法金币", PersonalPageTest.text(Accounts.page(main.get()), R.id.other_info));
    }

    @Test
    public void anExchangeWithTheBackendDownSaysItFailed() {
        Activity screen = open(userWithPoints(25).logInOnPersonalPage(), R.id.exchange);
        BackendServer server = BackendServer.running();
        server.stop();
        try {
            exchange(screen, "20", "兑换失败");
        } finally {
            BackendServer.start(server.port());
        }
    }

    @Test
    public void rankingShowsTheFirstPageAndItsRules() {
        // Two billion points, near Integer.MAX_VALUE, put this user first in the ranking.
        // setPopularizationSelection with "1" enters him into the selection.
        Accounts user = userWithPoints(2000000000);
        ApiRetrofit.getInstance().setPopularizationSelection(new PopularizationSelectionRequest(user.userId, "1")).blockingFirst();
        ActivityController<MainActivity> main = user.logInOnPersonalPage();
        Activity ranking = open(main, R.id.law_popularization);
        assertTrue(ranking instanceof LawyerPopularizationActivity);
        ListView list = ranking.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> list.getAdapter().getCount() > 0));
        // The first page holds at most 20 rows, and the top row must be this user with grade 普法达人.
        assertTrue(list.getAdapter().getCount() <= 20);
        LawyerPopularizationRankingModel first = (LawyerPopularizationRankingModel) list.getAdapter().getItem(0);
        assertEquals(user.name, first.getUsername());
        assertEquals("普法达人", first.getTalentGrade());
        int shown = list.getAdapter().getCount();
        ((RefreshLayout) ranking.findViewById(R.id.refresh_layout)).autoRefresh();
        AppRunner.run(1000);
        assertEquals(shown, list.getAdapter().getCount());

        ranking.findViewById(R.id.option).performClick();
        Activity rules = AppRunner.follow(ranking);
        assertTrue(rules instanceof LawyerPopularizationRuleActivity);
        ListView ruleList = rules.findViewById(R.id.list_view);
        // The rules screen lists five rules, and the first one states the ranking order.
        assertTrue(AppRunner.until(() -> ruleList.getAdapter().getCount() == 5));
        assertEquals("一、参与评选的用户按积分从高到低排名。",
                ((LawyerPopularizationRuleModel) ruleList.getAdapter().getItem(0)).getType());
    }
}
