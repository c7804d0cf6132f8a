package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, with only the members this project calls. No game
 * runs: each message sent to Unity is logged under the tag "UnityPlayer" as
 * gameObject TAB method TAB message, so that a run or a test can read it back.
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "\t" + methodName + "\t" + message);
    }

    public void quit() {
        Log.i(TAG, "quit");
    }
}
