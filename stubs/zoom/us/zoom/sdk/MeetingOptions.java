/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

public class MeetingOptions {
    public boolean no_video;
    public boolean no_driving_mode;
    public boolean no_meeting_end_message;
    public boolean no_invite;
    public boolean no_audio;
}
