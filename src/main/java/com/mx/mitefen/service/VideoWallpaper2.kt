/*
 * Plays a video file as a live wallpaper: each engine builds a muted MediaPlayer on its wallpaper
 * surface from a path kept in the companion and mirrored in the "video_desktop_path" preference.
 * The engine's lifecycle callbacks drive the player: becoming visible or a surface change rebuilds
 * it, turning invisible pauses it, and surface or engine destruction releases it. While an engine
 * exists, a receiver it registers handles ACTION_VIDEO_WALLPAPER intents whose EXTRA_ACTION picks
 * mute, unmute or reloading the path. The companion's setVideo saves a new path and either
 * broadcasts a reload or opens the system live-wallpaper picker, while sendMute and sendUnmute
 * send the other two commands.
 */
package com.mx.mitefen.service

import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import com.bravavik.android.cd.c
import com.bravavik.android.jc.r
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.preferences

class VideoWallpaper2 : WallpaperService() {
    /**
     * Every call returns a fresh engine with its own player, receiver and visibility flag; the
     * path, initialPending and the shared visibility flag in the companion are common to all
     * engines.
     */
    override fun onCreateEngine(): Engine {
        return VideoWallpagerEngine()
    }

    inner class VideoWallpagerEngine : Engine() {
        private var mediaPlayer: MediaPlayer? = null
        /**
         * Gates setupVideoPlayer: it is false from construction until the first
         * onVisibilityChanged(true), so calls made before then build nothing.
         */
        private var engineVisible = false
        private var receiver: BroadcastReceiver? = null

        inner class VideoVoiceControlReceiver2 : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra yields -1, which matches no command, so such intents change
                // nothing.
                val action = intent.getIntExtra(EXTRA_ACTION, -1)
                r.b.a("===================get video receiver action ==$action")
                when (action) {
                    // Mute and unmute touch only the current player; a player rebuilt later by
                    // setupVideoPlayer starts muted again, so an earlier unmute does not carry
                    // over.
                    CMD_MUTE -> {
                        mediaPlayer?.setVolume(0f, 0f)
                    }
                    CMD_UNMUTE -> {
                        mediaPlayer?.setVolume(1f, 1f)
                    }
                    // Rereads the path from preferences rather than using the companion copy; an
                    // empty stored value still overwrites the companion path but leaves the
                    // current player untouched.
                    CMD_RELOAD_PATH -> {
                        try {
                            var path = preferences(Kue.getInstance()).getString(
                                "video_desktop_path", ""
                            )
                            videoPath = path
                            if (!TextUtils.isEmpty(videoPath)) {
                                // Builds nothing if this engine is not visible; the new path is
                                // then used by the next visibility or surface-change callback.
                                setupVideoPlayer()
                            } else {
                                return
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Stops the player only if it is playing, then releases and clears it, so calling this
         * with no player or a paused one does nothing harmful.
         */
        private fun releasePlayer() {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }


        //MediaPlayer设置显示的Surface
        private fun setupVideoPlayer() {
            // For example, at onCreate engineVisible is still false, so the call made there
            // returns at once.
            if (!engineVisible) {
                return
            }
            try {
                // Each visible call discards the previous player and starts from a new one, so
                // coming back into view restarts the video rather than resuming the paused player.
                if (mediaPlayer != null) {
                    releasePlayer()
                }
                r.b.a("===================setVideoPlay==")

                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(videoPath)
                val validVideo = surfaceHolder.surface.isValid
                r.b.a("===============isvalid==$validVideo")
                mediaPlayer?.setSurface(surfaceHolder.surface)
                mediaPlayer?.setVolume(0f, 0f)
                // prepare() runs synchronously on the calling thread, and the prepared listener is
                // registered only after it returns.
                mediaPlayer?.prepare()
                mediaPlayer?.setOnPreparedListener(LoopingPreparedListener)

            } catch (e: Exception) {
                r.b.a("===================exception==" + e.toString())
                e.printStackTrace()
            }
        }

        /**
         * 注册视频事件广播的监听
         *
         * @param surfaceHolder
         */
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            // Registers this engine's receiver for ACTION_VIDEO_WALLPAPER and keeps a copy in the
            // companion.
            super.onCreate(surfaceHolder)
            r.b.a("==========VideoWallpagerEngine======onCreate")
            val filter = IntentFilter(ACTION_VIDEO_WALLPAPER)
            receiver = VideoVoiceControlReceiver2()
            videoReceiver = receiver
            registerReceiver(receiver, filter)
            c.b.b(
                "user_action",
                listOf(
                    "wallpaper_app1", "wallpaper_app1_pop_show", "null", "null", "1", "null"
                )
            )
            // This player has no data source; setupVideoPlayer releases and replaces it.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            // Only the first engine in the process runs this: it loads the saved path if none is
            // set, or else calls setupVideoPlayer, which returns early because the engine is not
            // yet visible.
            if (initialPending) {
                initialPending = false
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = preferences(Kue.getInstance()).getString("video_desktop_path", "")
                    if (TextUtils.isEmpty(videoPath))
                        return
                } else {
                    setupVideoPlayer()
                }
            }

        }


        override fun onDestroy() {
            r.b.a("============onDestroy()")
            try {
                // Exceptions here are swallowed so teardown still goes on to release the player.
                unregisterReceiver(receiver)
            } catch (e: Exception) {
            }

            releasePlayer()
            super.onDestroy()
        }

        //每次surfaceview重新布局的时候调用，所以至少会执行一次
        override fun onSurfaceChanged(
            holder: SurfaceHolder, format: Int, width: Int, height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            r.b.a("============VideoWallpagerEngine===onSurfaceChanged===")
            // Loads the saved path only when the companion has none; an empty preference leaves
            // the player as it is.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = preferences(Kue.getInstance()).getString("video_desktop_path", "")
                if (TextUtils.isEmpty(videoPath))
                    return
            }
            // Rebuilds the player for the changed surface, but only while the engine is visible.
            setupVideoPlayer()
        }

        //surfaceview第一次出现执行一次
        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            r.b.a("====================onSurfaceCreated")
        }


        //surfaceview销毁后执行，这之后就是背景了，我们在这个之后就要停止运行视频
        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            // Released before super so the player stops using a surface that is going away.
            releasePlayer()
            super.onSurfaceDestroyed(holder)
            r.b.a("===============onSurfaceDestroyed=========")
        }

