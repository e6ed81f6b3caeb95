/*
 * Drives the account screens through Robolectric against the running backend and checks the
 * results through the app's own API calls. Tests launch a screen with AppRunner, type into its
 * fields and click its buttons. Local checks show a toast at once and are read with assertToast;
 * server replies come back on other threads and are awaited with waitToast or waitFinishing. Each
 * test makes fresh names and phones from one shared counter, so tests never collide on taken
 * names. The static helpers at the end are package-visible so other account tests can reuse them.
 */
package com.customer.xiangpu;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.personal.IntegralExchangeRequest;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.personal.RegisterLawyerRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.request.personal.SaveNormalOtherInfoRequest;
import com.customer.xiangpu.model.request.game.ConfirmGameIntegralRequest;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.customer.xiangpu.util.SharedPreferencesUtil;
import com.customer.xiangpu.util.TDesUtil;
import com.customer.xiangpu.view.login.ForgetPwdActivity;
import com.customer.xiangpu.view.login.LoginActivity;
import com.customer.xiangpu.view.login.LoginByPhoneActivity;
import com.customer.xiangpu.view.personal.ModifyPasswordActivity;
import com.customer.xiangpu.view.register.RegisterActivity;
import com.welberel.ds.GameQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import stub.backend.BackendServer;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in with a password or a phone code, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Seeded from the clock and times ten, so separate runs start far apart. For example, a
     * nanoTime ending in 1234567 seeds 12345670, and the next name is "user12345671".
     */
    private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 10000000L * 10);

    @Before
    public void setUp() {

        // CustomerState is a singleton that outlives each test, so a login left by an earlier test
        // would otherwise carry over.
        CustomerState.getInstance().clear();
    }

    @Test
    public void registersNormalUserAndLawyer() {

        String name = name();
        String phone = phone();
        Activity login = AppRunner.launch(LoginActivity.class);
        // The option control opens the registration screen; follow then starts the screen the
        // login page asked for.
        login.findViewById(R.id.option).performClick();
        Activity register = AppRunner.follow(login);
        assertTrue(register instanceof RegisterActivity);
        // The passwords differ (pw1 and pw2), so registration stops on the local check and the
        // screen stays open.
        fillRegister(register, name, phone, "pw1", "pw2");
        assertToast(R.string.toast_register_two_password_error);
        // Only the confirmation is corrected; the other fields keep their values for the second
        // click.
        type(register, R.id.confirm_password, "pw1");
        register.findViewById(R.id.register).performClick();
        waitFinishing(register);
        assertToast(R.string.toast_register_success);

        String lawyer = name();
        Activity second = AppRunner.launch(RegisterActivity.class);
        ((RadioGroup) second.findViewById(R.id.normal).getParent()).getChildAt(1).performClick();
        fillRegister(second, lawyer, phone(), "pw3", "pw3");
        waitFinishing(second);

        // Logging in through the API reads back the type the server stored for each account.
        assertEquals(CustomerState.TYPE_NORMAL, apiLogin(name, "pw1").getType());
        assertEquals(CustomerState.TYPE_LAWYER, apiLogin(lawyer, "pw3").getType());
        assertNoSecretLogged();
    }

    @Test
    public void registerRefusesEmptyFieldsWrongPhoneAndTakenNameOrPhone() {

        String name = name();
        String phone = phone();
        // Takes this name and phone first, so the last two attempts below hit the server's
        // duplicate checks.
        newUser(name, phone, "pw");
        Activity register = AppRunner.launch(RegisterActivity.class);
        // These four cases fail on the screen before any request is sent, so each toast is checked
        // right away. "1234567890" has only ten digits and is refused as a wrong phone.
        fillRegister(register, "", phone(), "pw", "pw");
        assertToast(R.string.hint_username);
        fillRegister(register, name(), "", "pw", "pw");
        assertToast(R.string.hint_phone);
        fillRegister(register, name(), "1234567890", "pw", "pw");
        assertToast(R.string.hint_right_phone);
        fillRegister(register, name(), phone(), "", "pw");
        assertToast(R.string.hint_set_pwd);
        // The server answers that the username already exists, so the test waits for the toast
        // instead of reading it at once.
        fillRegister(register, name, phone(), "pw", "pw");
        waitToast("用户名已存在");
        fillRegister(register, name(), phone, "pw", "pw");
        waitToast("该手机号已注册");
        // No failed attempt may close the screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void logsInWithPasswordAndFillsTheState() {

        String name = name();
        String userId = newUser(name, phone(), "secret");
        // The user is granted 35 points and then exchanges 20. The login state below is expected
        // to show 15 points left and 2 gold.
        ApiRetrofit.getInstance().confirmGameIntegral(new ConfirmGameIntegralRequest(userId, 35)).blockingFirst();
        ApiRetrofit.getInstance().integralExchange(new IntegralExchangeRequest(userId, 20)).blockingFirst();
        ApiRetrofit.getInstance().saveNormalOtherInfo(new SaveNormalOtherInfoRequest(userId, "张三", "", "",
                "http://127.0.0.1/h.png")).blockingFirst();

        Activity login = AppRunner.launch(LoginActivity.class);
        type(login, R.id.username, name);
        login.findViewById(R.id.btn_login).performClick();
        // With no password typed, the check fails locally and no request is sent.
        assertToast(R.string.hint_pwd);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The server's reply to a wrong password is a toast meaning username or password wrong,
        // and the user stays logged out.
        waitToast("用户名或密码错误");
        assertFalse(CustomerState.getInstance().isLogin());

        type(login, R.id.password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFinishing(login);
        CustomerState state = CustomerState.getInstance();
        assertTrue(state.isLogin());
        assertEquals(userId, state.getUserId());
        assertEquals("张三", state.getUserName());
        assertEquals(CustomerState.TYPE_NORMAL, state.getType());
        assertEquals(15, state.getIntegral());
        assertEquals(2, state.getGold());
        assertEquals("http://127.0.0.1/h.png", state.getHeaderUrl());
        // After a successful login, the typed username and password are kept in shared
        // preferences.
        assertEquals(name, SharedPreferencesUtil.getUsername(login));
        assertEquals("secret", SharedPreferencesUtil.getPassword(login));
        List<GameQuestion> questions = com.welberel.ds.SharedPreferencesUtil.getGameQuestion(login);
        // Login also fetches the six game questions and stores them for the game package.
        assertEquals(6, questions.size());
        assertEquals("诉讼时效", questions.get(0).getNames());
        assertNoSecretLogged();
    }

    @Test
    public void logsInWithPhoneCode() {

        String phone = phone();
        newUser(name(), phone, "pw");
        Activity login = AppRunner.launch(LoginActivity.class);
        login.findViewById(R.id.login_by_phone).performClick();
        Activity byPhone = AppRunner.follow(login);
        assertTrue(byPhone instanceof LoginByPhoneActivity);
        type(byPhone, R.id.phone, phone);
        byPhone.findViewById(R.id.btn_login).performClick();
        assertToast(R.string.hint_verification_code);

        Button getCode = byPhone.findViewById(R.id.get_verification_code);
        getCode.performClick();
        waitToast(byPhone.getString(R.string.toast_get_success));
        // After a successful send, the button shows a countdown ending in the text for "seconds
        // until you can request again" and stops taking clicks.
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());
        String code = BackendServer.running().lastSmsCode(phone);
        // Picks a six-digit code that is sure to differ from the one the server sent.
        type(byPhone, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        byPhone.findViewById(R.id.btn_login).performClick();
        waitToast("验证码错误或已失效");

        type(byPhone, R.id.verification_code, code);
        byPhone.findViewById(R.id.btn_login).performClick();
        waitFinishing(byPhone);
        assertTrue(CustomerState.getInstance().isLogin());
        assertEquals(6, com.welberel.ds.SharedPreferencesUtil.getGameQuestion(byPhone).size());
        assertNoSecretLogged();
    }

    @Test
    public void phoneCodeIsRefusedForUnknownPhoneEndsItsCountdownAndServesOnce() {

        Activity byPhone = AppRunner.launch(LoginByPhoneActivity.class);
        Button getCode = byPhone.findViewById(R.id.get_verification_code);
        type(byPhone, R.id.phone, phone());
        getCode.performClick();
        // An unregistered phone is refused, and the button goes straight back to its label instead
        // of counting down.
        waitToast("该手机号未注册");
        assertEquals("获取验证码", getCode.getText().toString());

        String phone = phone();
        newUser(name(), phone, "pw");
        type(byPhone, R.id.phone, phone);
        getCode.performClick();
        waitToast(byPhone.getString(R.string.toast_get_success));
        // Advances the main looper's clock 61 seconds so the countdown runs out and the button is
        // restored.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(byPhone, R.id.verification_code, BackendServer.running().lastSmsCode(phone));
        byPhone.findViewById(R.id.btn_login).performClick();
        waitFinishing(byPhone);
        // Logs out and opens a fresh screen so the same code can be tried once more.
        CustomerState.getInstance().clear();
        Activity again = AppRunner.launch(LoginByPhoneActivity.class);
        type(again, R.id.phone, phone);
        type(again, R.id.verification_code, BackendServer.running().lastSmsCode(phone));
        again.findViewById(R.id.btn_login).performClick();
        // A code that has already been used is refused as wrong or expired.
        waitToast("验证码错误或已失效");
        assertFalse(CustomerState.getInstance().isLogin());
    }

    @Test
    public void resetsForgottenPassword() {

        String name = name();
        String phone = phone();
        newUser(name, phone, "old");
        Activity login = AppRunner.launch(LoginActivity.class);
        login.findViewById(R.id.forget_pwd).performClick();
        Activity forget = AppRunner.follow(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.phone, phone);
        forget.findViewById(R.id.get_verification_code).performClick();
        waitToast(forget.getString(R.string.toast_get_success));
        type(forget, R.id.verification_code, BackendServer.running().lastSmsCode(phone));
        forget.findViewById(R.id.btn_confirm).performClick();
        // The code is filled in but no new password is, so the local check stops the request.
        assertToast(R.string.forget_password_new_password_hint);

        type(forget, R.id.new_password, "new");
        forget.findViewById(R.id.btn_confirm).performClick();
        waitFinishing(forget);
        assertToast(R.string.toast_forget_password_success);
        assertEquals("1", apiLogin(name, "new").getResult());
        // The old password must stop working once the reset succeeds.
        assertNotEquals("1", apiLogin(name, "old").getResult());
        assertNoSecretLogged();
    }

    @Test
    public void changesPasswordFromThePersonalPage() {

        String name = name();
        String userId = newUser(name, phone(), "old");
        // Passing null for the header URL leaves the personal page without a picture.
        ApiRetrofit.getInstance().saveNormalOtherInfo(new SaveNormalOtherInfoRequest(userId, "李四", "", "", null))
                .blockingFirst();
        logIn(name, "old");

        Activity main = AppRunner.launch(MainActivity.class);
        main.findViewById(R.id.bottom_nav_personal).performClick();
        // Gives the personal tab time to show before its modify-password entry is tapped.
        AppRunner.run(300);
        main.findViewById(R.id.modify_pwd).performClick();
        Activity modify = AppRunner.follow(main);
        assertTrue(modify instanceof ModifyPasswordActivity);
        type(modify, R.id.old_password, "wrong");
        type(modify, R.id.new_password, "new");
        modify.findViewById(R.id.confirm).performClick();
        // The wrong old password is refused without waiting for the server, since the toast is
        // read at once.
        assertToast(R.string.modify_original_pwd_error);

        type(modify, R.id.old_password, "old");
        modify.findViewById(R.id.confirm).performClick();
        waitFinishing(modify);
        assertToast(R.string.toast_modify_success);
        // The stored password follows the change, so a later automatic login uses the new one.
        assertEquals("new", SharedPreferencesUtil.getPassword(modify));
        assertEquals("1", apiLogin(name, "new").getResult());
        assertNotEquals("1", apiLogin(name, "old").getResult());
        assertNoSecretLogged();
    }

    // ---------------------------------------------------------------- shared with the other account tests

    static String name() {

        // Each call takes a new counter value, so names never repeat within a run.
        return "user" + SEQ.incrementAndGet();
    }

    static String phone() {

        // Keeps the last eight digits after the 139 prefix, giving eleven digits. For example,
        // counter 12345672 gives "13912345672".
        return String.format("139%08d", SEQ.incrementAndGet() % 100000000L);
    }

    /** Registers a normal user (a lawyer when asked) through the app's own requests; answers its user id. */
    static String newUser(String name, String phone, String password, boolean... lawyer) {

        // The password is encoded with TDesUtil before it is sent, as the app does; apiLogin
        // encodes the same way, so the two match.
        String encoded = TDesUtil.encode(password);
        // The optional flag picks the lawyer registration only when it is present and true. A
        // result of "1" means the server accepted the request.
        assertEquals("1", (lawyer.length > 0 && lawyer[0]
                ? ApiRetrofit.getInstance().registerLawyer(new RegisterLawyerRequest(name, encoded, phone))
                : ApiRetrofit.getInstance().registerNormal(new RegisterNormalRequest(name, encoded, phone)))
                .blockingFirst().getResult());
        // The id is read back through a login because the registration reply is only checked for
        // its result.
        return apiLogin(name, password).getUserId();
    }

    static LoginResponse apiLogin(String name, String password) {

        return ApiRetrofit.getInstance().login(new LoginRequest(name, TDesUtil.encode(password))).blockingFirst();
    }

    /** Logs in on the login screen, as a user does. */
    static void logIn(String name, String password) {

        Activity login = AppRunner.launch(LoginActivity.class);
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFinishing(login);
    }

    static void type(Activity activity, int id, String text) {

        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitFinishing(final Activity activity) {

        // Fails if the screen has not finished within AppRunner.until's twenty seconds.
        assertTrue(AppRunner.until(() -> activity.isFinishing()));
    }

    static void waitToast(final String text) {

        // The wait alone does not fail. The assertion after it reports the last toast actually
        // shown when the expected one never comes.
        AppRunner.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void assertToast(int text) {

        // Reads the latest toast without waiting, so it only fits checks the screen makes before
        // sending anything.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Neither a request's log line (its URL) nor its logged string form holds a password or an SMS code. */
    static void assertNoSecretLogged() {

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Searches each log message, ignoring case, for password=, xmm= or omm=, or for code=
            // after a ? or &. For example, "…?phone=139…&code=123456" would fail the test, and the
            // message itself is the failure text.
            assertFalse(item.msg, Pattern.compile("(?i)(password|xmm|omm)=|[?&]code=").matcher(item.msg).find());
        }
    }

    private static void fillRegister(Activity register, String name, String phone, String password, String confirm) {

        type(register, R.id.username, name);
        type(register, R.id.phone, phone);
        type(register, R.id.password, password);
        type(register, R.id.confirm_password, confirm);
        // The register button is clicked every time, so each call is one full attempt.
        register.findViewById(R.id.register).performClick();
    }
}
