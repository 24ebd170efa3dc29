/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return instance;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
