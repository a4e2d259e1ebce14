// Stand-in for TTVideoEngine's event-log listener (closed engine).
package com.ss.ttvideoengine.log;

public interface VideoEventListener {
    void onEvent();
}
