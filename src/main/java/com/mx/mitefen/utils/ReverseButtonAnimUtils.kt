/*
 * Plays a two-stage pulse on a view, centered on itself. First it grows once from 90% to full
 * size, then an endless loop shrinks it to 90% and back, where each half of the loop lasts the
 * duration argument.
 */
package com.mx.mitefen.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object ReverseButtonAnimUtils {

    fun startAnim(view: View?, duration: Long = 600) {
        if (view == null) return
        val scaleAnimation = ScaleAnimation(
            0.9f, 1f, 0.9f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // The first stage always lasts 1000 ms. The duration parameter only sets the looping
        // stage.
        scaleAnimation.duration = 1000
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // After the initial grow, pulse back and forth indefinitely
                val scaleAnimation = ScaleAnimation(
                    1f, 0.9f, 1f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                scaleAnimation.duration = duration
                scaleAnimation.repeatMode = Animation.REVERSE
                // With REVERSE and INFINITE, each cycle goes 1 to 0.9 and back, so with the
                // default 600 one full pulse takes 1200 ms.
                scaleAnimation.repeatCount = Animation.INFINITE
                view.animation = scaleAnimation
                view.startAnimation(view.animation)
            }
        })
        view.startAnimation(scaleAnimation)
    }
}
