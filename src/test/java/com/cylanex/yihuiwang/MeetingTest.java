/*
 * Follows join and start links as the main screen's WebView client receives them, then drives the
 * pre-meeting dialog, with its name field and two switch rows, into the meeting. Closing the
 * dialog starts ZoomMeetingActivity and hands the name, meeting number and options to the SDK's
 * MeetingService, whose fields the tests read; a changed name goes to the stub server first. State
 * passes through the ACache keys MeetingData, InMeetingData, Options and refresh. InMeetingTest
 * uses the static helpers here to reach a meeting.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.acivity.ZoomMeetingActivity;
import com.cylanex.yihuiwang.bean.InMeetingData;
import com.cylanex.yihuiwang.bean.MeetingData;
import com.cylanex.yihuiwang.bean.StartMeetingBean;
import com.cylanex.yihuiwang.util.ACache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServiceServer;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * The page's join and start links, through the pre-meeting dialog into the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * Start data as the page sends it: roomId c123456789 becomes meeting number 123456789, and
     * living 1 with liveurl, livetoken and playurl lets the host stream.
     */
    static final String MEETING_DATA = "{\"USER_ID\":\"zoomuser1\",\"ZOOM_TOKEN\":\"token-123456789\",\"ZOOM_ACCESS_TOKEN\":\"zak-123456789\","
            + "\"ownId\":\"1001\",\"localmeetingname\":\"周会\",\"password\":\"123456\",\"status\":\"1\",\"time\":\"60\",\"head\":\"\","
            + "\"invite\":0,\"roomId\":\"c123456789\",\"living\":1,\"liveurl\":\"rtmp://live.service.example/app\","
            + "\"livetoken\":\"key-1\",\"playurl\":\"https://live.service.example/play/1\"}";
    private ServiceServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = ServiceServer.start();
        main = mainWithServer();
    }

    /**
     * The main screen, past the upgrade offer that the server's version brings.
     */
    static MainActivity mainWithServer() {
        MainActivity main = App.startMain().get();
        // Waits for the upgrade offer before dismissing it, so it cannot appear later and become
        // the latest dialog the tests look up.
        App.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    static String encode(String s) {
        // The Charset overload throws no checked exception, and UTF-8 matches how the names are
        // read back.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Follows a link on the main screen's page; true when the app took it.
     */
    static boolean follow(MainActivity main, String query) {
        WebView web = main.findViewById(R.id.web_container);
        // Calls the client's shouldOverrideUrlLoading directly with HOME_URL, /? and the query, as
        // a link on the page would reach it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MainActivity.HOME_URL + "/?" + query);
    }

    static String startLink(String data) {
        // The name is fixed and data is the URL-encoded meeting JSON.
        return "action=start&name=" + encode("主持人") + "&data=" + encode(data);
    }

    /**
     * The pre-meeting dialog once its rows are laid out.
     */
    static Dialog preMeeting() {
        // Requires panel_rv so an earlier dialog without rows, such as the upgrade offer, is not
        // taken for this one.
        App.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.panel_rv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.panel_rv);
        // Nothing lays out the dialog's RecyclerView here, and without a layout pass no row has a
        // view holder for row() to find.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return dialog;
    }

    static SwitchCompat row(Dialog dialog, int position) {
        RecyclerView rows = dialog.findViewById(R.id.panel_rv);
        // Row 0 drives no_audio and row 1 no_video, as the start test shows.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sw_set);
    }

    static void close(Dialog dialog) {
        dialog.findViewById(R.id.panel_close_tv).performClick();
        // Closing goes on into the meeting, so callers then look for ZoomMeetingActivity.
        App.idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void joinWithANewNameEntersTheMeeting() {
        assertTrue(follow(main, "action=join&meetingid=c123456789&id=1002&ownid=1001&name=" + encode("李四")));
        Dialog dialog = preMeeting();
        TextView name = dialog.findViewById(R.id.tv_name);
        assertEquals("李四", name.getText().toString());
        // Joining caches the room and the link's id parameter as the member id before the dialog
        // opens.
        InMeetingData inMeeting = (InMeetingData) ACache.get(main).getAsObject("InMeetingData");
        assertEquals("c123456789", inMeeting.getRoomId());
        assertEquals("1002", inMeeting.getMemid());

        name.setText("李老师");
        close(dialog);
        App.next(main, ZoomMeetingActivity.class);
        MeetingService meeting = ZoomSDK.getInstance().getMeetingService();
        assertEquals("李老师", meeting.displayName);
        assertEquals("123456789", meeting.meetingNo);
        // An accepted rename sets refresh, which makes the main screen reload on its next resume.
        assertEquals("1", ACache.get(main).getAsString("refresh"));
    }

    @Test
    public void joinOfAnUnknownRoomShowsTheServersMessage() {
        follow(main, "action=join&meetingid=c555&id=1&ownid=1&name=x");
        // The server's message appears among the screen's texts, while no dialog stays open and no
        // meeting starts.
        App.idleUntil(() -> App.texts(main.getWindow().getDecorView()).contains("会议不存在"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startCachesTheMeetingAndStartsItWithTheSwitches() {
        assertTrue(follow(main, startLink(MEETING_DATA)));
        assertEquals("c123456789", ((MeetingData) ACache.get(main).getAsObject("MeetingData")).getRoomId());
        Dialog dialog = preMeeting();
        assertEquals("主持人", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(row(dialog, 0).isChecked());
        assertTrue(row(dialog, 1).isChecked());
        row(dialog, 0).setChecked(false);
        // Each switch is saved to Options as soon as it changes, with a checked row meaning the
        // option is on.
        assertFalse(((StartMeetingBean) ACache.get(main).getAsObject("Options")).isNo_audio());

        close(dialog);
        App.next(main, ZoomMeetingActivity.class);
        MeetingService meeting = ZoomSDK.getInstance().getMeetingService();
        assertEquals("主持人", meeting.displayName);
        assertEquals("123456789", meeting.meetingNo);
        assertFalse(meeting.options.no_audio);
        assertTrue(meeting.options.no_video);

        // The switches come back as they were left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow(main, startLink(MEETING_DATA));
        Dialog again = preMeeting();
        assertFalse(row(again, 0).isChecked());
        assertTrue(row(again, 1).isChecked());
    }

    @Test
    public void aRefusedRenameGoesOnUnderTheOldName() {
        // Room c111 is one the stub refuses a rename in, so the meeting starts under the old name
        // and refresh stays unset.
        follow(main, startLink(MEETING_DATA.replace("c123456789", "c111")));
        Dialog dialog = preMeeting();
        ((TextView) dialog.findViewById(R.id.tv_name)).setText("新名字");
        close(dialog);
        App.next(main, ZoomMeetingActivity.class);
        assertEquals("主持人", ZoomSDK.getInstance().getMeetingService().displayName);
        assertNull(ACache.get(main).getAsString("refresh"));
    }

    @Test
    public void leaveOnlyCloses() {
        follow(main, startLink(MEETING_DATA));
        Dialog dialog = preMeeting();
        dialog.findViewById(R.id.tv_leave).performClick();
        App.idleUntil(() -> !dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheRenameRepliesStaysOut() throws Exception {
        follow(main, startLink(MEETING_DATA));
        Dialog dialog = preMeeting();
        // The server takes a while over the rename, and the user leaves in that time.
        server.close();
        MockWebServer slow = new MockWebServer();
        slow.useHttps(ServiceServer.sslContext().getSocketFactory(), false);
        slow.enqueue(new MockResponse().setBody("{\"code\":\"0\"}").setHeadersDelay(1500, TimeUnit.MILLISECONDS));
        slow.start(InetAddress.getByName("localhost"), 443);
        ((TextView) dialog.findViewById(R.id.tv_name)).setText("新名字");
        dialog.findViewById(R.id.panel_close_tv).performClick();
        // At 0.7 seconds the rename is still pending when leave is pressed.
        Thread.sleep(700);
        dialog.findViewById(R.id.tv_leave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits past the delayed reply and runs what it brought; no meeting may start.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        slow.shutdown();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
