package com.customer.xiangpu.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.R;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConsultationDetailTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    @Test
    public void aLawyerGrabsAWaitingOneAndRepliesAndTheAskerCanConsultHim() {
        String asker = Given.account(false);
        String askerId = Given.idOf(asker);
        String lawyer = Given.examinedLawyer("王律师");
        String title = "房租纠纷" + askerId;
        Given.consultation(askerId, title, true, null, "/res/a.png,/res/b.png");
        String id = Given.own(askerId, title, true).getId();

        Given.logIn(lawyer);
        Activity detail = open(id, "待抢答");
        assertTrue(AppRunner.visibleTexts(detail).contains("\t\t\t\t内容：" + title));
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_view)).getCount());
        TextView action = detail.findViewById(R.id.reply);
        assertEquals("抢答", action.getText().toString());
        action.performClick();
        assertTrue(AppRunner.until(() -> "抢答成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("回复", action.getText().toString());

        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("可以起诉");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView replies = detail.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> replies.getCount() == 1));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // the asker sees the reply and consults that lawyer from it
        CustomerState.getInstance().clear();
        Given.logIn(asker);
        detail = open(id, "待回答");
        assertEquals(View.GONE, detail.findViewById(R.id.reply).getVisibility());
        final ListView shown = detail.findViewById(R.id.list_view);
        assertTrue(AppRunner.until(() -> shown.getCount() == 1));
        View row = shown.getAdapter().getView(0, null, shown);
        assertTrue(AppRunner.visibleTexts(detail).contains("可以起诉"));
        assertEquals("王律师", ((TextView) row.findViewById(R.id.username)).getText().toString());
        row.findViewById(R.id.consult).performClick();
        Intent consult = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(OnlineConsultationActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals(Given.idOf(lawyer), consult.getStringExtra("lawyerId"));
        assertEquals("王律师", consult.getStringExtra("lawyerName"));
    }

    @Test
    public void unexaminedLawyerIsToldFinishedOneHasNoActionMissingIdCloses() {
        String askerId = Given.idOf(Given.account(false));
        Given.consultation(askerId, "待抢" + askerId, true, null, "");
        String id = Given.own(askerId, "待抢" + askerId, true).getId();

        Given.logIn(Given.account(true));
        Activity detail = open(id, "待抢答");
        detail.findViewById(R.id.reply).performClick();
        assertEquals("您的账号尚未通过审核", ShadowToast.getTextOfLatestToast());
        AppRunner.run(300);
        assertEquals("待抢答", Given.own(askerId, "待抢" + askerId, true).getStatus());

        detail = open(id, "已结束");
        TextView action = detail.findViewById(R.id.reply);
        assertEquals("已结束", action.getText().toString());
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        action.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        detail = AppRunner.launch(ConsultationDetailActivity.class);
        assertTrue(detail.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(String id, String status) {
        Intent intent = new Intent();
        intent.putExtra("consultationId", id);
        intent.putExtra("status", status);
        final Activity detail = AppRunner.launch(ConsultationDetailActivity.class, intent);
        assertTrue(AppRunner.until(() -> ((TextView) detail.findViewById(R.id.question)).length() > 0));
        return detail;
    }
}
