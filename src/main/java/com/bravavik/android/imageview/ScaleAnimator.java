/*
 * Animates one float from an origin to a target over a time span set by how far apart the two
 * values are, and keeps a pivot point next to the value. The caller calls start, then calls update
 * each frame and reads getCurrentValue until update returns false.
 */
package com.bravavik.android.imageview;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ScaleAnimator {
    private float currentValue;
    private float originValue;
    private float targetValue;
    private long startTime;
    private int duration;
    private int startX;
    private int startY;
    private Interpolator interpolator;
    private boolean finished = true;

    private boolean isFinished() {
        return finished;
    }

    /**
     * Returns false once the animation has finished or before the first start. It returns true on
     * every step that changes the value, including the last one, which sets the value exactly to
     * the target.
     */
    public boolean update() {
        if (isFinished())
            return false;

        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed < duration) {
            float delta = interpolator.getInterpolation(elapsed / (float) duration);
            // Each step places the value at the interpolated fraction of the original span.
            currentValue = originValue + delta * (targetValue - originValue);
        } else {
            currentValue = targetValue;
            finished = true;
        }
        return true;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void start(float origin, float target, int px, int py, Interpolator interp) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        interpolator = interp;
        currentValue = origin;
        originValue = origin;
        targetValue = target;
        startX = px;
        startY = py;

        // duration grows with the scale ratio, capped at a ratio of 4
        float scale;
        // The ratio is the larger value divided by the smaller one, so zooming in and zooming out
        // by the same factor take the same time.
        if (target > origin) {
            scale = target / origin;
        } else {
            scale = origin / target;
        }
        scale = Math.min(4.0f, scale);
        // For example, 1 to 2 gives ratio 2, and 220 + √7200 ≈ 304 ms; a ratio of 4 or more gives
        // 340 ms. If both values are 0, the ratio is NaN and the cast gives 0, so the first update
        // jumps straight to the target.
        duration = (int) (220 + Math.sqrt(3600 * scale));
        finished = false;
    }
}
