// Stand-in for the Unity engine's UnityPlayer class, which Unity supplies on a device.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity, nothing here sets currentActivity; callers assign it.
 */
public class UnityPlayer {
    // Unity's player activity sets this on a device.
    public static Activity currentActivity;
}
