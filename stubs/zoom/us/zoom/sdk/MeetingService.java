/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Starting or joining opens the app's MeetingActivity subclass named in its manifest and keeps the
 * meeting's number, name and options; the one who starts a meeting becomes its host.
 */
public class MeetingService {
    public String meetingNo;
    public String displayName;
    public MeetingOptions options;

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        return open(context, params.meetingNo, params.displayName, options, true);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        return open(context, params.meetingNo, params.displayName, options, false);
    }

    private int open(Context context, String meetingNo, String displayName, MeetingOptions options, boolean host) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities) {
                if (MeetingActivity.class.isAssignableFrom(Class.forName(activity.name))) {
                    this.meetingNo = meetingNo;
                    this.displayName = displayName;
                    this.options = options;
                    ZoomSDK.getInstance().getInMeetingService().hostUserId = host ? InMeetingService.MY_USER_ID : 0;
                    context.startActivity(new Intent().setClassName(context, activity.name));
                    return MeetingError.MEETING_ERROR_SUCCESS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
    }
}
