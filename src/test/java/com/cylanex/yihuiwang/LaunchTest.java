/*
 * Covers the launch screen's consent dialog and skip countdown, the main screen's loading dialog,
 * the crash handler the application installs, and the StrEncode and MyLog helpers. Launch tests
 * set the static first-launch flag and the consent key in ACache before building the activity,
 * since together they decide between the dialog, the countdown and an immediate hand-off to the
 * main screen. Time moves through the main looper's idleFor, so countdowns and timeouts run
 * without real waiting.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.cylanex.yihuiwang.acivity.LaunchActivity;
import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.MyLog;
import com.cylanex.yihuiwang.util.StrEncode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private LaunchActivity launch() {
        // The flag is static and outlives each test in the JVM, so it is set every time to take
        // the first-launch path.
        MainApplication.isFirstLauncherFlag = true;
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void splashCountsDownThenOpensMainActivity() {
        // With consent stored there is no dialog and the countdown runs at once, reading 2 right
        // after setup.
        ACache.get().put(LaunchActivity.privicyCacheKey, "1");
        LaunchActivity activity = launch();
        Button skip = activity.findViewById(R.id.launcher_btn_skip);
        assertEquals(activity.getString(R.string.launcher_skip, 2), skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.launcher_skip, 1), skip.getText().toString());
        // With one second gone the main screen must not have opened yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second second App.next finds the main screen's intent, and the launch screen
        // is finishing.
        App.next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() {
        ACache.get().put(LaunchActivity.privicyCacheKey, "1");
        LaunchActivity activity = launch();
        App.click(activity, R.id.launcher_btn_skip);
        App.next(activity, MainActivity.class);
        // Three more seconds pass the countdown's end, yet no second start follows the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondLaunchInTheProcessGoesStraightOn() {
        MainApplication.isFirstLauncherFlag = false;
        // Only create() runs, yet the main screen is already started, so this path needs no resume
        // or countdown.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).create();
        App.next(controller.get(), MainActivity.class);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void agreeStoresConsentAndStartsTheCountdown() {
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privicy_content), ((TextView) dialog.findViewById(R.id.tv_des1)).getText().toString());
        Button skip = activity.findViewById(R.id.launcher_btn_skip);
        // Without consent the countdown holds at 3 while the dialog shows; agreeing lets it go on
        // to 2 after one idle.
        assertEquals(activity.getString(R.string.launcher_skip, 3), skip.getText().toString());

        dialog.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.launcher_skip, 2), skip.getText().toString());
        // Kept in a file, so another cache object (as in a new process) reads it back.
        assertEquals("1", ACache.get(activity).getAsString("GrantPrivicy"));
    }

    @Test
    public void consentGivenShowsNoDialog() {
        ACache.get().put(LaunchActivity.privicyCacheKey, "1");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refuseEndsTheProcessAndTheTextOpensThePolicy() {
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the description text opens the policy page through a view intent.
        dialog.findViewById(R.id.tv_des1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/usePrivacy.html"));

        dialog.findViewById(R.id.tv_refuse).performClick();
        // Refusing kills the app's own process and stores no consent.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ACache.get().getAsString(LaunchActivity.privicyCacheKey));
    }

    @Test
    public void loadingDialogShowsClosesAndTimesOut() {
        MainActivity activity = App.startMain().get();
        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(activity.getString(R.string.loading), ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        activity.hideLoading();
        assertFalse(loading.isShowing());

        activity.showLoading();
        Dialog left = ShadowDialog.getLatestDialog();
        // The timeout is 10 seconds: still showing at 9, closed with a toast at 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(left.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(left.isShowing());
        assertEquals("超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashWritesTheStackTraceAndEndsTheProcess() {
        // MainApplication.onCreate installed DealLog.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler writes its logs into this folder of the public DCIM directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "cylanexDealLog");
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        App.idleUntil(() -> logged(dir) != null);
        // The name is the crash time as year-month-day hour-minute-second with a .txt ending.
        assertTrue(logged(dir).getName().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}-\\d{2}\\.txt"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A crashing thread whose interrupt flag is set ends the process as well.
        ShadowProcess.clearKilledProcesses();
        Thread.currentThread().interrupt();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The log file that holds this test's stack trace, if written yet.
     */
    private static File logged(File dir) {
        // listFiles gives null while the folder does not exist yet, read here as no files.
        for (File log : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
            try {
                // Matched by content, not name, so logs of other crashes in the folder are passed
                // over.
                if (new String(Files.readAllBytes(log.toPath())).contains("java.lang.IllegalStateException: boom")) {
                    return log;
                }
            } catch (IOException e) {
                // A read failure fails the test instead of looking like a file not yet written.
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void strEncodeRules() {
        // formatMeetingId drops one leading c and leaves other ids alone, so c alone becomes
        // empty.
        assertEquals("123456789", StrEncode.formatMeetingId("c123456789"));
        assertEquals("123456789", StrEncode.formatMeetingId("123456789"));
        assertEquals("", StrEncode.formatMeetingId("c"));
        assertEquals("12", StrEncode.formatMeetingId("c12"));
        // getParam returns null when the URL has no query, and also when the name appears twice.
        assertEquals("5", StrEncode.getParam("https://x/?action=join&meetingid=5", "meetingid"));
        assertNull(StrEncode.getParam("https://x/join", "action"));
        assertNull(StrEncode.getParam("https://x/?a=1&a=2", "a"));
        // toURLDecoded reads + as a space and percent escapes as UTF-8, returning null for a
        // cut-off escape or an empty string.
        assertEquals("张 三", StrEncode.toURLDecoded("%E5%BC%A0+%E4%B8%89"));
        assertNull(StrEncode.toURLDecoded("%E5%"));
        assertNull(StrEncode.toURLDecoded(""));
    }

    @Test
    public void myLogKeepsWhatItsLevelAllows() {
        // The level is static, so it is restored in finally to leave other tests' logging
        // unchanged.
        int level = MyLog.level;
        try {
            MyLog.level = MyLog.ERROR;
            MyLog.v("T", "v", "hidden");
            MyLog.w("T", "w", "hidden");
            MyLog.e("T", "e", "shown");
            MyLog.level = MyLog.VERBOSE;
            // d stays silent even at VERBOSE, so only the e and i calls reach the log.
            MyLog.d("T", "d", "never");
            MyLog.i("T", "i", "shown");
        } finally {
            MyLog.level = level;
        }
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(0).type);
        // The logged message is the second and third arguments joined by ------>.
        assertEquals("e------>shown", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("T").get(1).type);
    }
}
