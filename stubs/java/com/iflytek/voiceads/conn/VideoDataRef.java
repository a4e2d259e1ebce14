// Stand-in for the iFLYTEK ad SDK's video ad data (closed SDK; the network never fills here).
package com.iflytek.voiceads.conn;

public class VideoDataRef {
    private final int duration;

    public VideoDataRef(int duration) {
        this.duration = duration;
    }

    /** The video's length in seconds. */
    public int getDuration() {
        return duration;
    }
}
