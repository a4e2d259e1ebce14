// Stand-in for TTVideoEngine's seek callback (closed engine).
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
