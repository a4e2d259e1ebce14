/*
 * Adapts a TTVideoEngine to the BasePlayer contract. The constructor creates the engine and a
 * PlaybackParams at speed 1.0, and bindListener attaches engineListener, which turns engine
 * callbacks into PlaybackCallback calls. Play and load state changes go out as negative codes
 * through onVideoSizeChanged. start defers play until setSurface has marked the surface ready,
 * using pendingStart. While playing, a MSG_PROGRESS message on the main looper reports the
 * position every 60 ms; play and render-start events start it, pause, stop and state changes stop
 * it, and release clears it.
 */
package com.bravavik.android.player;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.bravavik.android.model.MediaSource;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.player2.VideoEngineManager;
import com.bravavik.android.core.AdContext;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;

import java.util.Map;

public class TTVideoPlayer extends BasePlayer {

    private static final int MSG_PROGRESS = 1001;
    private static final String TAG = "TTPlayer";

    private Context appContext;
    private boolean surfaceReady = false;
    private PendingActions pendingStart;
    private TTVideoEngine engine;
    private PlaybackParams playbackParams;

    public TTVideoPlayer(Context appContext) {
        // A null context falls back to AdContext.getContext().
        this.appContext = appContext != null ? appContext.getApplicationContext() : AdContext.getContext();
        this.pendingStart = new PendingActions();
        engine = VideoEngineManager.createEngine();
        // getSpeed reads this object rather than the engine, so it reports the last rate stored
        // here.
        playbackParams = new PlaybackParams();
        playbackParams.setSpeed(1.f);
        engine.setPlaybackParams(playbackParams);
    }

