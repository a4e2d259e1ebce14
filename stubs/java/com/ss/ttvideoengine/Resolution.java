// Stand-in for TTVideoEngine's resolutions (closed engine).
package com.ss.ttvideoengine;

public enum Resolution {
    SuperHigh
}
