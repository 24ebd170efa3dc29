/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The meeting screen: shows getLayout() and reports the meeting connected once it is shown.
 */
public abstract class MeetingActivity extends Activity {
    private boolean connected;

    protected abstract int getLayout();

    protected abstract boolean isAlwaysFullScreen();

    protected abstract boolean isSensorOrientationEnabled();

    protected void onMeetingConnected() {
    }

    public void onHostAskUnmute() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!connected) {
            connected = true;
            onMeetingConnected();
            ZoomSDK.getInstance().getInMeetingService().connected();
        }
    }
}
