package com.pelvovex.gamelib.hxbb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part. Starts the app and GameCustomActivity as Android does
 * (-Dplat_form=NAME stands for the manifest's meta-data), then makes each call of the file named by
 * -Dcalls on the main thread: the bridge method's name, then its arguments, tab-separated. Prints
 * each message sent to Unity, each value returned, and each activity or service started; an
 * activity started for result is answered RESULT_CANCELED, as a user backing out would.
 * mvn -q test -Dtest=UnityHostExample -Dcalls=src/test/java/com/pelvovex/gamelib/hxbb/sample-calls.tsv
 */
public class UnityHostExample extends BridgeTestSupport {
    private int printed;

    @Test
    public void run() throws Exception {
        if (System.getProperty("plat_form") != null) {
            startApplicationOn(System.getProperty("plat_form"));
        }
        GameCustomActivity activity = startActivity();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isEmpty()) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            System.out.println("> " + line.replace('\t', ' '));
            Object returned = call(activity, fields);
            if (returned != null) {
                System.out.println("  returns " + returned);
            }
            report(activity);
        }
    }

    private static Object call(GameCustomActivity activity, String[] fields) throws Exception {
        for (Method method : GameCustomActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(fields[0]) && types.length == fields.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String field = fields[i + 1];
                    args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(field)
                            : types[i] == int.class ? (Object) Integer.parseInt(field) : field;
                }
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(fields[0] + " with " + (fields.length - 1) + " arguments");
    }

    private void report(GameCustomActivity activity) {
        idle();
        java.util.List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; printed < messages.size(); printed++) {
            System.out.println("  UnitySendMessage " + messages.get(printed).msg.replace('\t', ' '));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("  service started: " + intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent);
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode >= 0) {
                System.out.println("  answered RESULT_CANCELED for request " + started.requestCode);
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                report(activity);
            }
        }
    }
}
