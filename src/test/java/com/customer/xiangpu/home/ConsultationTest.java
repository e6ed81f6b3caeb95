/*
 * Covers consultations from both sides against the backend server, with Given creating accounts
 * and consultations, logging in and reading the server's copy. The tests cover the detail screen,
 * the ask screen (required fields, a lawyer picked through search, two attached pictures, the
 * submit) and the history screen's two tabs. On the history screen they check listing, closing, a
 * refused refresh, and destroying the screen while closes are pending. open launches a detail for
 * an id and status and waits until it has loaded. list finds a tab's ListView in the support
 * fragment manager.
 */
package com.customer.xiangpu.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationDetailRequest;
import com.customer.xiangpu.view.home.AllPublicConsultationActivity;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.normal.HistoryConsultationActivity;
import com.customer.xiangpu.view.home.normal.HistoryPrivacyConsultationFragment;
import com.customer.xiangpu.view.home.normal.HistoryPublicConsultationFragment;
import com.customer.xiangpu.view.home.normal.LawyerSearchActivity;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    @Test
    public void aLawyerGrabsAWaitingOneAndRepliesAndTheAskerCanConsultHim() {
        String asker = Given.account(false);
        String askerId = Given.idOf(asker);
        String lawyer = Given.examinedLawyer("王律师");
        // The asker's id in the title keeps it unique among consultations that other tests leave
        // on the same server, so Given.own finds this one.
        String title = "房租纠纷" + askerId;
        // The last argument lists two picture paths, which is why the detail grid must count 2.
        Given.consultation(askerId, title, true, null, "/res/a.png,/res/b.png");
        String id = Given.own(askerId, title, true).getId();

        Given.logIn(lawyer);
        // The status travels in the intent, and the action button's text checked next depends on
        // it.
        Activity detail = open(id, "待抢答");
        // The content line carries four leading tabs and its label, spelled exactly as the screen
        // builds it.
        assertTrue(AppRunner.visibleTexts(detail).contains("\t\t\t\t内容：" + title));
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_view)).getCount());
        TextView action = detail.findViewById(R.id.reply);
        assertEquals("抢答", action.getText().toString());
        action.performClick();
        // String.valueOf turns the null that ShadowToast returns before any toast into "null", so
        // the poll compares safely.
        assertTrue(AppRunner.until(() -> "抢答成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After a successful grab the same button switches to the reply action.
        assertEquals("回复", action.getText().toString());

        action.performClick();
        // The reply button opens a dialog with a content field. Its positive button sends the
        // text, and the list then polls until the one reply appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("可以起诉");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView replies = detail.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> replies.getCount() == 1));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // the asker sees the reply and consults that lawyer from it
        CustomerState.getInstance().clear();
        // CustomerState is cleared before logging in as the asker, so the same consultation now
        // loads under the asker's identity.
        Given.logIn(asker);
        detail = open(id, "待回答");
        // The asker gets no action button on their own consultation.
        assertEquals(View.GONE, detail.findViewById(R.id.reply).getVisibility());
        final ListView shown = detail.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> shown.getCount() == 1));
        // getView builds row 0 outside the screen's layout, so its username and consult button can
        // be read and clicked directly.
        View row = shown.getAdapter().getView(0, null, shown);
        assertTrue(AppRunner.visibleTexts(detail).contains("可以起诉"));
        assertEquals("王律师", ((TextView) row.findViewById(R.id.username)).getText().toString());
        row.findViewById(R.id.consult).performClick();
        Intent consult = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(OnlineConsultationActivity.class.getName(), consult.getComponent().getClassName());
        // The consult intent carries the replying lawyer's id and name, taken from that reply row.
        assertEquals(Given.idOf(lawyer), consult.getStringExtra("lawyerId"));
        assertEquals("王律师", consult.getStringExtra("lawyerName"));
    }

    @Test
    public void unexaminedLawyerIsToldFinishedOneHasNoActionMissingIdCloses() {
        String askerId = Given.idOf(Given.account(false));
        Given.consultation(askerId, "待抢" + askerId, true, null, "");
        String id = Given.own(askerId, "待抢" + askerId, true).getId();

        // account(true) creates a lawyer who has not been examined.
        Given.logIn(Given.account(true));
        Activity detail = open(id, "待抢答");
        detail.findViewById(R.id.reply).performClick();
        // The refusal toast is read straight after the click; after 300 ms the server's copy must
        // still hold its waiting status, proving no grab went through.
        assertEquals("您的账号尚未通过审核", ShadowToast.getTextOfLatestToast());
        AppRunner.run(300);
        assertEquals("待抢答", Given.own(askerId, "待抢" + askerId, true).getStatus());

        detail = open(id, "已结束");
        TextView action = detail.findViewById(R.id.reply);
        assertEquals("已结束", action.getText().toString());
        // Toast and dialog counts are taken before the click and compared after it, so the
        // finished consultation's button does nothing visible.
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        action.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Launched with no extras, the detail screen finishes itself at once with an error toast.
        detail = AppRunner.launch(ConsultationDetailActivity.class);
        assertTrue(detail.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts the consultationId and status extras, launches the detail, and waits until the question
     * TextView has text, taken as the sign that the detail has loaded.
     */
    private static Activity open(String id, String status) {
        Intent intent = new Intent();
        intent.putExtra("consultationId", id);
        intent.putExtra("status", status);
        final Activity detail = AppRunner.launch(ConsultationDetailActivity.class, intent);
        assertTrue(AppRunner.until(() -> ((TextView) detail.findViewById(R.id.question)).length() > 0));
        return detail;
    }

    @Test
    public void asksWithPicturesAndALawyerPickedThroughSearchAfterRefusingEmptyFields() throws IOException {
        // nanoTime makes the lawyer's name unique, so the name search must return exactly one row.
        String lawyerName = "李" + System.nanoTime();
        String lawyerId = Given.idOf(Given.examinedLawyer(lawyerName));
        String asker = Given.account(false);
        Given.logIn(asker);
        String title = "工资拖欠" + asker;

        Activity ask = AppRunner.launch(OnlineConsultationActivity.class);
        AppRunner.run(500);
        // Each submit is refused for the first empty field, and the loop then fills that field.
        // The array's order must therefore match the order the screen checks its fields. The
        // fourth field, the content, is filled after the loop ends.
        String[] refusals = {"请输入咨询标题", "请输入联系电话", "请选择咨询类型", "请输入咨询内容"};
        for (int i = 0; i < refusals.length; i++) {
            ask.findViewById(R.id.btn_submit).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                ((EditText) ask.findViewById(R.id.consultation_title)).setText(title);
            } else if (i == 1) {
                ((EditText) ask.findViewById(R.id.phone)).setText("13912345678");
            } else if (i == 2) {
                ask.findViewById(R.id.field).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
                // Item 1 of the type dialog is expected to yield the type shown here, which later
                // comes back from the server too.
                assertEquals("劳动争议", ((TextView) ask.findViewById(R.id.field)).getText().toString());
            }
        }
        ((EditText) ask.findViewById(R.id.consultation_content)).setText("老板三个月没发工资");

        // the designated lawyer, found by name in the search screen's point mode
        ask.findViewById(R.id.lawyer).performClick();
        // The lawyer button starts the search for a result. Robolectric does not run started
        // activities, so the test launches LawyerSearchActivity with that same intent and passes
        // its result back through receiveResult.
        ShadowActivity.IntentForResult point = Shadows.shadowOf(ask).getNextStartedActivityForResult();
        Activity search = AppRunner.launch(LawyerSearchActivity.class, point.intent);
        ((EditText) search.findViewById(R.id.search)).setText(lawyerName);
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView lawyers = search.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> lawyers.getCount() == 1));
        // In this mode the row's consult button finishes the search with the chosen lawyer as its
        // result, so the ask screen then shows that name.
        lawyers.getAdapter().getView(0, null, lawyers).findViewById(R.id.consult).performClick();
        assertTrue(search.isFinishing());
        Shadows.shadowOf(ask).receiveResult(point.intent, Activity.RESULT_OK, Shadows.shadowOf(search).getResultIntent());
        assertEquals(lawyerName, ((TextView) ask.findViewById(R.id.lawyer)).getText().toString());

        // two pictures picked
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = ask.findViewById(R.id.grid_view);
        // With storage permissions granted just above, tapping position 0 of the grid starts a
        // GET_CONTENT pick.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The two pictures come back as ClipData items, which is how a multiple pick returns its
        // URIs.
        ClipData picked = ClipData.newRawUri("", picture(ask, "a.png"));
        picked.addItem(new ClipData.Item(picture(ask, "b.png")));
        Intent result = new Intent();
        result.setClipData(picked);
        Shadows.shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // The grid then holds three items: the two pictures, and at position 2 an item that is
        // null.
        assertEquals(3, grid.getCount());
        assertNull(grid.getItemAtPosition(2));

        ask.findViewById(R.id.btn_submit).performClick();
        // The ask screen closes itself after a successful submit, so isFinishing is polled as the
        // sign of completion.
        assertTrue(AppRunner.until(ask::isFinishing));
        assertEquals("咨询提交成功", ShadowToast.getTextOfLatestToast());

        ConsultationModel asked = Given.own(Given.idOf(asker), title, true);
        assertEquals("待回答", asked.getStatus());
        assertEquals("劳动争议", asked.getType());
        // The detail is read directly through ApiRetrofit with the lawyer's id, blocking for the
        // first emission; two file URLs show that both pictures were stored.
        assertEquals(2, ApiRetrofit.getInstance().getConsultationDetail(new ConsultationDetailRequest(lawyerId, asked.getId()))
                .blockingFirst().getFileUrl().size());
        Activity all = AppRunner.launch(AllPublicConsultationActivity.class);
        final ListView list = all.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> list.getCount() > 0));
        // The newly asked consultation is expected at position 0 of the public list.
        assertEquals(title, ((ConsultationModel) list.getItemAtPosition(0)).getTitle());
    }

    /**
     * Writes a few bytes to a file in the activity's cache directory and returns its file URI, for
     * use as a picked picture.
     */
    private static Uri picture(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return Uri.fromFile(file);
    }

    @Test
    public void listsTheUsersPublicAndPrivateOnesAndClosingMakesOneFinished() {
        String asker = Given.account(false);
        String askerId = Given.idOf(asker);
        Given.consultation(askerId, "公开问" + asker, true, null, "");
        Given.consultation(askerId, "私密问" + asker, false, null, "");
        // Another user's public consultation is created, so the history must show only the
        // logged-in user's own consultations.
        Given.consultation(Given.idOf(Given.account(false)), "别人的问题" + asker, true, null, "");
        Given.logIn(asker);

        FragmentActivity history = AppRunner.launch(HistoryConsultationActivity.class);
        TabLayout tabs = history.findViewById(R.id.tab_layout);
        assertEquals("公开咨询", tabs.getTabAt(0).getText().toString());
        assertEquals("私密咨询", tabs.getTabAt(1).getText().toString());
        // Tab 0 holds public consultations and tab 1 private ones, and each must list exactly one.
        final ListView open = list(history, HistoryPublicConsultationFragment.class);
        assertTrue(AppRunner.until(() -> open.getCount() == 1));
        assertEquals("公开问" + asker, ((ConsultationModel) open.getItemAtPosition(0)).getTitle());

        // Selecting tab 1 must also move the ViewPager to page 1.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) history.findViewById(R.id.view_pager)).getCurrentItem());
        final ListView closed = list(history, HistoryPrivacyConsultationFragment.class);
        assertTrue(AppRunner.until(() -> closed.getCount() == 1));
        assertEquals("私密问" + asker, ((ConsultationModel) closed.getItemAtPosition(0)).getTitle());

        // Row 0 is built through getView, and an open consultation's button offers to close it.
        TextView close = closed.getAdapter().getView(0, null, closed).findViewById(R.id.reply);
        assertEquals("关闭咨询", close.getText().toString());
        close.performClick();
        assertTrue(AppRunner.until(() -> "咨询已关闭".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A fresh getView after the close shows the finished text, so the adapter's data changed,
        // and Given.own confirms the server's copy changed as well.
        TextView finished = closed.getAdapter().getView(0, null, closed).findViewById(R.id.reply);
        assertEquals("已结束", finished.getText().toString());
        assertEquals("已结束", Given.own(askerId, "私密问" + asker, false).getStatus());
        // a finished one cannot be closed again
        int toasts = ShadowToast.shownToastCount();
        finished.performClick();
        AppRunner.run(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aHistoryRefreshTheServerRefusesStopsItsSpinner() {
        Given.logIn(Given.account(false));
        FragmentActivity history = AppRunner.launch(HistoryConsultationActivity.class);
        final ListView open = list(history, HistoryPublicConsultationFragment.class);
        final ListView closed = list(history, HistoryPrivacyConsultationFragment.class);
        // Both lists back at translation 0 is taken as the end of their first load.
        assertTrue(AppRunner.until(() -> open.getTranslationY() == 0 && closed.getTranslationY() == 0));
        // logged out meanwhile: the server refuses the lists
        CustomerState.getInstance().clear();
        // CustomerState was cleared above, so each pulled refresh goes out with no user and the
        // server refuses it. Each refusal must raise a new toast and leave the list's translation
        // at 0, meaning its spinner stopped.
        for (ListView list : new ListView[]{open, closed}) {
            final int toasts = ShadowToast.shownToastCount();
            Given.pull((ViewGroup) list.getParent(), false);
            assertTrue(AppRunner.until(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0f, list.getTranslationY(), 0f);
        }
    }

    @Test
    public void closingOnesAndLeavingAtOnceLeavesNothingRunning() {
        String asker = Given.account(false);
        Given.consultation(Given.idOf(asker), "公开" + asker, true, null, "");
        Given.consultation(Given.idOf(asker), "私密" + asker, false, null, "");
        Given.logIn(asker);
        ActivityController<HistoryConsultationActivity> history =
                Robolectric.buildActivity(HistoryConsultationActivity.class).setup();
        final ListView open = list(history.get(), HistoryPublicConsultationFragment.class);
        final ListView closed = list(history.get(), HistoryPrivacyConsultationFragment.class);
        assertTrue(AppRunner.until(() -> open.getCount() == 1 && closed.getCount() == 1));
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // A handler on the test thread collects exceptions that would otherwise go uncaught, so a
        // crash in work that finishes after the destroy shows up in crashes.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (ListView list : new ListView[]{open, closed}) {
                // A close is started on each tab, then the activity is destroyed before the closes
                // are answered. Running 1000 ms afterwards lets those answers arrive after the
                // destroy.
                list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
            }
            history.pause().stop().destroy();
            AppRunner.run(1000);
        } finally {
            // The previous handler is restored even if the run throws, so later tests keep normal
            // crash reporting.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list fails with the collected exceptions printed if anything was
        // caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * Searches the support fragment manager for the tab fragment of the given class and returns
     * its list_view, failing the test when no such tab is attached.
     */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }
}
