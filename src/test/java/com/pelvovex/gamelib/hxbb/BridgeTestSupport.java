package com.pelvovex.gamelib.hxbb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads back what reaches UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Stands for a build whose manifest says plat_form = channel, then starts the app again. */
    protected void startApplicationOn(String channel) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("plat_form", channel);
        app.onCreate();
    }

    protected static GameCustomActivity startActivity() {
        return Robolectric.buildActivity(GameCustomActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to Unity's callback method, in order. */
    protected static List<String> sent(String method) {
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            String[] parts = item.msg.split("\t", -1);
            if (parts.length == 3 && parts[1].equals(method)) {
                messages.add(parts[2]);
            }
        }
        return messages;
    }
}
