/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

public class MeetingSettingsHelper {
    private boolean enable720p;

    public boolean is720PEnabled() {
        return enable720p;
    }

    public void enable720p(boolean enable) {
        enable720p = enable;
    }
}
