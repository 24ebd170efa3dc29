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
     * @param _protocol_url
     */
    void getUpgradeInfo(int _is_mobile_network_accepted,  String _protocol_url);

    /**
     * 跳转进入会议中
     * @param _meeting_no
     * @param _user_name
     * @param _voip_account
     * @param _voip_password
     * @param _video_quality
     * @param _tunnel_server
     * @param _turn_user
     * @param _turn_password
     * @param _resolution
     * @param _framerate
     */
    void joinMeeting(String _meeting_no, String _user_name, String _voip_account, String _voip_password, int _video_quality, String _tunnel_server, String _turn_user, String _turn_password, int _resolution, String _framerate);


}
