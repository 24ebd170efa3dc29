/*
 * Checks how MeetingModule turns each kind of upgrade reply into a result callback followed by
 * doFinally. It does this against a local HTTPS MockWebServer that serves canned bodies, then
 * checks how the main screen reacts to two upgrade replies in a row. Each check clears the shared
 * calls list, queues one reply, fires getUpgradeInfo and waits until two callbacks have been
 * recorded.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.module.MeetingModule;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServiceServer;

/**
 * MeetingModule's reply rules, and how the upgrade check takes them, against canned replies from
 * the app server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    /**
     * JUnit builds a new instance for each test, so replies queued in one test never reach
     * another.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds each callback as text in arrival order; upgradeReply clears it first, so it only ever
     * holds the latest request's callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws IOException {
        // false makes the server answer TLS directly rather than act as a tunnelling proxy; its
        // key pair comes from the key store the client also trusts.
        server.useHttps(ServiceServer.sslContext().getSocketFactory(), false);
        // Port 443 is the default for the https upgrade URL, so the module's request lands here
        // when that host name resolves to localhost.
        server.start(InetAddress.getByName("localhost"), 443);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private final IResultCallback record = new IResultCallback() {
        @Override
        public void onSuccess(Object result) {
            calls.add("success " + result);
        }

        @Override
        public void onFailure(String message) {
            calls.add("failure " + message);
        }

        @Override
        public void onTimeOut() {
            calls.add("timeout");
        }

        @Override
        public void onExtraError(String message) {
            calls.add("extra " + message);
        }

        @Override
        public void doFinally(String requestUrl) {
            calls.add("finally " + requestUrl);
        }
    };

    private List<String> upgradeReply(MockResponse response) {
        if (response != null) {
            server.enqueue(response);
        }
        calls.clear();
        new MeetingModule(RuntimeEnvironment.getApplication()).getUpgradeInfo(record);
        // Waits for both entries, the outcome and doFinally; stopping at one would race the checks
        // below.
        App.idleUntil(() -> calls.size() == 2);
        assertEquals("finally https://www.service.example/app/upgrade", calls.get(1));
        return calls;
    }

    @Test
    public void codeZeroSucceedsOtherCodesFailAndDoFinallyComesLast() throws IOException {
        // A code given as the string "0" counts as success, and the raw body is handed to
        // onSuccess unchanged.
        String ok = "{\"code\":\"0\",\"version\":3}";
        assertEquals("success " + ok, upgradeReply(new MockResponse().setBody(ok)).get(0));
        // A numeric code other than 0 goes to onFailure with the reply's msg.
        assertEquals("failure 维护中", upgradeReply(new MockResponse().setBody("{\"code\":2,\"msg\":\"维护中\"}")).get(0));
        Context context = RuntimeEnvironment.getApplication();
        // A body that is not JSON goes to onExtraError, and so does JSON without a code.
        assertEquals("extra " + context.getString(R.string.module_extra_error), upgradeReply(new MockResponse().setBody("<html>")).get(0));
        assertEquals("extra " + context.getString(R.string.module_extra_error), upgradeReply(new MockResponse().setBody("{\"msg\":1}")).get(0));
        // An HTTP 500 with an empty body fails with the module_reback_null text rather than the
        // generic failure.
        assertEquals("failure " + context.getString(R.string.module_reback_null), upgradeReply(new MockResponse().setResponseCode(500)).get(0));
        // Once the server is shut down nothing listens on the port, so the connection itself fails
        // and the module reports module_failure.
        server.shutdown();
        assertEquals("failure " + context.getString(R.string.module_failure), upgradeReply(null).get(0));
    }

    @Test
    public void noAnswerTimesOut() {
        // NO_RESPONSE takes the request but never answers, so only the module's own timeout can
        // end the call.
        assertEquals("timeout", upgradeReply(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)).get(0));
    }

    @Test
    public void upgradeVersionZeroDoesNothingAndAFailureIsShown() {
        // Replies are served in queue order, one per upgrade request, so the first main screen
        // gets version 0 and the second gets the code "1" failure.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"version\":0,\"url\":\"\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"维护中\"}"));
        MainActivity first = App.startMain().get();
        // With version 0 the loading dialog closes and no message is shown.
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(App.texts(first.getWindow().getDecorView()).contains("维护中"));

        MainActivity second = App.startMain().get();
        // The failure's msg must appear as text on screen, with the loading dialog closed.
        App.idleUntil(() -> App.texts(second.getWindow().getDecorView()).contains("维护中"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
