/*
 * Hosts a full-screen Unity player view. It forwards lifecycle, focus, configuration, memory and
 * input events to that player. Public methods hand out start parameters and a question string,
 * save a game-over score through SharedPreferencesUtil, and close the screen. A static instance
 * set in onCreate gives other code access to the running activity.
 */
package com.welberel.ds;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Random;

public class UnityPlayerActivity extends Activity {
    private final static String TAG = UnityPlayerActivity.class.getSimpleName();

    protected MyUnityPlayer mUnityPlayer;

    /**
     * Static defaults shared by every instance; getStartParams joins them, and roleId also names
     * the score file.
     */
    public static String roleId = "admin";
    public static int lastGameCount = 3;

    /**
     * Set in onCreate and not reset on destroy, so it refers to the most recently created
     * activity.
     */
    private static UnityPlayerActivity s_instance;
    public static UnityPlayerActivity getInstance(){
        return s_instance;
    }

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {


        s_instance = this;
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new MyUnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focusing the player view lets key events reach it.
        mUnityPlayer.requestFocus();

        // Shows -1 when this role has no saved score.
        Log.e(TAG,"roleid: "+roleId+",score: "+SharedPreferencesUtil.getGameScore(this,roleId));
    }

    public String getStartParams(){
        // With the defaults this returns "admin,3".
        return roleId+","+lastGameCount;
    }

    public void onGameOver(String roleid,int score){
        Log.i(TAG,"roleid: "+roleid+",score: "+score+",onGameOver");
        // Keeps only the part before the first comma, so "admin,3" saves under the same "admin"
        // file that onCreate reads.
        SharedPreferencesUtil.setGameScore(this,roleid.split(",")[0],score);
    }

    public void onGameExit(){
        Log.i(TAG,"onGameExit");
        // Moves the back handling onto the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.currentActivity.finish();
            }
        });
        // runOnUiThread runs at once when already on the UI thread and posts otherwise; the
        // default back handling then also finishes this activity.
        super.onBackPressed();
    }

    /**
     * Returns three picks from the stored questions, each as names,errors,desc, all joined by
     * commas into nine fields. Returns null when nothing is stored.
     */
    public String getAskContent(){
        List<GameQuestion> gameQuestionList = SharedPreferencesUtil.getGameQuestion(this);
        if(gameQuestionList != null && gameQuestionList.size() > 0){
            StringBuffer stringBuffer = new StringBuffer();
            Random random = new Random();
            // Holds the indexes picked so far; -1 never equals a valid index.
            int[] indexs = {-1,-1,-1};
            for(int i=0;i<3;i++){
                int index = random.nextInt(gameQuestionList.size());
                if(i>0){
                    // Redraws while the index repeats an earlier pick. The i < size guard stops
                    // this for short lists: with 2 questions the third pick (i=2) may repeat, and
                    // with 1 question all three picks are index 0.
                    while((indexs[0]==index || indexs[1]==index) && i < gameQuestionList.size()){
                        index = random.nextInt(gameQuestionList.size());
                    }
                    indexs[i] = index;
                    GameQuestion gameQuestion = gameQuestionList.get(index);
                    stringBuffer.append(",").append(gameQuestion.getNames()).append(",")
                            .append(gameQuestion.getErrors()).append(",").append(gameQuestion.getDesc());
                }else{
                    indexs[0] = index;
                    GameQuestion gameQuestion = gameQuestionList.get(index);
                    stringBuffer.append(gameQuestion.getNames()).append(",")
                            .append(gameQuestion.getErrors()).append(",").append(gameQuestion.getDesc());
                }
            }
            Log.i(TAG,stringBuffer.toString());
            return stringBuffer.toString();
        }
        return null;
    }

    @Override protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it and not the launching one.
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // Shuts the player down before the activity is torn down.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is passed on as low memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player; other key events pass through normal
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each input callback hands the event to the player and returns its result.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)            { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)    { return mUnityPlayer.injectEvent(event); }
}
