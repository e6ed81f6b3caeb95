/*
 * Robolectric tests of the lawyer's consultation screens (to grab, to answer, answered, ranking)
 * and of a normal user's lawyer search and lawyer detail. Each test makes its accounts and
 * consultations on the server through Given, logs in through the login screen, then launches a
 * screen and polls it with AppRunner. waitFor relies on lists being newest first, so a
 * consultation made just before is expected at row 0. Titles and names carry the asker id or
 * System.nanoTime, so each test finds its own rows among other tests' rows.
 */
package com.customer.xiangpu.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.R;
import com.customer.xiangpu.model.ConsultationAnswerRankingModel;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.home.lawyer.ConsultationAnswerRankingStatisticsActivity;
import com.customer.xiangpu.view.home.lawyer.LawyerAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitAnswerConsultationActivity;
import com.customer.xiangpu.view.home.lawyer.WaitGrabConsultationActivity;
import com.customer.xiangpu.view.home.normal.LawyerDetailActivity;
import com.customer.xiangpu.view.home.normal.LawyerSearchActivity;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LawyerTest {

    @Before
    public void setUp() {
        // Clearing the shared login state keeps one test's login from reaching the next.
        CustomerState.getInstance().clear();
    }

    @Test
    public void aLawyerGrabsQuicklyRepliesQuicklyThenSeesHisAnswersAndTheRanking() {
        String askerId = Given.idOf(Given.account(false));
        String title = "离婚财产" + askerId;
        // A private consultation with no lawyer named shows up in the grab list; the lawyer gets a
        // saved profile so that his grab is accepted.
        Given.consultation(askerId, title, false, null, "");
        String realName = "赵" + System.nanoTime();
        Given.logIn(Given.examinedLawyer(realName));

        Activity grab = AppRunner.launch(WaitGrabConsultationActivity.class);
        ListView list = waitFor(grab, title);
        TextView quick = list.getAdapter().getView(0, null, list).findViewById(R.id.reply);
        assertEquals("立即抢答", quick.getText().toString());
        quick.performClick();
        assertTrue(AppRunner.until(() -> "抢答成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After the grab the row must leave the grab list, and the asker's private list must show
        // the status "待回答".
        assertTrue(list.getCount() == 0 || !title.equals(((ConsultationModel) list.getItemAtPosition(0)).getTitle()));
        assertEquals("待回答", Given.own(askerId, title, false).getStatus());

        Activity answer = AppRunner.launch(WaitAnswerConsultationActivity.class);
        final ListView waiting = waitFor(answer, title);
        quick = waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.reply);
        assertEquals("立即回复", quick.getText().toString());
        quick.performClick();
        // an empty reply sends nothing
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A reply with an empty box sends nothing: the row stays, so the count is still 1 after
        // 300 ms, and the dialog is opened again below for a real reply.
        AppRunner.run(300);
        assertEquals(1, waiting.getCount());
        quick.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("财产按约定分割");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending text removes the row from the waiting list and shows the success toast.
        assertTrue(AppRunner.until(() -> waiting.getCount() == 0));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        Activity answered = AppRunner.launch(LawyerAnswerConsultationActivity.class);
        list = waitFor(answered, title);
        View row = list.getAdapter().getView(0, null, list);
        // In the answered list the row shows one reply and hides its reply button.
        assertEquals("1", ((TextView) row.findViewById(R.id.reply_count)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.reply).getVisibility());

        Activity ranking = AppRunner.launch(ConsultationAnswerRankingStatisticsActivity.class);
        final ListView ranks = ranking.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> ranks.getCount() > 0));
        // The ranking is scanned for this lawyer's unique real name; his row must show a count of
        // one, and the test fails if he is not ranked at all.
        for (int i = 0; i < ranks.getCount(); i++) {
            if (realName.equals(((ConsultationAnswerRankingModel) ranks.getItemAtPosition(i)).getName())) {
                View mine = ranks.getAdapter().getView(i, null, ranks);
                assertEquals("1题", ((TextView) mine.findViewById(R.id.count)).getText().toString());
                return;
            }
        }
        throw new AssertionError(realName + " not ranked");
    }

    @Test
    public void anUnexaminedLawyerCannotGrab() {
        String askerId = Given.idOf(Given.account(false));
        String title = "邻里纠纷" + askerId;
        Given.consultation(askerId, title, true, null, "");
        // An account registered as lawyer but without a saved profile is refused on grab with a
        // toast, and the public consultation keeps its status.
        Given.logIn(Given.account(true));

        Activity grab = AppRunner.launch(WaitGrabConsultationActivity.class);
        ListView list = waitFor(grab, title);
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
        assertEquals("您的账号尚未通过审核", ShadowToast.getTextOfLatestToast());
        AppRunner.run(300);
        assertEquals("待抢答", Given.own(askerId, title, true).getStatus());
    }

    @Test
    public void aFailedListAnswerStopsTheSpinner() {
        // nobody logged in: the stand-in refuses each list
        for (Class<? extends Activity> screen : Arrays.asList(WaitGrabConsultationActivity.class,
                WaitAnswerConsultationActivity.class, LawyerAnswerConsultationActivity.class,
                ConsultationAnswerRankingStatisticsActivity.class)) {
            // Toasts are reset per screen so an earlier screen's failure toast cannot satisfy this
            // wait; the screen's simple name is the assertion message, so a failure names the
            // screen.
            ShadowToast.reset();
            View list = AppRunner.launch(screen).findViewById(R.id.list_view);
            assertTrue(AppRunner.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
            // the refresh header is gone: the list is back in its place
            assertEquals(screen.getSimpleName(), 0f, list.getTranslationY(), 0f);
        }
    }

    @Test
    public void afterAGrabOrAReplyMoreLoadsTheRowsLeftEachOnce() {
        String askerId = Given.idOf(Given.account(false));
        String lawyer = Given.examinedLawyer("钱" + System.nanoTime());
        String lawyerId = Given.idOf(lawyer);
        // Consultations 1 to 21 name no lawyer and go to the grab list; 22 to 42 name this lawyer
        // and go to his waiting list, so each list has one row more than a first page of 20.
        for (int i = 1; i <= 42; i++) {
            Given.consultation(askerId, (i <= 21 ? "抢" : "答") + askerId + "-" + i, false, i <= 21 ? null : lawyerId, "");
        }
        Given.logIn(lawyer);

        Activity grab = AppRunner.launch(WaitGrabConsultationActivity.class);
        ListView list = waitFor(grab, "抢" + askerId + "-21");
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
        // Grabbing 21 leaves 20 down to 2 on the first page, so loading more must add consultation
        // 1 only.
        loadsOnce(grab, "抢" + askerId + "-1");

        Activity answer = AppRunner.launch(WaitAnswerConsultationActivity.class);
        list = waitFor(answer, "答" + askerId + "-42");
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("已答");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Likewise replying to 42 leaves 41 down to 23, so loading more must add 22 only.
        loadsOnce(answer, "答" + askerId + "-22");
    }

    /** Once the first page's top row has left, pulling up adds the next row alone. */
    private static void loadsOnce(Activity screen, String next) {
        final ListView list = screen.findViewById(R.id.list_view);
        // The first page of 20 minus the row that left gives 19, with row 18 last; the extra 300
        // ms after the count grows gives a repeated load time to show before exactly 20 rows are
        // checked.
        assertTrue(AppRunner.until(() -> list.getCount() == 19));
        list.setSelection(18);
        AppRunner.run(300);
        Given.pull(screen.findViewById(R.id.refresh_layout), true);
        assertTrue(AppRunner.until(() -> list.getCount() > 19));
        AppRunner.run(300);
        assertEquals(20, list.getCount());
        assertEquals(next, ((ConsultationModel) list.getItemAtPosition(19)).getTitle());
    }

    /** The screen's list once its newest row is the consultation with this title. */
    private static ListView waitFor(Activity screen, final String title) {
        final ListView list = screen.findViewById(R.id.list_view);
        // Waiting for the title at position 0 works because lists are newest first and the row was
        // made just before the launch.
        assertTrue(AppRunner.until(() -> list.getCount() > 0
                && title.equals(((ConsultationModel) list.getItemAtPosition(0)).getTitle())));
        return list;
    }

    @Test
    public void findsALawyerSeesHimAndConsultsHim() {
        String realName = "周" + System.nanoTime();
        String lawyerId = Given.idOf(Given.examinedLawyer(realName));
        Given.logIn(Given.account(false));

        Activity search = AppRunner.launch(LawyerSearchActivity.class);
        final ListView list = search.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> list.getCount() > 0));
        // The unfiltered list shows some lawyers; a name nobody has empties it with the no-data
        // toast, and the unique real name finds exactly one.
        search(search, "没有这个律师");
        assertTrue(AppRunner.until(() -> list.getCount() == 0));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        search(search, realName);
        assertTrue(AppRunner.until(() -> list.getCount() == 1));
        // The field code "1" saved by Given.examinedLawyer is shown as its label "婚姻家庭".
        assertTrue(AppRunner.visibleTexts(search).containsAll(Arrays.asList(realName, "13900000000", "婚姻家庭")));

        list.getAdapter().getView(0, null, list).findViewById(R.id.consult).performClick();
        // Both the row's consult button and, later, the detail screen's button open the online
        // consultation with this lawyer's id and name.
        assertConsulting(search, lawyerId, realName);

        list.performItemClick(null, 0, 0);
        Activity detail = AppRunner.follow(search);
        assertTrue(detail instanceof LawyerDetailActivity);
        // The detail screen fills its views after loading, so the test waits for the user name
        // text before checking the profile fields.
        assertTrue(AppRunner.until(() -> ((TextView) detail.findViewById(R.id.username)).length() > 0));
        assertTrue(AppRunner.visibleTexts(detail).containsAll(Arrays.asList(realName, "婚姻家庭",
                "平安律师事务所", "长安街1号", "ls@example.com", "平安律师事务所律师，擅长婚姻家庭。")));

        detail.findViewById(R.id.consult).performClick();
        Activity ask = assertConsulting(detail, lawyerId, realName);
        assertEquals(realName, ((TextView) ask.findViewById(R.id.lawyer)).getText().toString());

        // a refresh the server refuses (logged out meanwhile) stops its spinner
        CustomerState.getInstance().clear();
        Given.pull(search.findViewById(R.id.refresh_layout), false);
        assertTrue(AppRunner.until(() -> "加载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A translationY of 0 shows that the list is no longer pushed down by a refresh header.
        assertEquals(0f, list.getTranslationY(), 0f);

        // the detail screen needs the lawyer
        Activity none = AppRunner.launch(LawyerDetailActivity.class);
        // Launched with no lawyer in its intent, the detail screen finishes at once with an error
        // toast.
        assertTrue(none.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    private static void search(Activity screen, String text) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(text);
        // Sending IME_ACTION_SEARCH to the box stands for the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static Activity assertConsulting(Activity from, String lawyerId, String lawyerName) {
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued for the
        // follow call below.
        Intent next = Shadows.shadowOf(from).peekNextStartedActivity();
        assertEquals(OnlineConsultationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lawyerId, next.getStringExtra("lawyerId"));
        assertEquals(lawyerName, next.getStringExtra("lawyerName"));
        return AppRunner.follow(from);
    }
}
