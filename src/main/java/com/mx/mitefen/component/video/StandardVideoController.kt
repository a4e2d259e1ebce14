package com.mx.mitefen.component.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import com.dueeeke.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * The preview player's controller: a spinner while the video prepares or buffers, and in full
 * screen a lock button that keeps the controls from showing. The playback bar and other parts are
 * added as control components.
 */
class StandardVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    private lateinit var lockButton: ImageView
    private lateinit var loading: ProgressBar

    override fun getLayoutId(): Int = xyz.doikki.videocontroller.R.layout.dkplayer_layout_standard_controller

    override fun initView() {
        super.initView()
        lockButton = findViewById(xyz.doikki.videocontroller.R.id.lock)
        loading = findViewById(xyz.doikki.videocontroller.R.id.loading)
        lockButton.setOnClickListener { mControlWrapper.toggleLockState() }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        loading.visibility = when (playState) {
            BaseVideoView.STATE_PREPARING, BaseVideoView.STATE_BUFFERING -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        super.onVisibilityChanged(isVisible, anim)
        lockButton.visibility = if (isVisible && mControlWrapper.isFullScreen) View.VISIBLE else View.GONE
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        super.onLockStateChanged(isLocked)
        lockButton.isSelected = isLocked
    }

    /** A locked player only shows its lock; a full-screen one leaves full screen. */
    override fun onBackPressed(): Boolean {
        if (isLocked) {
            show()
            return true
        }
        if (mControlWrapper.isFullScreen) return stopFullScreen()
        return super.onBackPressed()
    }
}
