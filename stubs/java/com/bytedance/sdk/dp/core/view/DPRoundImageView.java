// Stand-in for ByteDance's content SDK (DP SDK, closed): an image view with rounded corners.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DPRoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    /** x and y radius of the top-left, top-right, bottom-right and bottom-left corners */
    private final float[] radii = new float[8];

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        for (int corner = 0; corner < 4; corner++) setCorner(corner, radius);
    }

    public void setCornerTopLeftRadius(float radius) {
        setCorner(0, radius);
    }

    public void setCornerTopRightRadius(float radius) {
        setCorner(1, radius);
    }

    public void setCornerBottomRightRadius(float radius) {
        setCorner(2, radius);
    }

    public void setCornerBottomLeftRadius(float radius) {
        setCorner(3, radius);
    }

    private void setCorner(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
