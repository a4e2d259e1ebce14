/*
 * Sets up the TTVideoEngine library and builds what the app uses with it: video models parsed from
 * a news item's media-source JSON, preload tasks and configured player engines. A static flag
 * guards setup, and addTask and createEngine both call init first, so callers need no separate
 * setup step. Failures in conversion, initialisation and preloading are caught rather than thrown.
 */
package com.bravavik.android.player2;

import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.model.VideoUrl;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.FileUtils;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.player.OkHttpNetClient;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEngineManager {
    /**
     * Set true only at the end of init, after both setup blocks have run, even if either of them
     * threw.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Returns null when the item has no media source or its JSON fails to convert; the item itself
     * must be non-null.
     */
    public static VideoModel getVideoModel(NewsItem newsItem) {
        if (newsItem.getMediaSource() != null) {
            return convertToVideoModel(newsItem.getMediaSource());
        }
        return null;
    }

    public static VideoModel convertToVideoModel(MediaSource videoFile) {
        try {
            VideoRef videoRef = new VideoRef();
            // Any parsing failure, including a null source or null JSON, is caught below and gives
            // a null result.
            videoRef.extractFields(videoFile.getJson());
            VideoModel videoModel = new VideoModel();
            videoModel.setVideoRef(videoRef);
            return videoModel;
        } catch (Throwable e) {
            Logger2.error("DPVodManager", "convert2VM error: ", e);
        }
        return null;
    }

    public static void init() {
        if (initialized.get()) {
            return;
        }
        if (SignConfig.debug) {
            TTVideoEngineLog.turnOn(1, 1);
        }

        // App info and cache setup sit in separate try blocks, so a failure in one does not skip
        // the other.
        try {

            Map<String, Object> map = new HashMap<>();
            map.put("appid", SignConfig.appId);
            map.put("appname", StringUtils.getAppName());
            map.put("appchannel", "default_channel");
            map.put("appversion", StringUtils.getAppVersion());
            TTVideoEngine.setAppInfo(AdContext.getContext(), map);

        } catch (Throwable e) {
            Logger2.error("DPVodManager", "DPVod init error1: ", e);
        }

        try {

            TTVideoEngine.setStringValue(0, FileUtils.getVideoCacheDir(AdContext.getContext()).getAbsolutePath());
            TTVideoEngine.setIntValue(1, 200 * 1024 * 1024);//设置磁盘缓存最大200M

            int preload = 151000;
            TTVideoEngine.setIntValue(3, preload);
            TTVideoEngine.setIntValue(2, preload);
            TTVideoEngine.startDataLoader(AdContext.getContext());

        } catch (Throwable e) {
            Logger2.error("DPVodManager", "DPVod init error2", e);
        }


        // The listener only logs each callback and then discards every queued event.
        VideoEventManager.instance.setListener(new VideoEventListener() {
            @Override
            public void onEvent() {
                Logger2.debug("DPVodManager", "==onEvent==");
                VideoEventManager.instance.popAllEvents();
            }
        });
        initialized.set(true);
        Logger2.info("DPVodManager", "DPVod init success");
    }


    /**
     * Queues a preload of the given size for the item; a null item or a size of zero or less does
     * nothing.
     */
    public static void addTask(NewsItem newsItem, long size) {
        if (newsItem == null || size <= 0) {
            return;
        }

        init();

        try {

            // A direct URL list takes priority, and only its first entry is preloaded, keyed by
            // that entry's key and the item's video id. An empty list throws here and is swallowed
            // silently.
            if (newsItem.getVideo() != null) {
                VideoUrl video0 = newsItem.getVideo().getUrlList().get(0);
                TTVideoEngine.addTask(video0.getKey(), newsItem.getVideoId(), video0.getUrl(), size);
            } else {
                if (newsItem.getMediaSource() != null) {
                    // Without a URL list, the media-source model is preloaded at SuperHigh, the
                    // same resolution createEngine configures.
                    VideoModel vidN = getVideoModel(newsItem);
                    if (vidN != null) {
                        TTVideoEngine.addTask(vidN, Resolution.SuperHigh, size);
                    }
                }

            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Builds a new engine on each call rather than returning a shared one.
     */
    public static TTVideoEngine createEngine() {
        init();
        TTVideoEngine ttVideoEngine = new TTVideoEngine(AdContext.getContext(), 0);
        ttVideoEngine.configResolution(Resolution.SuperHigh);

        // 播放器选项
        ttVideoEngine.setIntOption(4, 2);
        ttVideoEngine.setIntOption(8, 1);
        // The mute preference is read once, when the engine is created.
        ttVideoEngine.setIntOption(7, ThemeConfig.getInstance().isMuteEnabled() ? 1 : 0);
        ttVideoEngine.setIntOption(216, 1);
        ttVideoEngine.setIntOption(204, 1);

        ttVideoEngine.setLooping(true);
        ttVideoEngine.setIntOption(160, 1);
        ttVideoEngine.setIntOption(21, 1);
        ttVideoEngine.setNetworkClient(new OkHttpNetClient());
        ttVideoEngine.setSubTag("feedcoop");
        return ttVideoEngine;
    }
}
