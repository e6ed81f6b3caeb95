/*
 * Stand-in for the Unity game-engine player, which no registry serves and which is not part of
 * this build. The view only says that the game engine is not included. It keeps the lifecycle
 * state it is told about, and treats the back key as the game would when the player leaves:
 * the hosting activity's onBackPressed runs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    /** The activity hosting the most recently created player. */
    public static Activity currentActivity;

    private final ContextWrapper mContext;
    private boolean mPaused = true;
    private boolean mQuit;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        mContext = context;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xFF000000);

        TextView message = new TextView(context);
        message.setText("游戏引擎未包含在此版本中");
        message.setTextColor(0xFFFFFFFF);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /** Stops the player for good; ends with kill. */
    public void quit() {
        if (mQuit) {
            return;
        }
        mQuit = true;
        mPaused = true;
        removeAllViews();
        kill();
    }

    /** Last step of quit. There is no engine to tear down here. */
    protected void kill() {
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        if (!mQuit) {
            mPaused = false;
        }
    }

    /** No engine memory to free. */
    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
        requestLayout();
    }

    public void windowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            requestFocus();
        }
    }

    /**
     * Returns whether the player consumed the event. Only the back key is consumed: on its
     * release the hosting activity's onBackPressed runs, as when leaving the game.
     */
    public boolean injectEvent(InputEvent event) {
        if (!(event instanceof KeyEvent) || mQuit) {
            return false;
        }
        KeyEvent keyEvent = (KeyEvent) event;
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()
                && mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
        return true;
    }
}
