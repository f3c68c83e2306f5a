// Stand-in for the Unity engine's player: only the activity the game runs in, which the host sets.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, has no constructor that assigns currentActivity.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
