// Stand-in for the Unity engine's launcher activity: the game's host. It sets UnityPlayer.currentActivity
// as the Unity player does; the game itself (C#) is played by the host runner's script of calls.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        UnityPlayer.currentActivity = this;
    }
}
