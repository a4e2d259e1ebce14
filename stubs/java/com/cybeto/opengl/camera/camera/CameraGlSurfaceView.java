// Stand-in for the camera library's GL preview (com.cybeto.opengl.camera): no camera device or
// EGL exists here, so it draws a plain preview surface, keeps the chosen filter and lens, and
// "takes" a picture by drawing itself into a bitmap.
package com.cybeto.opengl.camera.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.cybeto.opengl.camera.filter.helper.FilterType;

public class CameraGlSurfaceView extends View {

    /** Called with the picture, the lens it was taken with (0 back, 1 front) and no texture. */
    public interface OnTakePictureListener {
        void onTakePicture(Bitmap bitmap, int cameraType, SurfaceTexture texture);
    }

    /** The opened camera; release() closes it. */
    public class CameraHandle {
        public void release() {
            opened = false;
        }
    }

    private final int mode;
    private int cameraType = 0;
    private boolean opened = true;
    private FilterType filter = FilterType.NONE;
    private final CameraHandle handle = new CameraHandle();

    public CameraGlSurfaceView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setBackgroundColor(Color.DKGRAY);
    }

    public int getMode() {
        return mode;
    }

    public FilterType getFilter() {
        return filter;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setFilter(FilterType type) {
        filter = type == null ? FilterType.NONE : type;
        invalidate();
    }

    public void switchCamera() {
        cameraType = cameraType == 0 ? 1 : 0;
    }

    /** The camera while it is open, null once released. */
    public CameraHandle getCamera(Context context) {
        return opened ? handle : null;
    }

    public void takePicture(OnTakePictureListener listener) {
        int w = getWidth() > 0 ? getWidth() : 720;
        int h = getHeight() > 0 ? getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        if (listener != null) {
            listener.onTakePicture(bitmap, cameraType, null);
        }
    }
}
