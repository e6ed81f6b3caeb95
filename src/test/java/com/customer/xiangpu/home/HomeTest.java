/*
 * Robolectric tests of the home page on MainActivity and of the public-consultation screens it
 * leads to. Data is first made on the server through the Given helpers, then each screen is
 * launched with AppRunner and polled until its views show that data. Navigation is checked by
 * taking the next intent the launching activity started, so each click is followed by one
 * assertStarted. Counts are read back from the server or checked as lower bounds, because the
 * lists may hold consultations that other tests made.
 */
package com.customer.xiangpu.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.view.home.AllPublicConsultationActivity;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.lawyer.ConsultationAnswerRankingStatisticsActivity;
import com.customer.xiangpu.view.home.lawyer.LawyerAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitGrabConsultationActivity;
import com.customer.xiangpu.view.home.normal.HistoryConsultationActivity;
import com.customer.xiangpu.view.home.normal.LawyerSearchActivity;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;
import com.customer.xiangpu.view.login.LoginActivity;
import com.welberel.ds.SharedPreferencesUtil;
import com.welberel.ds.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // CustomerState is a shared singleton; clearing it starts each test logged out, which
        // decides both which home layout shows and whether entries send the user to LoginActivity.
        CustomerState.getInstance().clear();
    }

    @Test
    public void adsTurnByThemselvesWithDotsAndOpenConsultationOrTheGame() {
        Activity main = AppRunner.launch(MainActivity.class);
        final ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(AppRunner.until(() -> pager.getAdapter().getCount() == 4));
        // Nothing swipes the pager here; the test waits for item 1 to become current before it
        // checks the dots and taps pages.
        assertTrue(AppRunner.until(() -> pager.getCurrentItem() == 1));

        // one dot a page, the current one filled
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        // Drawing the indicator onto a bitmap-backed canvas lets Robolectric's canvas shadow
        // record each circle with its paint: four circles for four pages, the one at current index
        // 1 filled and the others only stroked.
        main.findViewById(R.id.pager_indicator).draw(canvas);
        ShadowLegacyCanvas dots = Shadow.extract(canvas);
        assertEquals(4, dots.getCirclePaintHistoryCount());
        assertEquals(Paint.Style.FILL, dots.getDrawnCircle(1).paint.getStyle());
        assertEquals(Paint.Style.STROKE, dots.getDrawnCircle(0).paint.getStyle());

        // Pages are found by their left edge, not child order; slots 0 and 2 open the consultation
        // screen, slot 1 opens the game, which then stores six questions in preferences.
        page(pager, 0).performClick();
        assertStarted(main, OnlineConsultationActivity.class);
        page(pager, 2).performClick();
        assertStarted(main, OnlineConsultationActivity.class);
        page(pager, 1).performClick();
        assertStarted(main, UnityPlayerActivity.class);
        assertTrue(AppRunner.until(() -> SharedPreferencesUtil.getGameQuestion(main).size() == 6));
    }

    @Test
    public void listsTheNewestPublicConsultationsWithTheirTotal() {
        // 21 public consultations overflow a first page of 20 by one, and the private one is made
        // last: were private rows listed, it would be newest and row 0 would not be question 21.
        String asker = Given.account(false);
        String askerId = Given.idOf(asker);
        for (int i = 1; i <= 21; i++) {
            Given.consultation(askerId, asker + "问" + i, true, null, "");
        }
        Given.consultation(askerId, asker + "私密", false, null, "");

        Activity main = AppRunner.launch(MainActivity.class);
        final ListView list = main.findViewById(R.id.list_view);
        final TextView total = main.findViewById(R.id.consultation_number);
        // An adapter count of 21 is 20 rows plus the footer, so the home list stops at 20 rows.
        assertTrue(AppRunner.until(() -> list.getAdapter().getCount() == 21)); // 20 rows and the footer
        assertEquals(asker + "问21", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.question)).getText().toString());
        // Non-digits are stripped from the total label before parsing; the total only has to reach
        // 21 because other accounts' public consultations count too.
        int count = Integer.parseInt(total.getText().toString().replaceAll("\\D", ""));
        assertTrue(total.getText().toString(), count >= 21);

        list.performItemClick(null, 0, 0);
        assertStarted(main, ConsultationDetailActivity.class);
        main.findViewById(R.id.footer_layout).performClick();
        assertStarted(main, AllPublicConsultationActivity.class);
    }

    @Test
    public void entriesNeedLoginAndDifferForLawyers() {
        Activity main = AppRunner.launch(MainActivity.class);
        // Logged out, each of the three asking entries opens LoginActivity instead of its own
        // screen.
        for (int entry : new int[]{R.id.online_consultation, R.id.history_consultation, R.id.lawyer_search}) {
            main.findViewById(entry).performClick();
            assertStarted(main, LoginActivity.class);
        }

        Given.logIn(Given.account(false));
        assertEntries(R.id.normal_layout, R.id.lawyer_layout, R.id.online_consultation, OnlineConsultationActivity.class,
                R.id.history_consultation, HistoryConsultationActivity.class, R.id.lawyer_search, LawyerSearchActivity.class);

        // The normal user's login is cleared before the lawyer logs in, so the second check sees
        // only the lawyer.
        CustomerState.getInstance().clear();
        Given.logIn(Given.account(true));
        assertEntries(R.id.lawyer_layout, R.id.normal_layout, R.id.wait_grab_answer, WaitGrabConsultationActivity.class,
                R.id.wait_answer, WaitAnswerConsultationActivity.class, R.id.all_consultation, LawyerAnswerConsultationActivity.class,
                R.id.history_statistics, ConsultationAnswerRankingStatisticsActivity.class);
    }

    /** The home page shows one layout, hides the other, and each entry (id, screen) opens its screen. */
    @SuppressWarnings("unchecked")
    private static void assertEntries(int shown, int hidden, Object... entries) {
        // A fresh MainActivity is launched so its layouts reflect the current login; entries
        // alternate view id and activity class, so an odd length runs past the array.
        Activity main = AppRunner.launch(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(shown).getVisibility());
        assertEquals(View.GONE, main.findViewById(hidden).getVisibility());
        for (int i = 0; i < entries.length; i += 2) {
            main.findViewById((Integer) entries[i]).performClick();
            assertStarted(main, (Class<? extends Activity>) entries[i + 1]);
        }
    }

    /** The carousel's page for the slot, laid out one pager width apart. */
    private static View page(ViewPager pager, int slot) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Slot 2, for example, is the child whose left edge is twice the pager width; an
            // unattached slot ends in the AssertionError below.
            if (pager.getChildAt(i).getLeft() == slot * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + slot);
    }

    private static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the queue, so each check sees only what
        // the latest click started; when nothing started, null is compared and the assertion
        // fails.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void allPublicLoadsPagesOfTwentyUntilTheCountAndOpensARow() {
        String askerId = Given.idOf(Given.account(false));
        for (int i = 1; i <= 22; i++) {
            Given.consultation(askerId, "公开" + askerId + "-" + i, true, null, "");
        }
        // The server's total of public consultations, read once, sets how many pages the loop
        // below expects to load.
        final int count = ApiRetrofit.getInstance().getAllPublicConsultationList(
                new ConsultationListRequest("", 1, 1)).blockingFirst().getCount();

        Activity all = AppRunner.launch(AllPublicConsultationActivity.class);
        final ListView list = all.findViewById(R.id.list_view);
        ViewGroup refresh = all.findViewById(R.id.refresh_layout);
        assertTrue(AppRunner.until(() -> list.getCount() == 20));
        assertEquals("公开" + askerId + "-22", ((ConsultationModel) list.getItemAtPosition(0)).getTitle());

        // The page count is count / 20 rounded up: a count of 45 gives (45 + 19) / 20 = 3, so
        // pages 2 and 3 load, expecting 40 and then 45 rows.
        for (int page = 2; page <= (count + 19) / 20; page++) {
            final int expected = Math.min(page * 20, count);
            list.setSelection(list.getCount() - 1);
            AppRunner.run(300);
            Given.pull(refresh, true);
            assertTrue("page " + page, AppRunner.until(() -> list.getCount() == expected));
        }
        // The 22 consultations just made are the newest, so after page 2 they fill rows 0 to 21,
        // the oldest last.
        assertEquals("公开" + askerId + "-1", ((ConsultationModel) list.getItemAtPosition(21)).getTitle());
        // all loaded: pulling up asks for nothing more
        list.setSelection(list.getCount() - 1);
        AppRunner.run(300);
        Given.pull(refresh, true);
        AppRunner.run(500);
        // With every row loaded, another pull-up must leave the count unchanged after half a
        // second.
        assertEquals(count, list.getCount());

        // a refresh starts again from the first page
        list.setSelection(0);
        AppRunner.run(300);
        Given.pull(refresh, false);
        assertTrue(AppRunner.until(() -> list.getCount() == 20));

        list.performItemClick(null, 1, 1);
        Intent detail = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked row's id and its status text.
        assertEquals(((ConsultationModel) list.getItemAtPosition(1)).getId(), detail.getStringExtra("consultationId"));
        assertEquals("待抢答", detail.getStringExtra("status"));
    }
}
