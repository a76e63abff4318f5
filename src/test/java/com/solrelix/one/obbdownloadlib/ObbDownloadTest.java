/*
 * Checks the static OBB helpers that Unity calls, under Robolectric with an external sdcard dir.
 * It covers file names and file checks by main or patch, version and size, the licence check
 * behind expansion info and downloads, and the download state after stop and resume. It also
 * checks the alarm that relaunches the game. Listener callbacks append strings to a shared list,
 * and awaitEvents runs the main looper while it waits on that list.
 */
package com.solrelix.one.obbdownloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.Policy;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The OBB statics as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Adds an external storage dir, so the OBB path has somewhere to be written.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate is given each test's new activity before any other call.
        UnityObbDownload.onCreate(activity);
    }

    /** Runs the main looper until the events hold n entries or 60 s pass (room for a slow, shared machine). */
    private void awaitEvents(int n) throws InterruptedException {
        // Up to 3000 turns of 10 ms on the looper plus a 10 ms sleep, so at least 60 s in all. It
        // returns without failing when time runs out, and the asserts after it then fail.
        for (int i = 0; i < 3000 && events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void fileChecksFollowTheNameVersionAndSize() throws Exception {
        // true picks the main file and 3 is the version; the patch file, with false, is checked
        // below.
        String name = ObbUtil.getFileName(activity, true, 3);
        assertEquals("main.3." + activity.getPackageName() + ".obb", name);
        // No file yet; once 10 bytes are written, a size of 0 or 10 matches and 11 doesn't.
        assertFalse(UnityObbDownload.isFileExist(true, 3, 0));
        try (FileOutputStream out = new FileOutputStream(new File(ObbUtil.getObbPath(activity), name))) {
            out.write(new byte[10]);
        }
        assertTrue(UnityObbDownload.isFileExist(true, 3, 0));
        assertTrue(ObbUtil.isFileExist(activity, true, 3, 10));
        // another size, or the patch file of that version, is no match
        assertFalse(ObbUtil.isFileExist(activity, true, 3, 11));
        assertFalse(ObbUtil.isFileExist(activity, false, 3, 0));
    }

    @Test
    public void expansionInfoIsRefusedByTheLicenceCheck() throws Exception {
        ObbUtil.getExpansionInfo(activity, new ExpansionInfoListener() {
            public void success(String json) {
                events.add("success " + json);
            }

            public void fail(int status, String error) {
                events.add(status + " " + error);
            }
        }, "KEY", new byte[]{1, 2});
        awaitEvents(1);
        // The key "KEY" and two bytes don't pass the licence check: the fail callback gets
        // NOT_LICENSED and its name.
        assertEquals(List.of(Policy.NOT_LICENSED + " NOT_LICENSED"), events);
    }

    @Test
    public void downloadReportsTheUnlicensedStateToTheListener() throws Exception {
        ObbDownloadListener listener = new ObbDownloadListener() {
            public void onDownloadStateChanged(int newState) {
                events.add("state " + newState);
            }

            public void onDownloadProgress(long total, long progress, long timeRemaining, float currentSpeed) {
                events.add("progress " + progress);
            }
        };
        // startDownload returns true and leaves the key in the service's static field.
        assertTrue(UnityObbDownload.startDownload(listener, "KEY", new byte[]{1, 2}));
        assertEquals("KEY", ObbDownloadService.BASE64_PUBLIC_KEY);
        awaitEvents(1);
        assertEquals(List.of("state " + IDownloaderClient.STATE_FAILED_UNLICENSED), events);
        assertFalse(UnityObbDownload.isObbDownloading());
        // a failed download can't be paused; after stop and resume the client is told the state again
        UnityObbDownload.setDownloadState(true);
        UnityObbDownload.onStop(activity);
        UnityObbDownload.onResume(activity);
        awaitEvents(2);
        assertEquals("state " + IDownloaderClient.STATE_FAILED_UNLICENSED, events.get(1));
    }

    @Test
    public void restartSetsAnAlarmThatRelaunchesTheGame() {
        UnityPlayer.currentActivity = activity;
        UnityObbDownload.restartApplication(500);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's saved intent must name the package's launch activity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
    }
}
