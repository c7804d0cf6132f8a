/*
 * Checks startup choices of GameCustomActivity: whether a patch's IL2CPP library is booted, given
 * patch_version.txt; status-bar padding on notched OPPO devices; the ABI; and the advertising id.
 * bootsWith detects a boot from UnityCppBootUtils' log lines.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;

import com.pelvovex.gamecenter.util.ScreenUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

public class StartupTest extends BridgeTestSupport {

    /** Starts the activity with that patch_version.txt (none for null); true when it booted the patch. */
    private boolean bootsWith(String patchVersion) throws Exception {
        File patch = new File(app.getFilesDir(), "patch/patch_version.txt");
        patch.getParentFile().mkdirs();
        // Deleted first so that null really leaves no file from an earlier call.
        patch.delete();
        if (patchVersion != null) {
            Files.write(patch.toPath(), patchVersion.getBytes());
        }
        // Cleared so that logs from earlier starts in the same test are not counted.
        ShadowLog.clear();
        GameCustomActivity activity = startActivity();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityCppBootUtils")) {
            // boot logs the library path in each of its branches, so any line holding it shows
            // that boot was called, whether or not the library loaded.
            if (item.msg.contains(activity.getPatchDir() + "/lib/")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlyAPatchNewerThanVersionNameIsBooted() throws Exception {
        assertTrue(bootsWith("1.1.0"));
        assertTrue(bootsWith("1.0.0.1"));
        assertFalse(bootsWith("1.0.0"));
        assertFalse(bootsWith("0.9.9"));
        assertFalse(bootsWith(""));
        assertFalse(bootsWith(null));
    }

    @Test
    public void notchedOppoPadsContentByStatusBarAndOtherMakersDoNot() {
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowBuild.setManufacturer("Google");
        View content = startActivity().findViewById(android.R.id.content);
        // Another manufacturer gets no padding, even with the OPPO notch feature present.
        assertEquals(0, content.getPaddingTop());

        ShadowBuild.setManufacturer("OPPO");
        GameCustomActivity activity = startActivity();
        int statusBar = ScreenUtils.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        // On OPPO the content view's top padding equals the status bar height.
        assertEquals(statusBar, activity.findViewById(android.R.id.content).getPaddingTop());
    }

    @Test
    public void archAbiAndAdvertisingId() {
        GameCustomActivity activity = startActivity();
        assertEquals(Build.SUPPORTED_ABIS[0], activity.getArchAbi());
        String adid = activity.getADID();
        UUID.fromString(adid);
        // The advertising id parses as a UUID and is the same on each call.
        assertEquals(adid, activity.getADID());
    }
}
