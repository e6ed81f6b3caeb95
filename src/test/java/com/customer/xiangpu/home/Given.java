package com.customer.xiangpu.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.request.home.SaveConsultationRequest;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.personal.RegisterLawyerRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.request.personal.SaveLawyerOtherInfoRequest;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.view.login.LoginActivity;

import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the home tests start from, made through the app's own ApiRetrofit against the backend
 * stand-in (accounts, lawyer profiles, consultations), and the log-in through LoginActivity.
 */
final class Given {

    static final String PASSWORD = "secret1";
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

    private Given() {}

    /** A fresh account's login name. */
    static String account(boolean lawyer) {
        long n = NEXT.incrementAndGet();
        String name = (lawyer ? "ls" : "wen") + n;
        String phone = String.format("136%08d", n % 100000000L);
        String answer = lawyer
                ? ApiRetrofit.getInstance().registerLawyer(new RegisterLawyerRequest(name, TDesUtil.encode(PASSWORD), phone)).blockingFirst().getResult()
                : ApiRetrofit.getInstance().registerNormal(new RegisterNormalRequest(name, TDesUtil.encode(PASSWORD), phone)).blockingFirst().getResult();
        assertEquals("1", answer);
        return name;
    }

    /** A lawyer who has settled in (saved his profile), named realName, good at field "1". */
    static String examinedLawyer(String realName) {
        String name = account(true);
        SaveLawyerOtherInfoRequest profile = new SaveLawyerOtherInfoRequest(idOf(name), realName, "ls@example.com",
                "1", "13201", "2010-01-01", "平安律师事务所", "13900000000", "长安街1号", null, "");
        assertEquals("1", ApiRetrofit.getInstance().saveLawyerOtherInfo(profile).blockingFirst().getResult());
        return name;
    }

    static String idOf(String name) {
        return ApiRetrofit.getInstance().login(new LoginRequest(name, TDesUtil.encode(PASSWORD))).blockingFirst().getUserId();
    }

    /** Logs in through LoginActivity as a user does. */
    static void logIn(String name) {
        Activity login = AppRunner.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRunner.until(login::isFinishing));
    }

    /** A consultation asked by the user, in field "2", with the pictures; lawyerId designates that lawyer. */
    static void consultation(String askerId, String title, boolean open, String lawyerId, String pictures) {
        SaveConsultationRequest request = new SaveConsultationRequest(askerId, title, "13900000000", "2",
                "内容：" + title, open ? "1" : "0", lawyerId, pictures);
        assertEquals("1", ApiRetrofit.getInstance().saveConsultation(request).blockingFirst().getResult());
    }

    /** The user's own public (or private) consultation with this title, as the stand-in lists it. */
    static ConsultationModel own(String userId, String title, boolean open) {
        ConsultationListRequest request = new ConsultationListRequest(userId, 1000, 1, title);
        ConsultationListResponse list = open
                ? ApiRetrofit.getInstance().getNormalPublicConsultationList(request).blockingFirst()
                : ApiRetrofit.getInstance().getNormalPrivacyConsultationList(request).blockingFirst();
        for (ConsultationModel model : list.getConsultationModelList()) {
            if (model.getTitle().equals(title)) {
                return model;
            }
        }
        throw new AssertionError("no consultation " + title);
    }

    /** A finger pulling the list down (refresh) or up (load more) far enough to let go. */
    static void pull(ViewGroup refreshLayout, boolean up) {
        long time = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() / 2f;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            y += up ? -60 : 60;
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y, 0));
    }
}
