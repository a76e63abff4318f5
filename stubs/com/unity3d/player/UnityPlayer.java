// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer): the Unity engine is not
// rebuilt here. It holds the activity that hosts the game and prints each message that the Java side
// sends to a C# GameObject, so a run shows what the game would receive.
package com.unity3d.player;

import android.app.Activity;

import java.io.PrintStream;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Where the messages go; the host runner reads them from here. */
    public static PrintStream out = System.out;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
