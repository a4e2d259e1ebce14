/*
 * Shows a full-screen wallpaper over the lock screen, reading a stored file path from preferences
 * and choosing video or image display by the file's suffix. onCreate lets the window appear while
 * the device is locked, loads the file through Glide into the window background, and then either
 * loops it in the VideoView or shows it in the ImageView, hiding the other view. A slide gesture
 * set up by initSlideLock closes the activity, and so does Back. The VideoView is looked up again
 * in each lifecycle callback to pause, resume and release it.
 */
package component

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videoplayer.player.VideoView
import com.bravavik.android.slide.SlideAttacher
import com.bravavik.android.utils.AdLogger
import com.zm.common.Kue
import com.zm.libSettings.R
import configs.kuePreferences
import java.io.File
import lock.library.model.SlideConfig
import lock.library.widget.SlideFrame

class LockScreenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // API 27 and above has setShowWhenLocked; older releases instead get window flags passed
        // as one raw integer.
        if (Build.VERSION.SDK_INT >= 27) {
            this.setShowWhenLocked(true)
        } else {
            this.window.addFlags(6821762)
        }


        setContentView(R.layout.activity_lock_screen)
        // A missing key or a null stored value both become an empty string, so the check below
        // handles both as one case.
        var file = kuePreferences(Kue.instance.getContext()).getString("lock_screen_path", "") ?: ""
        AdLogger.instance.log("lockscreen actity  ===" + file)
        if (file.isEmpty() || !File(file).exists()) {
            finish()
        }

        // endsWith is case-sensitive, so a path such as "clip.MP4" takes the image branch along
        // with every other suffix.
        if (file.endsWith(".mp4")) {
            // Whatever Drawable Glide produces for the file becomes the window background behind
            // the player.
            Glide.with(this).load(file).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setWallpaper(resource)
                }
            })

            val signedUrl = "file://$file"
            AdLogger.instance.log("lockscreen====url====$signedUrl")
            val francImageView = findViewById<ImageView>(R.id.image)
            francImageView.visibility = View.GONE
            val videoViewId: VideoView<*>? = findViewById<VideoView<*>>(R.id.videoView)
            // The nullable type turns each player call into a no-op if the layout has no
            // videoView.
            videoViewId?.setLooping(true)
            videoViewId?.setUrl(signedUrl)
            videoViewId?.start()
        } else {
            val videoPlayer = findViewById<VideoView<*>>(R.id.videoView)
            videoPlayer.visibility = View.GONE
            // Exceptions thrown while starting the Glide load are printed and ignored, leaving the
            // image view empty.
            try {
                Glide.with(this).load(file).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setWallpaper(resource)

                        // The same drawable fills both the window background and the ImageView.
                        findViewById<ImageView>(R.id.image).setImageDrawable(resource)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initSlideLock()

    }

    /**
     * Builds the slide gesture config and attaches it to this activity; only the close event acts,
     * while the other listener overrides just defer to the base class.
     */
    private fun initSlideLock() {
        val builder = SlideConfig.Builder()
            .setSensitivity(1f)
            .setEdgeDirect(7)
            .setEdgeOnly(false)
            .setDistanceForRelease(0.4f)
            .setMinVelocity(2000)
            .setOnFrameSlideListener(object : SlideFrame.NoOpFrameSlideListener() {
                override fun onSlide(edgeDrag: Int, percent: Float) {
                    super.onSlide(edgeDrag, percent)
                }

                override fun onSlideClosed() {
                    super.onSlideClosed()
                    finish()
                    // Called right after finish() to replace its exit animation; 0, 0 means no
                    // animation.
                    overridePendingTransition(0, 0)
                }

                override fun onStateChanged(state: Int) {
                    super.onStateChanged(state)
                }
            })
        SlideAttacher.attach(this, builder.build())
    }

    /**
     * Errors from setting the window background are printed and skipped, so a bad drawable does
     * not crash the activity.
     */
    private fun setWallpaper(wallpaper: Drawable) {
        try {
            window.setBackgroundDrawable(wallpaper)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back only finishes the activity and skips the default handling in super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // In image mode the player was only hidden, not removed, so release, pause and resume
        // still run on it.
        var videoPlayer = findViewById<VideoView<*>>(R.id.videoView)
        videoPlayer.release()
    }
    override fun onPause() {

        super.onPause()
        var videoPlayer = findViewById<VideoView<*>>(R.id.videoView)
        videoPlayer.pause()
    }
    override fun onResume() {

        super.onResume()
        var videoPlayer = findViewById<VideoView<*>>(R.id.videoView)
        videoPlayer.resume()
    }


    /**
     * The show-when-locked setting is reapplied on every focus change, with the same API 27 split
     * as onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= 27) {
            this.setShowWhenLocked(true)
        } else {
            this.window.addFlags(6821762)
        }
    }

}
