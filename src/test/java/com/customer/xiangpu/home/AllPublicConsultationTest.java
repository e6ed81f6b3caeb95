package com.customer.xiangpu.home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.view.home.AllPublicConsultationActivity;
import com.customer.xiangpu.view.home.ConsultationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllPublicConsultationTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    @Test
    public void loadsPagesOfTwentyUntilTheCountAndOpensARow() {
        String askerId = Given.idOf(Given.account(false));
        for (int i = 1; i <= 22; i++) {
            Given.consultation(askerId, "公开" + askerId + "-" + i, true, null, "");
        }
        final int count = ApiRetrofit.getInstance().getAllPublicConsultationList(
                new ConsultationListRequest("", 1, 1)).blockingFirst().getCount();

        Activity all = AppRunner.launch(AllPublicConsultationActivity.class);
        final ListView list = all.findViewById(R.id.list_view);
        ViewGroup refresh = all.findViewById(R.id.refresh_layout);
        assertTrue(AppRunner.until(() -> list.getCount() == 20));
        assertEquals("公开" + askerId + "-22", ((ConsultationModel) list.getItemAtPosition(0)).getTitle());

        for (int page = 2; page <= (count + 19) / 20; page++) {
            final int expected = Math.min(page * 20, count);
            list.setSelection(list.getCount() - 1);
            AppRunner.run(300);
            Given.pull(refresh, true);
            assertTrue("page " + page, AppRunner.until(() -> list.getCount() == expected));
        }
        assertEquals("公开" + askerId + "-1", ((ConsultationModel) list.getItemAtPosition(21)).getTitle());
        // all loaded: pulling up asks for nothing more
        list.setSelection(list.getCount() - 1);
        AppRunner.run(300);
        Given.pull(refresh, true);
        AppRunner.run(500);
        assertEquals(count, list.getCount());

        // a refresh starts again from the first page
        list.setSelection(0);
        AppRunner.run(300);
        Given.pull(refresh, false);
        assertTrue(AppRunner.until(() -> list.getCount() == 20));

        list.performItemClick(null, 1, 1);
        Intent detail = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ConsultationModel) list.getItemAtPosition(1)).getId(), detail.getStringExtra("consultationId"));
        assertEquals("待抢答", detail.getStringExtra("status"));
    }
}
