/*
 * Drives the meeting screen against a stub server: a page link is followed through the pre-meeting
 * dialog, and the meeting activity is built with the intent that dialog started. The socket
 * service is created by hand from the intent the app queued, since Robolectric runs no service by
 * itself. Questions pushed by the stub reach the service over its socket and then the meeting
 * screen, which shows a panel that opens a web page chosen by the user's role. The SDK's live
 * stream controller is one shared object, so its state is reset before each test and checked after
 * each meeting closes.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.acivity.ZoomMeetingActivity;
import com.cylanex.yihuiwang.service.TCService;
import com.cylanex.yihuiwang.util.ACache;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceServer;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.ZoomSDK;

/**
 * In the meeting: the question socket, the host's live stream and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingTest {
    private ServiceServer server;
    /**
     * Taken from the SDK singleton; its streamingURL, streamingKey and broadcastURL fields record
     * what the meeting screen passed when it started a stream.
     */
    private final InMeetingLiveStreamController stream = ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController();

    @Before
    public void start() throws IOException {
        server = ServiceServer.start();
        // Cleared first so a stream left by an earlier test cannot decide a later null
        // streamingURL check.
        stream.stopLiveStream();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    /**
     * Follows a page link on the main screen and goes on from the pre-meeting dialog; the meeting
     * screen as the SDK opens it.
     */
    private static ActivityController<ZoomMeetingActivity> enter(String link) {
        MainActivity main = MeetingTest.mainWithServer();
        MeetingTest.follow(main, link);
        MeetingTest.close(MeetingTest.preMeeting());
        // Built with the intent the main screen started, so the meeting screen reads the extras
        // put in it.
        return Robolectric.buildActivity(ZoomMeetingActivity.class, App.next(main, ZoomMeetingActivity.class)).setup();
    }

    private static ServiceController<TCService> socketService() {
        // Checks that the next queued service intent targets TCService, then creates the service
        // from it; create() runs onCreate only.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TCService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(TCService.class, started).create();
    }

    /**
     * Waits until the service's socket is open: a question for another room reaches it.
     */
    private void connected() throws InterruptedException {
        // Room c000 is not the meeting's room c123456789, so the question proves the socket is
        // open while the panel stays invisible, as the first test asserts.
        App.idleUntil(() -> server.pushQuestion("0", "c000") == 1);
        // Lets that question reach the meeting screen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pushes a question for the meeting's room and taps the panel it shows; the page it opens.
     */
    private Dialog openQuestion(ZoomMeetingActivity activity, String questionid) {
        server.pushQuestion(questionid, "c123456789");
        View panel = activity.findViewById(R.id.tv_admin_panel);
        // Delivery crosses the socket, so one idle is not enough; the wait lasts until the panel
        // turns visible.
        App.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is a DialogFragment under the tag InMeetingWeb; its Dialog is returned so tests
        // can read the title and the WebView's last URL.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("InMeetingWeb")).getDialog();
    }

    @Test
    public void theHostStreamsAndAnswersQuestionsForItsRoomUntilItLeaves() throws InterruptedException {
        ActivityController<ZoomMeetingActivity> meeting = enter(MeetingTest.startLink(MeetingTest.MEETING_DATA));
        ZoomMeetingActivity activity = meeting.get();
        // These are MEETING_DATA's liveurl, livetoken and playurl, so a host with living set to 1
        // starts the stream on entering.
        assertEquals("rtmp://live.service.example/app", stream.streamingURL);
        assertEquals("key-1", stream.streamingKey);
        assertEquals("https://live.service.example/play/1", stream.broadcastURL);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        ServiceController<TCService> service = socketService();
        connected();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_admin_panel).getVisibility());
        Dialog page = openQuestion(activity, "7");
        assertEquals(activity.getString(R.string.admin_question_title), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The host's page carries the room id without its leading c; the member's page in the next
        // test keeps the c.
        assertEquals("https://www.service.example/question/admin?roomid=123456789",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Another host closes the page.
        activity.onMeetingHostChanged(1);
        // Idles the main looper so the close has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertNull(activity.getFragmentManager().findFragmentByTag("InMeetingWeb"));

        // Destroying the screen ends the stream, stops TCService and removes InMeetingData from
        // the cache, each checked below.
        meeting.pause().stop().destroy();
        assertNull(stream.streamingURL);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TCService.class.getName(), stopped.getComponent().getClassName());
        assertNull(ACache.get(activity).getAsObject("InMeetingData"));
        // The stop request above is only recorded, so the service this test created is destroyed
        // here.
        service.destroy();
    }

    @Test
    public void aMemberOpensTheQuestionWithItsOwnDetails() throws InterruptedException {
        ActivityController<ZoomMeetingActivity> meeting = enter("action=join&meetingid=c123456789&id=1002&ownid=1001&name=" + MeetingTest.encode("李四"));
        ZoomMeetingActivity activity = meeting.get();
        assertNull(stream.streamingURL);
        ServiceController<TCService> service = socketService();
        connected();
        Dialog page = openQuestion(activity, "8");
        assertEquals(activity.getString(R.string.client_question_title), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The member's page is the answer page with the question id, the room id as given, the
        // link's id parameter as memid, and the name.
        assertEquals("https://www.service.example/question/answer?questionid=8&roomid=c123456789&memid=1002&name=李四",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        meeting.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void theStreamNeedsLivingAndAllThreeUrls() {
        // Each case spoils one condition, living 0 or an empty playurl, and either must leave the
        // stream unstarted.
        for (String data : new String[]{MeetingTest.MEETING_DATA.replace("\"living\":1", "\"living\":0"),
                MeetingTest.MEETING_DATA.replace("https://live.service.example/play/1", "")}) {
            ActivityController<ZoomMeetingActivity> meeting = enter(MeetingTest.startLink(data));
            assertNull(stream.streamingURL);
            meeting.pause().stop().destroy();
        }
    }

    @Test
    public void theSocketBeatsEveryEightSecondsAndReconnects() throws Exception {
        // Built straight from the class, with no meeting, so only the socket's timing is tested.
        ServiceController<TCService> service = Robolectric.buildService(TCService.class).create();
        connected();
        // No heartbeat at 7 seconds and one after the 8th, so the beat period is 8 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, server.heartbeats());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App.idleUntil(() -> server.heartbeats() == 1);

        // A new stub replaces the old one, so the open socket drops and the service has to
        // reconnect by itself.
        server.close();
        server = ServiceServer.start();
        App.idleUntil(() -> {
            // Each try moves the clock 8 seconds so the service's delayed reconnect can run, until
            // a pushed question reaches the new socket.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            return server.pushQuestion("0", "c000") == 1;
        });
        // The reconnect attempt shows this fixed toast text.
        assertEquals("尝试重新连接", ShadowToast.getTextOfLatestToast());
        service.destroy();
    }
}