        override fun onVisibilityChanged(visible: Boolean) {

            // The engine's visibility is recorded first, so it is current even when there is no
            // saved path and this returns early.
            engineVisible = visible
            // With no path set or saved, visibility changes neither rebuild nor pause the player.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = preferences(Kue.getInstance()).getString("video_desktop_path", "")
                if (TextUtils.isEmpty(videoPath))
                    return
            }
            r.b.a("============VideoWallpagerEngine===onVisibilityChanged===$visible")

            // The shared flag follows the visibility of the engine that changed last.
            VideoWallpaper2.isVisible = visible
            if (visible) {
                setupVideoPlayer()
            } else {
                // Hiding only pauses; setupVideoPlayer throws this paused player away once the
                // engine is visible again.
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer?.pause()
                }
            }
        }
    }

    /**
     * A single stateless object serves every engine's player, which it starts and then sets to
     * loop.
     */
    private object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
            mp.isLooping = true //循环播放
        }
    }

    companion object {
        private val TAG = VideoWallpaper2::class.java.name

        /**
         * 视频事件广播
         */
        const val ACTION_VIDEO_WALLPAPER = "com.mx.videowallpager"
        /**
         * Key of the int extra the receiver reads.
         */
        const val EXTRA_ACTION = "action"

        /**
         * Command codes matched by the receiver; any other value is ignored.
         */
        const val CMD_MUTE = 0x101
        const val CMD_UNMUTE = 0x102
        const val CMD_RELOAD_PATH = 0x103 //重启目录下的视频
        /**
         * The path lives in the companion, so every engine of this service shares it; each
         * engine keeps its own player and visibility, and LoopingPreparedListener uses the
         * player it is given.
         */
        private var mediaPlayer: MediaPlayer? = null
        private var videoReceiver: BroadcastReceiver? = null
        private var isVisible = false //是否对用户可见
        const val REQUEST_LIVE_WALLPAPER = 1002
        private var thumbnail: Bitmap? = null
        private var videoPath: String? = null
        /**
         * Cleared by the first engine's onCreate and never set again, so later engines skip that
         * startup branch.
         */
        private var initialPending = true
        //设置当前壁纸为动态壁纸

        fun setVideo(fragment: Fragment, videoPath: String,isSet:Boolean=false, setVideoCallBack: () -> Unit) {
            val manager = WallpaperManager.getInstance(fragment.context)
            VideoWallpaper2.videoPath=videoPath
            preferences(Kue.getInstance()).edit()
                .putString("video_desktop_path", VideoWallpaper2.videoPath).apply()
            //如果系统用的是当前该服务作为壁纸,则更新服务
            if (manager.wallpaperInfo != null && isSet && manager.wallpaperInfo.packageName == fragment.context!!.packageName) {
                val intent = Intent(ACTION_VIDEO_WALLPAPER)
                intent.putExtra(EXTRA_ACTION, CMD_RELOAD_PATH)
                BaseApplication.getApp().sendBroadcast(intent)
                setVideoCallBack()
            } else {
                // If the fragment has no context, nothing is launched.
                fragment.context?.let {
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(it, VideoWallpaper2::class.java)
                    )
                    fragment.startActivityForResult(intent, REQUEST_LIVE_WALLPAPER)
                }
            }
        }

        /**
         * Both helpers broadcast to the receivers of all live engines; with no engine running, the
         * intent has no effect.
         */
        fun sendUnmute(context: Context) {
            val intent = Intent(ACTION_VIDEO_WALLPAPER)
            intent.putExtra(EXTRA_ACTION, CMD_UNMUTE)
            context.sendBroadcast(intent)
        }

        fun sendMute(context: Context) {
            val intent = Intent(ACTION_VIDEO_WALLPAPER)
            intent.putExtra(EXTRA_ACTION, CMD_MUTE)
            context.sendBroadcast(intent)
        }
    }
}
