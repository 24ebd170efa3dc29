/*
 * The Retrofit interface that MeetingModule builds on PrePayModule.MAIN_URL. Each call returns the
 * raw body as a String through the scalars converter, and MeetingModule.enqueue reads its code.
 */
package com.cylanex.yihuiwang.callback;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app server's calls; every reply is JSON text with a "code", "0" meaning success.
 */
public interface RequestInterface {
    /**
     * Unlike the form posts below, prepay sends a request body that the caller has already built.
     */
    @POST("app/prepay")
    Call<String> sendPrePayId(@Body RequestBody body);

    @FormUrlEncoded
    @POST("app/join")
    Call<String> getJoinMeeting(@Field("meetingid") String meetingid, @Field("id") String id, @Field("ownid") String ownId);

    @FormUrlEncoded
    @POST("app/rename")
    Call<String> getNewNameBeforeMeeting(@Field("meetingid") String meetingId, @Field("name") String name);

    @GET("app/upgrade")
    Call<String> getUpgradeInfo();

    @FormUrlEncoded
    @POST("app/wechatlogin")
    Call<String> appwechatlogin(@Field("headimgurl") String headimgurl, @Field("openid") String openid, @Field("nickname") String nickname, @Field("unionid") String unionid);
}
