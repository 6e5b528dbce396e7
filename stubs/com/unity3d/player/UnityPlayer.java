/*
 * Stand-in for the Unity engine's UnityPlayer: the activity that runs the game, and the message
 * bridge to the game's scripts, which here logs the message that it would deliver.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
