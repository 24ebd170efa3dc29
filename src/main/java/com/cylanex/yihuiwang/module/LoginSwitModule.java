/*
 * Carries out two steps of WeChat sign-in. wxGetUserInfo reads the user's profile from WeChat with
 * a blocking OkHttp call, so it must run off the main thread. appwechatlogin posts those fields to
 * the app server through a MeetingModule, so its callback sees the same code handling as every
 * other request.
 */
package com.cylanex.yihuiwang.module;

import android.content.Context;

import com.cylanex.yihuiwang.bean.WXEntryUserInfo;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.util.MyLog;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * function:微信登录
 */
public class LoginSwitModule {
    private static final String TAG = LoginSwitModule.class.getSimpleName();
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    private final MeetingModule meetingModule;

    public LoginSwitModule(Context c) {
        meetingModule = new MeetingModule(c);
    }

    /**
     * Sends the WeChat user to the app's server, whose reply carries the user's "key".
     */
    public void appwechatlogin(IResultCallback callback, String headimgurl, String openid, String nickname, String unionid) {
        // The MeetingModule's interface and enqueue are used directly, since they are visible
        // within the package.
        meetingModule.enqueue(meetingModule.request().appwechatlogin(headimgurl, openid, nickname, unionid), callback);
    }

    /**
     * Reads the user's info from WeChat at once; null when WeChat refuses or can't be reached.
     */
    public WXEntryUserInfo wxGetUserInfo(String accessToken, String openid) {
        Request request = new Request.Builder()
                .url(USER_INFO_URL + "?access_token=" + accessToken + "&openid=" + openid)
                .build();
        // try-with-resources closes the response whether parsing succeeds or throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            WXEntryUserInfo userInfo = new Gson().fromJson(response.body().string(), WXEntryUserInfo.class);
            // An empty body makes Gson return null, and a parsed reply with no openid also counts
            // as a failure; both give null.
            return userInfo != null && userInfo.getOpenid() != null ? userInfo : null;
        } catch (Exception e) {
            MyLog.e(TAG, "wxGetUserInfo", e.toString());
            return null;
        }
    }
}
