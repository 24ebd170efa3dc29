/*
 * Checks the main screen's WebView and toolbar, the settings screen and the upgrade offer, with
 * the stub server running for each test. The WebView is read through its Robolectric shadow, which
 * counts goBack and reload calls, so each button is proved by a counter or by the last loaded URL.
 * The ACache keys set here, refresh and MeetingData, are the ones the meeting flow writes.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.acivity.SetActivity;
import com.cylanex.yihuiwang.bean.MeetingData;
import com.cylanex.yihuiwang.util.ACache;

import java.io.IOException;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ServiceServer server;

    @Before
    public void start() throws IOException {
        server = ServiceServer.start();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    @Test
    public void mainScreenLoadsHomeAndItsButtonsWork() {
        ActivityController<MainActivity> controller = App.startMain();
        MainActivity activity = controller.get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_container));
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());

        for (int id : new int[]{R.id.tv_ad_title, R.id.tv_ad_home}) {
            ((WebView) activity.findViewById(R.id.web_container)).loadUrl(MainActivity.HOME_URL + "/meetings");
            App.click(activity, id);
            assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
        }

        App.click(activity, R.id.ad_back);
        // Back does nothing while the WebView cannot go back.
        assertEquals(0, web.getGoBackInvocations());
        web.setCanGoBack(true);
        App.click(activity, R.id.ad_back);
        assertEquals(1, web.getGoBackInvocations());

        App.click(activity, R.id.tv_ad_refresh);
        assertEquals(1, web.getReloadInvocations());
        ((PtrFrameLayout) activity.findViewById(R.id.rotate_header_web_view_frame)).autoRefresh();
        // Pull-to-refresh reloads later than the call, so the test waits for the second reload.
        App.idleUntil(() -> web.getReloadInvocations() == 2);

        // The refresh flag makes the next resume reload once; the second resume does not, so the
        // flag is used up.
        ACache.get(activity).put("refresh", "1");
        controller.pause().resume();
        assertEquals(3, web.getReloadInvocations());
        controller.pause().resume();
        assertEquals(3, web.getReloadInvocations());
    }

    @Test
    public void settingsShowVersionMeetingIdAndPrivacy() {
        MainActivity main = App.startMain().get();
        App.click(main, R.id.tv_ad_set);
        Intent intent = App.next(main, SetActivity.class);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) set.findViewById(R.id.outsetting_version)).getText().toString());
        assertEquals("", ((TextView) set.findViewById(R.id.outsetting_meetingid)).getText().toString());

        ACache.get(set).put("MeetingData", new MeetingData("u", "t", "z", "1001", "周会", "123456", "0", "0", "", 0, "c123456789", 0, "", "", ""));
        // Rebuilt because the id is read while the screen is set up; the cached room c123456789
        // shows without its c.
        set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        assertEquals("123456789", ((TextView) set.findViewById(R.id.outsetting_meetingid)).getText().toString());

        App.click(set, R.id.outsetting_privicy);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.privicy_content), ((TextView) privacy.findViewById(R.id.tv_des1)).getText().toString());
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        App.click(set, R.id.back_iv);
        assertTrue(set.isFinishing());
    }

    @Test
    public void aHigherVersionOffersItsUrl() {
        MainActivity activity = App.startMain().get();
        // The stub reports a higher version and the offer comes after that check, so the test
        // waits for the dialog.
        App.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String url = "https://www.service.example/download/app.apk";
        assertEquals(url, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens the same download URL that the message shows.
        assertEquals(url, view.getDataString());
    }
}
