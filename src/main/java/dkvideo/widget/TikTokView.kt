/*
 * Inflates its layout into itself and keeps the cover and play-mark views; the player hands over
 * its ControlWrapper through attach, taps are forwarded to that wrapper, and each play-state
 * change decides which of the two views shows.
 */
package dkvideo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.mx.mitefen.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * One page of the full-screen wallpaper player: the cover ([R.id.iv_thumb]) until the video
 * shows its first frame, a play mark while paused; a tap pauses or resumes.
 */
class TikTokView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private val thumb: ImageView
    private val play: ImageView
    /**
     * Null until attach runs, so a tap before then does nothing.
     */
    private var wrapper: ControlWrapper? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_view, this, true)
        thumb = findViewById(R.id.iv_thumb)
        play = findViewById(R.id.iv_play)
        // Pausing or resuming goes through the player, which then reports the new state back
        // through onPlayStateChanged.
        setOnClickListener { wrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        wrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    /**
     * Only these four states change the views; any other state leaves them as they were.
     */
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            BaseVideoView.STATE_IDLE -> {
                thumb.visibility = View.VISIBLE
                play.visibility = View.GONE
            }
            BaseVideoView.STATE_PLAYING -> {
                thumb.visibility = View.GONE
                play.visibility = View.GONE
            }
            BaseVideoView.STATE_PAUSED -> {
                thumb.visibility = View.GONE
                play.visibility = View.VISIBLE
            }
            // The cover stays up after PREPARED and is hidden only at PLAYING, so it covers the
            // video until playback starts.
            BaseVideoView.STATE_PREPARED -> play.visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
