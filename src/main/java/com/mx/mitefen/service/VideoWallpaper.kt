/*
 * Runs a live wallpaper that loops a muted video from a saved path, or shows a still image when no
 * path is saved. Every engine reads and writes the companion object's shared fields: the path, the
 * visibility, the fallback bitmap, the player and its owning engine. So several engines act on one
 * MediaPlayer. applyVideoWallpaper stores the path in preferences, then either broadcasts an
 * update to running engines or opens the system live wallpaper chooser. Engine callbacks and the
 * control receiver then redraw the bitmap or rebuild the player, and playerOwner decides which
 * engine may pause or release it.
 */
package com.mx.mitefen.service

import android.Manifest
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.ScreenUtils
import configs.kuePreferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoWallpaper: WallpaperService() {

    override fun onCreateEngine(): Engine {
        return VideoWallpagerEngine()
    }

    inner class VideoWallpagerEngine : Engine() {

        /**
         * Each engine registers its own receiver in onCreate and unregisters it in onDestroy, so
         * one broadcast reaches every live engine.
         */
        private var engineReceiver: BroadcastReceiver? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            AdLogger.log("==========VideoWallpagerEngine======" + "onCreate")
            // The filter matches only the action string; the int extra under EXTRA_ACTION selects
            // the command.
            val intentFilter = IntentFilter(ACTION)
            engineReceiver = VideoVoiceControlReceiver()
            controlReceiver = engineReceiver
            EventTracker.track(
                    "user_action",
                    listOf("wallpaper_app1", "wallpaper_app1_pop_show", "null", "null", "2", "null")
            )
            registerReceiver(engineReceiver, intentFilter)

            // The shared player is created here only if none exists; playVideo releases and
            // replaces it before each playback anyway.
            if(mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }

            // initPending is a companion field that nothing here sets back to true, so only the
            // first engine created in the process runs this setup; later engines rely on the
            // fields it filled.
            if(initPending) {
                initPending = false
                // Without a saved video path, fall back to a still image. Without the storage
                // permission, that image is the bundled drawable. Otherwise it is the current
                // system wallpaper drawable, passed through ImageUtils.drawableToBitmap.
                if(TextUtils.isEmpty(videoPath)) {
                    // A path found here is not played in onCreate; with this branch, playback
                    // starts from onSurfaceChanged once the surface exists.
                    videoPath = kuePreferences(Kue.getKue()).getString("video_desktop_path", "")
                    if(TextUtils.isEmpty(videoPath)) {
                        //// 用默认图片
                        wallpaperBitmap = if(ContextCompat.checkSelfPermission(this@VideoWallpaper, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            BitmapFactory.decodeResource(resources, R.drawable.slice, null)
                        } else {
                            //// 读取壁纸
                            val pm = WallpaperManager.getInstance(this@VideoWallpaper)
                            val drawable = pm.drawable
                            ImageUtils.drawableToBitmap(drawable)
                        }
                        drawBitmap(wallpaperBitmap!!)
                    }
                } else {
                    //// 播放视频
                    playVideo()
                }
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            AdLogger.log("====================" + "onSurfaceCreated")

            // Only the still image is drawn here; a saved video is started by onSurfaceChanged,
            // which follows surface creation.
            if(TextUtils.isEmpty(videoPath)) {

                videoPath = kuePreferences(Kue.getKue()).getString("video_desktop_path", "")
                if(TextUtils.isEmpty(videoPath)) {
                    //// 绘制图片
                    drawBitmap(wallpaperBitmap!!)
                }

            }

        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            AdLogger.log("============VideoWallpagerEngine===" + "onSurfaceChanged===")

            // Runs after creation and on every size or format change, and each call with a path
            // rebuilds the player through playVideo against the current surface.
            if(TextUtils.isEmpty(videoPath)) {
                videoPath = kuePreferences(Kue.getKue()).getString("video_desktop_path", "")
                if(TextUtils.isEmpty(videoPath)) {
                    //// 绘制图片
                    drawBitmap(wallpaperBitmap!!)
                    return
                }
            }
            //// 播放视频
            playVideo()
        }

        /**
         * When no video path is saved, only the still frame is redrawn and the player is left
         * untouched; the visible flag is kept first, so a path set later plays at once.
         */
        override fun onVisibilityChanged(_visible: Boolean) {
            visible = _visible
            if(TextUtils.isEmpty(videoPath)) {
                videoPath = kuePreferences(Kue.getKue()).getString("video_desktop_path", "")
                if(TextUtils.isEmpty(videoPath)) {
                    //// 绘制图片
                    drawBitmap(wallpaperBitmap!!)
                    return
                }
            }

            AdLogger.log("============VideoWallpagerEngine===" + "onVisibilityChanged===" + _visible)
            // playVideo builds a new player, so coming back into view restarts the video from its
            // beginning rather than resuming the pause below.
            if (visible) {
                playVideo()
            } else {
                // Only the owning engine pauses, so an engine going hidden does not pause video
                // that another engine is drawing.
                if(playerOwner === this && mediaPlayer!!.isPlaying) {
                    mediaPlayer?.pause()
                }
            }
        }

        /**
         * The player renders into this surface when this engine owns it, so it is then released
         * before the surface goes away.
         */
        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            //// 释放资源
            if (playerOwner == null || playerOwner === this) {
                // A player owned by another engine is left running for it.
                releasePlayer()
            }
            super.onSurfaceDestroyed(holder)
            AdLogger.log("===============" + "onSurfaceDestroyed=========")
        }

        override fun onDestroy() {
            AdLogger.log("============" + "onDestroy()");
            try {
                // Unregistering throws if the receiver is not registered; the exception is
                // swallowed so the player release below still runs.
                unregisterReceiver(engineReceiver);
            } catch (e: Exception) {
            }
            if (playerOwner == null || playerOwner === this) {
                releasePlayer()
            }
            super.onDestroy()
        }

        inner class VideoVoiceControlReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the extra yields -1, which matches no branch and is ignored.
                val action = intent.getIntExtra(EXTRA_ACTION, -1)
                AdLogger.log("===================get video receiver action ==$action")
                when (action) {
                    ACTION_MUTE -> {
                        // Volume applies to whatever player is current; playVideo mutes every new
                        // player, so an unmute does not carry over to a rebuilt video.
                        mediaPlayer?.setVolume(0f, 0f)
                    }
                    ACTION_UNMUTE -> {
                        // 设置音量为最大
                        mediaPlayer?.setVolume(1.0f, 1.0f)
                    }
                    ACTION_UPDATE -> {
                        try {
                            // The path is always replaced from preferences here, so a cleared
                            // saved path switches running engines back to the still image.
                            videoPath = kuePreferences(Kue.getKue()).getString("video_desktop_path", "")
                            if(TextUtils.isEmpty(videoPath)) {
                                //// 绘制图片
                                if(TextUtils.isEmpty(videoPath)) {
                                    drawBitmap(wallpaperBitmap!!)
                                }
                            } else {
                                //// 播放视频
                                playVideo()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        private fun playVideo() {
            // Hidden engines never build a player; the path is played the next time
            // onVisibilityChanged reports visible.
            if(!visible) {
                return
            }
            try {
                // Any existing player is released first, even one owned by another engine, so one
                // player exists and ownership moves to this engine.
                if(mediaPlayer != null) {
                    //// 释放资源
                    releasePlayer()
                }
                AdLogger.log("===================" + "setVideoPlay==")
                mediaPlayer = MediaPlayer()
                playerOwner = this@VideoWallpagerEngine
                mediaPlayer?.setDataSource(videoPath)
                val surface = surfaceHolder.surface
                AdLogger.log("===============" + "isvalid==" + surface.isValid)
                // The video renders straight into this engine's wallpaper surface.
                mediaPlayer?.setSurface(surfaceHolder.surface)
                //// 设置静音
                mediaPlayer?.setVolume(0F, 0F)
                // prepare() blocks the calling thread until the source is ready; a bad path or
                // unreadable file throws into the catch and no playback starts.
                mediaPlayer?.prepare()
                // Starting and looping are left to LoopingPreparedListener.
                mediaPlayer?.setOnPreparedListener(LoopingPreparedListener)

            } catch (e: Exception) {
                AdLogger.log("===================exception==" + "$e")
                e.printStackTrace()

            }
        }

        //// 绘制图片
        private fun drawBitmap(bitmap: Bitmap?) {
            // Drawing runs in a coroutine, so each call returns before the frame is posted.
            GlobalScope.launch {
                var canvas: Canvas? = null
                val paint = Paint()
                paint.isAntiAlias = true
                paint.style = Paint.Style.STROKE
                // Source and destination are the same screen-sized rectangle, so the bitmap's
                // top-left screen-sized area maps one to one onto the screen without scaling.
                val dst_src = Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                val dst = Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                if (surfaceHolder != null) {
                    try {
                        // lockCanvas can return null or throw when the surface is not ready; in
                        // both cases canvas stays null and nothing is drawn.
                        canvas = surfaceHolder.lockCanvas()
                    } catch (e: IllegalArgumentException) {
                        AdLogger.log("====")
                    }
                }
                synchronized(surfaceHolder) {
                    if (surfaceHolder != null && canvas != null) {
                        try {
                            // White shows wherever the bitmap does not cover the screen, for
                            // example when it is smaller than the display.
                            canvas.drawColor(Color.WHITE)
                            if (bitmap != null) {
                                canvas.drawBitmap(bitmap, dst_src, dst, paint)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AdLogger.log(className, "draw  error $e");
                        } finally {
                            if (canvas != null && surfaceHolder != null) {
                                try {
                                    // Unlocking in finally posts the frame even after a draw
                                    // error, so the surface is not left locked.
                                    surfaceHolder.unlockCanvasAndPost(canvas)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun releasePlayer() {
            // stop() runs only while playing; release alone handles a prepared or idle player.
            if(mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
            // Clearing the owner lets any engine release or claim the next player.
            playerOwner = null
        }
    }

    companion object {

        /**
         * Companion fields live once per process and are shared by every engine instance.
         */
        private var videoPath: String? = null

        /**
         * Holds the value last reported by any engine; playVideo checks this, not the calling
         * engine's own state.
         */
        private var visible = false
        /**
         * Fallback still image, set in the first onCreate that finds no video path and reused by
         * every later draw.
         */
        private var wallpaperBitmap:Bitmap? = null
        private val className = VideoWallpaper::class.java.name

        object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
            /**
             * The player passed in is started, while looping is set through the shared mediaPlayer
             * field.
             */
            override fun onPrepared(player: MediaPlayer) {
                // 开始播放视频
                player.start()
                // 设置视频循环播放===
                mediaPlayer?.isLooping = true
            }
        }

        private var mediaPlayer: MediaPlayer? = null
        /**
         * The engine that created the current player, or null when no engine owns one.
         */
        private var playerOwner: Any? = null
        private var controlReceiver: BroadcastReceiver? = null
       const val ACTION = "com.mx.videowallpager"
       const val EXTRA_ACTION = "action"
        const val ACTION_MUTE = 257
        const val ACTION_UNMUTE = 258
        const val ACTION_UPDATE = 259
       /**
        * Request code the fragment receives back when the live wallpaper chooser closes.
        */
       const val REQUEST_LIVE_WALLPAPER = 1002

        private var initPending = true

        fun applyVideoWallpaper(fragment: Fragment, videoPath: String, setVideoCallBack:() -> Unit) {
            val wallpaperManager = WallpaperManager.getInstance(BaseApplication.app)
            this.videoPath = videoPath
            kuePreferences(Kue.getKue()).edit().putString("video_desktop_path", this.videoPath).apply()
            // Only when this app's wallpaper is already active can running engines pick up the new
            // path by broadcast; the callback runs only in this branch.
            if (wallpaperManager.wallpaperInfo != null && wallpaperManager.wallpaperInfo.packageName == BaseApplication.app.packageName) {
                val intent = Intent().apply {
                    action = ACTION
                    putExtra(EXTRA_ACTION, ACTION_UPDATE)
                }
                BaseApplication.app.sendBroadcast(intent)
                setVideoCallBack()
            } else {
                // Without an attached context nothing opens, but the path stays saved and is used
                // once the wallpaper is chosen later.
                fragment.getContext()?.let {
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
                        // The extra preselects this service in the system chooser.
                        putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(it, VideoWallpaper::class.java))
                    }
                    fragment.startActivityForResult(intent, REQUEST_LIVE_WALLPAPER)
                }
            }
        }

        fun unmuteVideo(context: Context) {
            val intent = Intent().apply {
                action = ACTION
                putExtra(EXTRA_ACTION, ACTION_UNMUTE)
            }
            // Each live engine's receiver sets full volume on the shared player.
            context.sendBroadcast(intent)
        }

        fun muteVideo(context: Context) {
            // Same broadcast as unmuteVideo, with the action passed to the constructor instead of
            // set afterwards.
            val intent = Intent(ACTION).apply {
                putExtra(EXTRA_ACTION, ACTION_MUTE)
            }
            context.sendBroadcast(intent)
        }
    }
}
