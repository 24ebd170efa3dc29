package com.cylanex.yihuiwang.view;

/**
 * Meeting-screen callbacks added on top of the loading calls from BaseView.
 */
public interface MeetingView extends BaseView {

    /**
     * 展示会议号
     * @param mMeetingNo
     */
    void showMeetingNo(String mMeetingNo);

    /**
     * 进入一会后再进入会议中
     * @param nickName
     */
    void createMeetingNo(String nickName);

    /**
     * 展示SystemID
     * @param systemInfo
     */
    void showSystemInfo(String systemInfo);

    /**
     * 获取URL ,侦测版本与使用移动网络是否允许使用
     * @param url
     */
    void getUpgradeInfo(int version,  String url);

    /**
     * 跳转进入会议中
     * @param reply
     * @param ownId
     * @param name
     * @param id
     * @param status
     * @param joinid
     * @param token
     * @param zak
     * @param presenter
     * @param password
     */
    void joinMeeting(String reply, String ownId, String name, String id, int status, String joinid, String token, String zak, int presenter, String password);


}
