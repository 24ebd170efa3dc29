/*
 * Handles the WeChat SDK callback that follows a login authorization request and turns the
 * returned code into an app login. The WeChat intent is passed through the static wx_api to
 * onResp. For a successful auth response, onResp saves the code and openId to the "WeLogin"
 * preferences. It then, on a background executor, exchanges the code for a token and user profile
 * through getAccessToken and passes that profile to LoginSwitModule. A login success is re-sent as
 * a local broadcast carrying the returned "key". The activity finishes after every response.
 */
package com.cylanex.yihuiwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylanex.yihuiwang.bean.WXEntryUserInfo;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.module.LoginSwitModule;
import com.cylanex.yihuiwang.presenter.MeetingPresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 微信授权成功返回参数 openId userInfo headImgUrl
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Used only by the error log in getAccessToken; the other log calls use the literal tag
     * "WXTest".
     */
    private String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * This static handle is shared with WXPayEntryActivity, which assigns it in its own onCreate.
     * onCreate here dereferences it without a check, so it must already be assigned.
     */
    public static IWXAPI wx_api;
    private LoginSwitModule loginSwitModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dispatches the launching intent to this handler's onReq or onResp callbacks.
        wx_api.handleIntent(getIntent(), this);

        loginSwitModule = new LoginSwitModule(this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            Log.v("WXTest", "onResp OK");

            // Only auth responses carry the authorization code, so any other successful response
            // type goes straight to finish.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp mResp = (SendAuth.Resp) resp;
                final String code = mResp.code;
                Log.v("WXTest", "onResp code received");

                // commit() writes synchronously, so code and openId are stored before the token
                // exchange is queued.
                SharedPreferences preferences = getSharedPreferences("WeLogin", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("code", code);
                edit.putString("openId", mResp.openId);
                edit.commit();

                // getAccessToken makes a blocking OkHttp call, which Android does not allow on the
                // main thread, so the exchange runs on the application executor.
                Runnable runnable = () -> {
                    WXEntryUserInfo wxUserInfo = getAccessToken(code);
                    // A null here means the exchange failed, the unionid was empty, or an
                    // exception was caught; in that case no login call or broadcast happens.
                    if (wxUserInfo != null) {
                        loginSwitModule.appwechatlogin(new IResultCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // 登录
                                try {
                                    Intent intent = new Intent(MeetingPresenter.BROAD_INTENT);
                                    // A success result without a "key" field throws a
                                    // JSONException, which is caught and only printed, so no
                                    // broadcast is sent.
                                    JSONObject object = new JSONObject(obj.toString());
                                    String key = object.getString("key");

                                    intent.putExtra("key", key);
                                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String result) {

                            }

                            @Override
                            public void onExtraError(String msg) {

                            }

                            @Override
                            public void onTimeOut() {

                            }

                            @Override
                            public void doFinally(String result) {

                            }
                        }, wxUserInfo.getHeadimgurl(), wxUserInfo.getOpenid(), wxUserInfo.getNickname(),
                                wxUserInfo.getUnionid());
                    }
                };

                MainApplication.getExecutorService().execute(runnable);

            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            Log.v("WXTest", "onResp ERR_USER_CANCEL ");

            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Log.v("WXTest", "onResp ERR_AUTH_DENIED");

            break;
        default:
            Log.v("WXTest", "onResp default errCode " + resp.errCode);

            break;
        }

        // Runs for every error code, even while the queued login task is still in progress.
        finish();
    }

    /**
     * Returns the WeChat user profile for an authorization code, or null when any step fails. The
     * code is posted to the oauth2 access_token endpoint and the JSON reply is parsed. When
     * unionid is non-empty, the token and openid are passed to LoginSwitModule.wxGetUserInfo, and
     * its result is returned.
     */
    public WXEntryUserInfo getAccessToken(String code) {

        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID" +
                "&secret=YOUR_WX_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";

        OkHttpClient okHttpClient = new OkHttpClient();

        // The request is a POST with an empty body; every parameter travels in the query string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            String responseData = response.body().string();

            JSONObject jsonObject = new JSONObject(responseData);

            // JSONObject.get throws when a key is absent, so a reply lacking access_token or
            // openid ends in the catch block and the method returns null.
            if (jsonObject.get("access_token").toString() != null && jsonObject.get("openid").toString() != null) {
                String access_token = jsonObject.get("access_token").toString();
                // expires_in, refresh_token, scope and unionid are required in the same way: a
                // missing one throws. Only access_token and openid are passed on.
                int expires_in = jsonObject.getInt("expires_in");
                String openid = jsonObject.get("openid").toString();
                String refresh_token = jsonObject.get("refresh_token").toString();
                String scope = jsonObject.get("scope").toString();
                String unionId = jsonObject.get("unionid").toString();

                if (!TextUtils.isEmpty(unionId)) {
                    return loginSwitModule.wxGetUserInfo(access_token, openid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        // Releases the shared handle when this activity is destroyed.
        wx_api.detach();
        super.onDestroy();
    }
}
