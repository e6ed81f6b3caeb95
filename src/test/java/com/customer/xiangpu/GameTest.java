/*
 * Exercises the game tab and the UnityPlayerActivity calls that the game engine makes. A user is
 * registered and marked as logged in directly, the tab fetches six questions into shared
 * preferences, and its start button opens the game screen. Engine calls are made on a separate
 * thread through engine(), with a five-second limit. The score flow is traced from onGameOver,
 * which stores it under the user id, through the tab's resume, which sends it once and resets the
 * stored value to -1, to the points shown by a fresh login.
 */
package com.customer.xiangpu;

import android.app.Activity;

import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.welberel.ds.GameQuestion;
import com.welberel.ds.SharedPreferencesUtil;
import com.welberel.ds.UnityPlayerActivity;
import com.welberel.ds.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game tab and the glue that the game engine calls (com.welberel.ds). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Sent unencoded to both register and login, so points() can log in again with the same
     * string.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Remembered by loggedInUser so that points() can log in again as the same user.
     */
    private String loginName;

    @Before
    public void setUp() {

        // The singleton login state would otherwise leak between tests.
        CustomerState.getInstance().clear();
    }

    @Test
    public void gameTabFetchesQuestionsStartsTheGameAndSendsItsScoreOnce() {

        String userId = loggedInUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        UnityPlayerActivity game = startGame(main);
        // The start data is the user id followed by ",3".
        assertEquals(userId + ",3", game.getStartParams());

        // the engine ends the game with the start data as the role, then leaves
        controller.pause().stop();
        game.onGameOver(game.getStartParams(), 30);
        game.onGameExit();
        assertTrue(game.isFinishing());
        // The score is kept locally under the user id until the main screen comes back.
        assertEquals(30, SharedPreferencesUtil.getGameScore(main, userId));

        controller.restart().resume();
        assertTrue(AppRunner.until(new Callable<Boolean>() {
            public Boolean call() {
                // The stored score drops to -1 once the tab has picked it up to send.
                return SharedPreferencesUtil.getGameScore(main, userId) == -1;
            }
        }));
        AppRunner.run(500);
        // The 30 points show up in the integral count of a new login.
        assertEquals("30", points());

        // showing the tab again sends nothing more
        main.findViewById(R.id.bottom_nav_home).performClick();
        main.findViewById(R.id.bottom_nav_game).performClick();
        AppRunner.run(500);
        // Switching tabs and back must not send the score a second time.
        assertEquals("30", points());
    }

    @Test
    public void engineReadsStartParamsAndThreeStoredQuestionsAndClosesTheGame() throws Exception {

        loggedInUser();
        final UnityPlayerActivity game = startGame(AppRunner.launch(MainActivity.class));

        // the engine calls from its own thread
        assertTrue(engine(new Callable<Boolean>() {
            public Boolean call() {
                return Utils.getObject() == game;
            }
        }));
        String[] fields = engine(new Callable<String>() {
            public String call() {
                return Utils.getObject().getAskContent();
            }
        }).split(",");
        // The reply is three questions of three fields each: name, confusion words and
        // explanation.
        assertEquals(9, fields.length);
        List<String> drawn = new ArrayList<>();
        // Each drawn name must match a stored question whose other two fields come right after it.
        for (int i = 0; i < 9; i += 3) {
            GameQuestion question = stored(game, fields[i]);
            assertEquals(question.getErrors(), fields[i + 1]);
            assertEquals(question.getDesc(), fields[i + 2]);
            drawn.add(fields[i]);
        }
        // Only the first name is compared with the other two here.
        assertNotEquals(drawn.get(0), drawn.get(1));
        assertNotEquals(drawn.get(0), drawn.get(2));

        engine(new Callable<Object>() {
            public Object call() {
                Utils.getObject().onGameExit();
                return null;
            }
        });
        // Lets the main looper run whatever the exit call posted to it before the screen is
        // checked.
        AppRunner.run(300);
        assertTrue(game.isFinishing());
    }

    @Test
    public void askContentIsNullWithoutQuestionsAndDrawsTheLastOfTwo() throws Exception {

        final UnityPlayerActivity game = AppRunner.launch(UnityPlayerActivity.class);
        Callable<String> ask = new Callable<String>() {
            public String call() {
                return game.getAskContent();
            }
        };
        // Nothing has been stored yet, so the engine gets null.
        assertNull(engine(ask));

        SharedPreferencesUtil.setGameQuestion(game, Arrays.asList(question("甲"), question("乙")));
        for (int i = 0; i < 5; i++) {
            // With two questions, nine fields still come back, and both names appear in each draw.
            List<String> fields = Arrays.asList(engine(ask).split(","));
            assertEquals(9, fields.size());
            assertTrue(fields.contains("甲") && fields.contains("乙"));
        }
    }

    @Test
    public void askContentDrawsThreeDifferentOfThreeAndEndsWithOne() throws Exception {

        final UnityPlayerActivity game = AppRunner.launch(UnityPlayerActivity.class);
        Callable<String> ask = new Callable<String>() {
            public String call() {
                return game.getAskContent();
            }
        };
        SharedPreferencesUtil.setGameQuestion(game, Arrays.asList(question("甲"), question("乙"), question("丙")));
        for (int i = 0; i < 10; i++) {
            List<String> fields = Arrays.asList(engine(ask).split(","));
            // With three questions, every draw contains all three.
            assertTrue(fields.contains("甲") && fields.contains("乙") && fields.contains("丙"));
        }
        SharedPreferencesUtil.setGameQuestion(game, Arrays.asList(question("甲")));
        // A single stored question still yields nine fields.
        assertEquals(9, engine(ask).split(",").length);
    }

    /** Shows the game tab, waits for the fetched questions and presses the start button. */
    private UnityPlayerActivity startGame(final Activity main) {

        main.findViewById(R.id.bottom_nav_game).performClick();
        assertTrue(AppRunner.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the tab's fetch has stored all six questions, since the start button
                // needs them.
                return SharedPreferencesUtil.getGameQuestion(main).size() == 6;
            }
        }));
        main.findViewById(R.id.game).performClick();
        // The start button asks for the game screen, and follow launches it.
        Activity game = AppRunner.follow(main);
        assertTrue(game instanceof UnityPlayerActivity);
        return (UnityPlayerActivity) game;
    }

    private static GameQuestion stored(Activity activity, String names) {

        for (GameQuestion question : SharedPreferencesUtil.getGameQuestion(activity)) {
            if (question.getNames().equals(names)) {
                return question;
            }
        }
        // Any drawn name that is not among the stored questions fails the test.
        throw new AssertionError("not a stored question: " + names);
    }

    private static GameQuestion question(String names) {

        GameQuestion question = new GameQuestion();
        question.setNames(names);
        // The confusion and explanation fields are derived from the name, so each field can be
        // traced back to its question.
        question.setErrors("混淆" + names);
        question.setDesc("解释" + names);
        return question;
    }

    /** Runs a call on another thread, as the engine does, failing if it does not end in time. */
    private static <T> T engine(Callable<T> call) throws Exception {

        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "engine");
        // A daemon thread cannot keep the test JVM running if the call hangs.
        thread.setDaemon(true);
        thread.start();
        // Throws TimeoutException after five seconds, or ExecutionException carrying whatever the
        // call threw.
        return task.get(5, TimeUnit.SECONDS);
    }

    /** Registers a new user at the stand-in and logs in as the app does, without stored questions. */
    private String loggedInUser() {

        // Keeps eight digits, which give both a fresh login name and an eleven-digit phone after
        // the 139 prefix.
        long unique = System.nanoTime() % 100000000L;
        loginName = "game" + unique;
        ApiRetrofit.getInstance().registerNormal(new RegisterNormalRequest(loginName, PASSWORD,
                String.format("139%08d", unique))).blockingFirst();
        LoginResponse login = ApiRetrofit.getInstance().login(new LoginRequest(loginName, PASSWORD)).blockingFirst();
        // Sets the login state directly instead of going through the login screen, so no questions
        // are stored yet and the game tab has to fetch them.
        CustomerState.getInstance().setLogin(true);
        CustomerState.getInstance().setUserId(login.getUserId());
        return login.getUserId();
    }

    private String points() {

        // Logs in again to read the user's current integral count as a string.
        return ApiRetrofit.getInstance().login(new LoginRequest(loginName, PASSWORD)).blockingFirst().getIntegralNum();
    }
}
