/*
 * Exercises GameCustomActivity's expansion-file flow and reads the codes it sends to
 * OnObbInfoChange. The tests cover fetching with and without the main OBB file, continuing a
 * download, the stub disconnecting while the activity is stopped and reconnecting on resume,
 * progress messages, the completed state, and delayed polling for the file. putMainObb creates an
 * empty file at the path the activity checks, so only the file's presence matters.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.pelvovex.gamecenter.OBBDownloaderService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ObbDownloadTest extends BridgeTestSupport {

    private void putMainObb() throws Exception {
        String pkg = app.getPackageName();
        // The file sits under external storage at Android/obb/<package>/main.107.<package>.obb;
        // the test relies on this exact name.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.107." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
    }

    private static List<String> obbInfo() {
        return sent("OnObbInfoChange");
    }

    @Test
    public void fetchWithTheMainObbPresentStartsNoDownload() throws Exception {
        putMainObb();
        // With the file already present, FetchOBB sends the single code 19 and starts no download
        // service.
        startActivity().FetchOBB();
        assertEquals(Arrays.asList("19"), obbInfo());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fetchAndContinueAreRefusedByTheLicenceServer() {
        GameCustomActivity activity = startActivity();
        activity.ContinueDownloadObb();
        // Before any FetchOBB nothing is connected, so continuing sends nothing.
        assertTrue(obbInfo().isEmpty());

        activity.FetchOBB();
        assertEquals(OBBDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // In this environment FetchOBB starts OBBDownloaderService and sends code 3 then code 15.
        assertEquals(Arrays.asList("3", "15"), obbInfo());
        activity.ContinueDownloadObb();
        // Once connected, each continue sends another 15.
        assertEquals(Arrays.asList("3", "15", "15"), obbInfo());
    }

    @Test
    public void stopDisconnectsAndResumeReconnectsTheStub() {
        ActivityController<GameCustomActivity> controller = Robolectric.buildActivity(GameCustomActivity.class).setup();
        controller.get().FetchOBB();
        assertEquals(Arrays.asList("3", "15"), obbInfo());
        controller.pause().stop();
        controller.get().ContinueDownloadObb();
        // While the activity is stopped, continuing sends nothing.
        assertEquals(Arrays.asList("3", "15"), obbInfo());

        controller.restart().start().resume();
        // The move through restart, start and resume reconnects, and that alone sends one more 15.
        assertEquals(Arrays.asList("3", "15", "15"), obbInfo());
    }

    @Test
    public void progressCarriesTheLastState() {
        GameCustomActivity activity = startActivity();
        activity.onDownloadStateChanged(4);
        activity.onDownloadProgress(new DownloadProgressInfo(100, 40, 12, 2.5f));
        // The state goes out alone, and progress messages then join the last state with total, so
        // far, time remaining and speed, separated by '|'.
        assertEquals(Arrays.asList("4", "4|100|40|12|2.5"), obbInfo());
    }

    @Test
    public void completedStateOpensTheDownloaderActivityWhichRelaunchesTheGame() {
        startActivity().onDownloadStateChanged(5);
        // State 5 sends no message but opens OBBDownloaderActivity instead.
        assertTrue(obbInfo().isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OBBDownloaderActivity.class.getName(), opened.getComponent().getClassName());

        OBBDownloaderActivity downloader = Robolectric.buildActivity(OBBDownloaderActivity.class, opened).setup().get();
        assertEquals(GameCustomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(downloader.isFinishing());
    }

    @Test
    public void delayCheckObbPollsUntilTheMainObbAppears() throws Exception {
        startActivity().DelayCheckObb();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of polling with no file report nothing.
        assertTrue(obbInfo().isEmpty());

        putMainObb();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once the file exists, the next poll within five seconds sends code 5 once.
        assertEquals(Arrays.asList("5"), obbInfo());
    }
}