    private EngineListenerAdapter engineListener = new EngineListenerAdapter() {
        @Override
        public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
            //播放状态变化
            //Play=1
            //Pause=2
            //Stop=0
            Logger2.debug(TAG, "onPlaybackStateChanged: " + playbackState);
            // Stop (0) and any state not listed keep -40; play gives -41 and pause -42. Example:
            // state 2 removes the progress messages and sends onVideoSizeChanged(-42, 0).
            int STATE = -40;
            // State 3 is reported only as error -51; no state code is sent for it.
            if (playbackState == 3) {
                if (listener != null) {
                    listener.onError(-51, "play state error", null);
                }
                return;
            } else if (playbackState == 0) {
                handler.removeMessages(MSG_PROGRESS);
            } else if (playbackState == 1) {
                STATE = -41;
                handler.removeMessages(MSG_PROGRESS);
                // Removing before sending keeps a single progress chain, so repeated play events
                // do not stack extra 60 ms loops.
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, 60);
            } else if (playbackState == 2) {
                STATE = -42;
                handler.removeMessages(MSG_PROGRESS);
            }
            if (listener != null) {
                // playbackState
                listener.onVideoSizeChanged(STATE, 0);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
            Logger2.debug(TAG, "onLoadStateChanged: " + loadState);
            // loadStateUnknown = 0
            // loadStatePlayable = 1
            // loadStateStalled = 2
            // loadStateError = 3
            if (loadState == 3) {
                if (listener != null) {
                    listener.onError(-50, "load state error", null);
                }
                return;
            }
            if (listener != null) {
                // Load state 1 maps to -31, 2 to -32, and 0 or any other non-error value to -30;
                // state 3 is sent above as error -50.
                int playbackState = -30;
                if (loadState == 1) {
                    playbackState = -31;
                } else if (loadState == 2) {
                    playbackState = -32;
                }
                listener.onVideoSizeChanged(playbackState, 0);
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine engine, int type) {
            //码率切换回调
            Logger2.debug(TAG, "onStreamChanged: " + type);
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            // 视频引擎播放出错
            Logger2.debug(TAG, "onError: " + error.toString());
            if (listener != null) {
                listener.onError(error.code, error.toString(), null);
            }
        }

        @Override
        public void onVideoStatusException(int status) {
            // 视频引擎状态异常，status为错误码
            Logger2.debug(TAG, "onVideoStatusException: " + status);
            if (listener != null) {
                listener.onError(status, "video status error", null);
            }
        }

        @Override
        public void onPrepared(TTVideoEngine engine) {
            // 数据准备完毕
            Logger2.debug(TAG, "onPrepared");
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPrepare(TTVideoEngine engine) {
            // 数据开始准备时回调
            Logger2.debug(TAG, "onPrepare");
        }

        @Override
        public void onRenderStart(TTVideoEngine engine) {
            // 开始播放的第一帧
            Logger2.debug(TAG, "onRenderStart");
            // Rendering the first frame restarts the progress chain, and listener.onCompletion is
            // what signals that playback has really begun.
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 60);
            if (listener != null) {
                // 真正开始播放
                listener.onCompletion();
            }
        }

        @Override
        public void onCompletion(TTVideoEngine engine) {
            // 播放完成会触发该回调
            Logger2.debug(TAG, "onCompletion");
            if (listener != null) {
                // The end of playback reaches the caller as onReleased.
                listener.onReleased();
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
            // 视频分辨率变化时回调
            Logger2.debug(TAG, "onVideoSizeChanged: " + width + ", " + height);
            if (listener != null) {
                // The new width and height reach the caller through onBufferingUpdate.
                listener.onBufferingUpdate(width, height);
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine engine, int percent) {
            // 缓冲进度回调
            Logger2.debug(TAG, "onBufferingUpdate: " + percent);
        }
    };

    /**
     * Restarts the progress chain and then plays. start runs it directly, or it is queued in
     * pendingStart until a surface arrives.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 60);
            // 开始播放
            if (engine != null) {
                engine.play();
            }
        }
    };

    @Override
    public void bindListener() {
        if (engine != null) {
            engine.setListener(engineListener);
        }
    }

    @Override
    public void setSpeed(float rate) {
        if (engine != null) {
            // The shared params object is changed and then set on the engine again; with no engine
            // the stored speed is left as it was.
            playbackParams.setSpeed(rate);
            engine.setPlaybackParams(playbackParams);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (engine != null) {
            // left and right are treated as fractions of the engine maximum. Example: a maximum of
            // 15 and left 0.5 set 7.5.
            float maxVolume = engine.getMaxVolume();
            left = maxVolume * left;
            right = maxVolume * right;
            engine.setVolume(left, right);
        }
    }

    @Override
    public void seekTo(long timeMs) {
        if (engine != null) {
            // The millisecond position is narrowed to int. The seek result is ignored.
            engine.seekTo(Long.valueOf(timeMs).intValue(), new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean success) {
                    // seek 完成回调
                }
            });
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // 设置surface
        surfaceReady = true;
        if (engine != null) {
            engine.setSurface(surface);
        }
        if (pendingStart != null) {
            pendingStart.runPending();
        }
    }

    @Override
    public void setDataSource(MediaSource media) {
        if (engine != null) {
            try {
                engine.setVideoModel(VideoEngineManager.convertToVideoModel(media));
            }catch (Throwable e) {
                Logger2.warn(TAG, "setDataSource1", e);
            }
        }
    }

    @Override
    public void setDirectUrl(String url, Map<String, String> headers) {
        if (engine != null) {
            // headers must be non-null. The file_hash header serves as the cache key, otherwise a
            // hash of the URL is used.
            String vid = headers.get("file_hash");
            if (TextUtils.isEmpty(vid)) {
                vid = HashUtils.hash(url);
            }
            engine.setDirectUrlUseDataLoader(url, vid);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (engine != null) {
            engine.setLooping(looping);
        }
    }

    @Override
    public void start() {
        // 启动
        if (surfaceReady) {
            progressTask.run();
        } else {
            if (pendingStart != null) {
                // Clearing first leaves only one deferred play, however many times start is called
                // before a surface exists.
                pendingStart.clear();
                pendingStart.enqueue(progressTask);
            }
        }
    }

    @Override
    public void pause() {
        // 暂停
        handler.removeMessages(MSG_PROGRESS);
        // The engine is paused only when it reports state 1 (playing).
        if (engine != null && engine.getPlaybackState() == 1) {
            engine.pause();
        }
    }

    @Override
    public void stop() {
        // 停止
        handler.removeMessages(MSG_PROGRESS);
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public void release() {
        // 释放
        surfaceReady = false;
        if (pendingStart != null) {
            pendingStart.clear();
        }
        handler.removeCallbacksAndMessages(null);
        if (engine != null) {
            engine.release();
        }
    }

    @Override
    public int getPlaybackState() {
        // 获取播放状态
        // Play=1
        // Pause=2
        // Stop=0
        int engineState = 0;
        // Engine states 1, 2 and 3 pass through unchanged; anything else, or having no engine,
        // gives 0.
        if (engine != null) {
            int state = engine.getPlaybackState();
            if (state == 1) {
                engineState = 1;
            } else if (state == 2) {
                engineState = 2;
            } else if (state == 3) {
                engineState = 3;
            }
        }
        return engineState;
    }

    @Override
    public boolean isPlaying() {
        // 是否播放中
        return getPlaybackState() == 1;
    }

    @Override
    public long getCurrentPosition() {
        // 当前时间
        if (engine != null) {
            return engine.getCurrentPlaybackTime();
        }
        return 0L;
    }

    @Override
    public long getWatchedDuration() {
        // 已播放播放时长
        if (engine != null) {
            // MS
            return engine.getWatchedDuration();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        // 视频总时长
        if (engine != null) {
            return engine.getDuration();
        }
        return 0L;
    }

    @Override
    public int getLoadedProgress() {
        // 获取缓冲进度
        if (engine != null) {
            return engine.getLoadedProgress();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        // 获取播放速度
        return playbackParams.getSpeed();
    }

    @Override
    public void handleMessage(Message msg) {
        // Each progress message reports the position and schedules the next one 60 ms later, about
        // 16 reports a second, until something removes MSG_PROGRESS.
        if (msg.what == MSG_PROGRESS) {
            if (listener != null) {
                listener.onProgress(getCurrentPosition());
            }
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 60);
        }
    }
}
