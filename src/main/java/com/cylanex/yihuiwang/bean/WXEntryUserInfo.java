package com.cylanex.yihuiwang.bean;

/**
 * The fields of WeChat's user info that the sign-in sends on.
 */
public class WXEntryUserInfo {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
