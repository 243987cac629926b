/*
 * Stand-in for the Unity engine's player class, which is not rebuilt here. The host sets
 * currentActivity to the game's activity before it calls the plugin; a Unity build brings
 * the real class, and the packaged jar leaves this one out.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity of the running game. */
    public static Activity currentActivity;
}
