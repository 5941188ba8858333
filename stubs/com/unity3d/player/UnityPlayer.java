/*
 * This stub logs messages under the tag Unity, where real Unity calls the named GameObject's
 * method.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves: it holds only what the
 * plug-in calls, and writes each message to the Android log instead of passing it to a game.
 * It stays out of the jar; a Unity game supplies the real class.
 */
public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
