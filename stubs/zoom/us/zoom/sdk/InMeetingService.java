/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingService {
    static final long MY_USER_ID = 16778240;
    /**
     * The host of the meeting being opened; 0 when someone else.
     */
    long hostUserId;
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingLiveStreamController liveStreamController = new InMeetingLiveStreamController();

    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public long getMyUserID() {
        return MY_USER_ID;
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return liveStreamController;
    }

    /**
     * Tells the listeners who the host is, once the meeting has connected.
     */
    void connected() {
        if (hostUserId != 0) {
            for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
                listener.onMeetingHostChanged(hostUserId);
            }
        }
    }
}
