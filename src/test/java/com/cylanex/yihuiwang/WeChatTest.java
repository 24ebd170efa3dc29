/*
 * Drives WeChat sign-in and payment through MainActivity against ServiceServer. Setup starts the
 * server and the main screen, then swaps WXEntryActivity's static api for a proxy. The proxy
 * records every sendReq and forwards all other calls to the original api. Each test checks what
 * the app sent and feeds WeChat's answers back through fromWeChat. That helper builds the intent
 * WeChat would deliver and runs the target activity through setup.
 */
package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.wxapi.WXEntryActivity;
import com.cylanex.yihuiwang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ServiceServer;

/**
 * Sign-in and pay through WeChat. The WeChat app is not here: what it is sent is recorded, and what
 * it hands back comes as the intents it would send.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private ServiceServer server;
    private ActivityController<MainActivity> main;
    private ShadowWebView web;
    /**
     * Requests in the order sendReq received them; the tests read index 0 as the first one the app
     * sent.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws IOException {
        server = ServiceServer.start();
        main = App.startMain();
        web = shadowOf((WebView) main.get().findViewById(R.id.web_container));
        // Saved before the swap so that calls other than sendReq still reach the real api object.
        IWXAPI api = WXEntryActivity.wx_api;
        WXEntryActivity.wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // add returns true, so the app sees every request as handed over to
                        // WeChat.
                        return sent.add((BaseReq) args[0]);
                    }
                    // Invoked on the saved api, not on proxy, since invoking on the proxy would
                    // come straight back into this handler.
                    return method.invoke(api, args);
                });
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    /**
     * The intent the WeChat app sends back with its response.
     */
    private static <T extends Activity> T fromWeChat(Class<T> to, BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its own fields into the extras, the form in which the entry activity
        // reads them back.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=appid";
        // The checksum extra is built from the same content, SDK version and package values as the
        // three extras before it, so a change to any of them must be made in both places.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), to).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup creates, starts and resumes the activity, so it has already handled the response,
        // and may already be finishing, when it is returned.
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.openId = "openid-zhang";
        return resp;
    }

    @Test
    public void signInLoadsTheHomePageWithTheServersKey() {
        // The recorded sign-in request must ask for the snsapi_userinfo scope.
        assertTrue(MeetingTest.follow(main.get(), "action=wxlogin"));
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // This works only if the server's data file lists a WeChat user with code "code-zhang";
        // the server's access_token answers any other code with an error.
        WXEntryActivity entry = fromWeChat(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "code-zhang"));
        assertTrue(entry.isFinishing());
        assertEquals("code-zhang", entry.getSharedPreferences("WeLogin", 0).getString("code", null));
        App.idleUntil(() -> web.getLastLoadedUrl().startsWith(MainActivity.HOME_URL + "/?key="));
        // The key is the server's hex(16): 16 random bytes written as 32 lowercase hex digits,
        // kept per unionid.
        assertTrue(web.getLastLoadedUrl().matches(".*key=[0-9a-f]{32}"));
    }

    @Test
    public void cancelAndDenialOnlyClose() {
        // Cancel and denial both carry a null code; neither may store a code, and after both the
        // page must still be the plain home URL.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            WXEntryActivity entry = fromWeChat(WXEntryActivity.class, auth(errCode, null));
            assertTrue(entry.isFinishing());
            assertNull(entry.getSharedPreferences("WeLogin", 0).getString("code", null));
        }
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
    }

    @Test
    public void payLinkSendsTheServersOrder() {
        assertTrue(MeetingTest.follow(main.get(), "action=pay&start=1&ownid=1001&price=0.01&type=1&out_trade_no=T1"));
        App.idleUntil(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        // appId and partnerId come from the pay section of the server's data file.
        assertEquals("appid", req.appId);
        assertEquals("1900000109", req.partnerId);
        // The server makes prepayId as "wx" followed by 28 random hex digits.
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        // The sign is the MD5 of the sorted fields plus key=apiKey, written as 32 uppercase hex
        // digits.
        assertTrue(req.sign.matches("[0-9A-F]{32}"));

        // "abc" fails the server's digits-only price check, so it answers code 1 with 价格无效 and no
        // second PayReq is sent.
        MeetingTest.follow(main.get(), "action=pay&start=1&ownid=1001&price=abc&type=1&out_trade_no=T2");
        App.idleUntil(() -> App.texts(main.get().getWindow().getDecorView()).contains("价格无效"));
        assertEquals(1, sent.size());
    }

    @Test
    public void paidCachesTheStatusAndTheMainScreenReloads() {
        PayResp cancelled = new PayResp();
        // errCode -2 is WeChat's user-cancel code.
        cancelled.errCode = -2;
        Activity result = fromWeChat(WXPayEntryActivity.class, cancelled);
        // The toast is the cancel text followed by the raw errCode, so this case shows the text
        // ending in "-2".
        assertEquals(result.getString(R.string.wepay_cancle) + "-2", ShadowToast.getTextOfLatestToast());
        assertNull(ACache.get(result).getAsString("payStatus"));

        PayResp paid = new PayResp();
        paid.errCode = 0;
        result = fromWeChat(WXPayEntryActivity.class, paid);
        assertTrue(result.isFinishing());
        assertEquals(result.getString(R.string.wepay_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ACache.get(result).getAsString("payStatus"));
        // The reload is expected on resume once a paid status has been cached, exactly one time.
        main.pause().resume();
        assertEquals(1, web.getReloadInvocations());
        // After reloading, the refresh entry must not be left as "1".
        assertFalse("1".equals(ACache.get(result).getAsString("refresh")));
    }
}
