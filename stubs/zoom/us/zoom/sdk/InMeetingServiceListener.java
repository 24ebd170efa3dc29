/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

import java.util.List;

/**
 * Callbacks for listeners added to InMeetingService; this stub calls only onMeetingHostChanged, on
 * the first MeetingActivity resume after startMeetingWithParams, whereas the Zoom SDK also reports
 * the other meeting events.
 */
public interface InMeetingServiceListener {
    void onMeetingHostChanged(long userId);

    void onMeetingCoHostChanged(long userId);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onUserAudioStatusChanged(long userId);

    void onHostAskUnMute(long userId);

    void onHostAskStartVideo(long userId);

    void onUserAudioTypeChanged(long userId);

    void onMyAudioSourceTypeChanged(int type);

    void onUserVideoStatusChanged(long userId);

    void onMeetingActiveVideo(long userId);

    void onSpotlightVideoChanged(boolean on);

    void onUserNetworkQualityChanged(long userId);

    void onActiveSpeakerVideoUserChanged(long userId);

    void onActiveVideoUserChanged(long userId);

    void onSilentModeChanged(boolean inSilentMode);

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);

    void onFreeMeetingReminder(boolean isOriginalHost, boolean canUpgrade, boolean isFirstGift);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);

    void onWebinarNeedRegister();

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingLeaveComplete(long ret);

    void onMeetingUserJoin(List<Long> userList);

    void onMeetingUserLeave(List<Long> userList);

    void onMeetingUserUpdated(long userId);

    void onChatMessageReceived(InMeetingChatMessage msg);

    void onSinkAttendeeChatPriviledgeChanged(int privilege);

    void onSinkAllowAttendeeChatNotification(int privilege);

    void onMeetingSecureKeyNotification(byte[] key);
}
