// Stand-in for TTVideoEngine's listener (closed engine): the callbacks the feed's player implements.
package com.ss.ttvideoengine;

public interface VideoEngineListener {
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);

    void onLoadStateChanged(TTVideoEngine engine, int loadState);

    void onStreamChanged(TTVideoEngine engine, int type);

    void onError(com.ss.ttvideoengine.utils.Error error);

    void onVideoStatusException(int status);

    void onPrepared(TTVideoEngine engine);

    void onPrepare(TTVideoEngine engine);

    void onRenderStart(TTVideoEngine engine);

    void onCompletion(TTVideoEngine engine);

    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    void onBufferingUpdate(TTVideoEngine engine, int percent);
}
