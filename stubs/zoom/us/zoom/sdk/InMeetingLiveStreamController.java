/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves: only the members the
 * app calls, so that its code builds and runs. No meeting, audio or video is made.
 */
package us.zoom.sdk;

/**
 * Keeps the stream it was given until it is stopped.
 */
public class InMeetingLiveStreamController {
    public String streamingURL;
    public String streamingKey;
    public String broadcastURL;

    public int startLiveStreamWithStreamingURL(String streamingURL, String streamingKey, String broadcastURL) {
        this.streamingURL = streamingURL;
        this.streamingKey = streamingKey;
        this.broadcastURL = broadcastURL;
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    public int stopLiveStream() {
        streamingURL = streamingKey = broadcastURL = null;
        return MeetingError.MEETING_ERROR_SUCCESS;
    }
}
