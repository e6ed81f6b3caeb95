/*
 * Robolectric tests of the message screen reached from the personal page. Each test logs a user in
 * through Accounts, opens the screen with openMessages, then uses AppRunner to wait until the list
 * adapter or the latest toast reaches an expected state. messagesArePaged first seeds the backend
 * with blocking ApiRetrofit calls, so the rows exist before the screen's first request. setUp
 * clears the shared CustomerState singleton, so no login carries from one test into the next. The
 * failure tests change global state (the user id, the default ProxySelector), and the proxy test
 * puts its change back in finally.
 */
package com.customer.xiangpu.personal;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.MessageModel;
import com.customer.xiangpu.model.request.home.CloseConsultationRequest;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.request.home.SaveConsultationRequest;
import com.customer.xiangpu.view.personal.PersonalMessageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's messages, opened from the personal page's title bar. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        CustomerState.getInstance().clear();
    }

    /**
     * Clicks the option view on the personal page and takes the activity that click started
     * through AppRunner.follow. It checks that this is a PersonalMessageActivity and returns its
     * list_view, so main must already show the personal page.
     */
    private static ListView openMessages(ActivityController<MainActivity> main) {
        Accounts.page(main.get()).findViewById(R.id.option).performClick();
        Activity screen = AppRunner.follow(main.get());
        assertTrue(screen instanceof PersonalMessageActivity);
        return screen.findViewById(R.id.list_view);
    }

    /** Drags the list's refresh layout upwards, as a user asks for more at the list's end. */
    private static void pullUp(ListView list) {
        // Selecting the last row puts the list at its end before the drag, and the 300 ms run lets
        // that scroll settle first.
        list.setSelection(list.getCount() - 1);
        AppRunner.run(300);
        // The list's direct parent is taken as the refresh layout, so this only works while the
        // list sits straight inside it.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts 80% down the layout and makes ten moves, 60 px and 10 ms apart. For a
        // layout 1000 px high it goes from y 800 up to 200, and the UP event at 200 ms releases at
        // that same point.
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void messagesArePaged() {
        // each consultation that the user closes leaves a message
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        ApiRetrofit api = ApiRetrofit.getInstance();
        // Twenty-one consultations are one more than the 20 rows the first page shows below, so
        // exactly one row is left for the pull-up.
        for (int i = 0; i < 21; i++) {
            api.saveConsultation(new SaveConsultationRequest(user.userId, "1", "咨询" + i, "内容", "0", null, null)).blockingFirst();
        }
        // A page size of 50 on page 1 returns all 21 consultations, and each one is then closed so
        // that it leaves a message.
        List<ConsultationModel> own = api.getNormalPrivacyConsultationList(
                new ConsultationListRequest(user.userId, 50, 1)).blockingFirst().getConsultationModelList();
        for (ConsultationModel consultation : own) {
            api.closeConsultation(new CloseConsultationRequest(user.userId, consultation.getId())).blockingFirst();
        }

        ListView list = openMessages(user.logInOnPersonalPage());
        // The first load must stop at 20 of the 21 messages, and item 0 carries the title a closed
        // consultation gets.
        assertTrue(AppRunner.until(() -> list.getAdapter().getCount() == 20));
        assertEquals("咨询已结束", ((MessageModel) list.getAdapter().getItem(0)).getTitle());
        // Pulling up at the list's end must bring in the single remaining message.
        pullUp(list);
        assertTrue(AppRunner.until(() -> list.getAdapter().getCount() == 21));
    }

    @Test
    public void aRefusedRequestStopsTheSpinner() {
        ActivityController<MainActivity> main = new Accounts(CustomerState.TYPE_NORMAL).logInOnPersonalPage();
        // the stand-in refuses the list of a user that it does not know
        CustomerState.getInstance().setUserId("nobody");
        ListView list = openMessages(main);
        // Once the failure toast shows, autoRefresh() returning true shows the layout accepted a
        // new refresh, so the refused request left it idle.
        assertTrue(AppRunner.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((RefreshLayout) list.getParent()).autoRefresh());
    }

    @Test
    public void aFailedRequestShowsNoInventedRows() {
        ActivityController<MainActivity> main = new Accounts(CustomerState.TYPE_NORMAL).logInOnPersonalPage();
        // the network goes down: every connection goes to a proxy that is not there
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // init() is called after the selector is swapped, and again in finally after it is
            // restored, so ApiRetrofit runs under the same selector the test has set.
            ApiRetrofit.getInstance().init();
            ListView list = openMessages(main);
            // Two seconds give the request time to fail, and after that the list must hold no rows
            // at all.
            AppRunner.run(2000);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            ProxySelector.setDefault(network);
            ApiRetrofit.getInstance().init();
        }
    }
}
