/*
 * Unity player whose kill step is replaced by an empty method.
 */
package com.welberel.ds;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {
	public MyUnityPlayer(ContextWrapper ctx) {
		super(ctx);
	}
	
	/**
	 * Does nothing, in place of the base kill.
	 */
	@Override
	protected void kill(){};
}
