// Stand-in for TTVideoEngine's log switch (closed engine).
package com.ss.ttvideoengine.utils;

public class TTVideoEngineLog {
    public static void turnOn(int level, int on) {
    }
}
