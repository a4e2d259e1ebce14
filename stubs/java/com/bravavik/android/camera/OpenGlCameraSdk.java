// Stand-in for the GL camera library's settings singleton (com.cybeto.opengl.camera's SDK):
// it only keeps the camera mode the screens set.
package com.bravavik.android.camera;

public class OpenGlCameraSdk {
    private static final OpenGlCameraSdk INSTANCE = new OpenGlCameraSdk();
    private int mode = 0;

    public static OpenGlCameraSdk getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
