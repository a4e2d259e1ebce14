// Stand-in for TTVideoEngine's video model (closed engine).
package com.ss.ttvideoengine.model;

public class VideoModel {
    public String url;

    public void setVideoRef(VideoRef ref) {
        url = ref == null ? null : ref.url;
    }
}
