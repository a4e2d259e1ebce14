/*
 * Keeps at most one prefetched video item, both in memory and in a preferences store, for 30
 * minutes. The lazily created singleton restores a non-expired stored entry in its constructor,
 * re-parsing the saved Base64 JSON and handing the item to VideoEngineManager. preload() fetches a
 * new item only when there is no valid cache and no fetch in flight, then saves it in both places.
 * takeCachedVideo() hands the item out once and clears both copies.
 */
package com.bravavik.android.draw;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.bravavik.android.digg.FeedLoader;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.player2.VideoEngineManager;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.utils.JsonUtil;
import com.bravavik.android.utils.PrefsStore;

import org.json.JSONObject;

public class VideoPreloader {

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    private static volatile VideoPreloader instance;

    private PrefsStore store;

    /**
     * In-memory item and its expiry in epoch milliseconds; expireTime 0 means there is no valid
     * cache.
     */
    private NewsItem cachedVideo;
    /**
     * Set while a fetch is in flight so preload() does not start another one.
     */
    private boolean loading = false;
    private long expireTime = 0;

    public static VideoPreloader getInstance() {
        if (instance == null) {
            synchronized (VideoPreloader.class) {
                if (instance == null) {
                    instance = new VideoPreloader();
                }
            }
        }
        return instance;
    }

    private VideoPreloader() {
        store = PrefsStore.open("dpsdk_preload");

        try {
            long ts = store.getLong("time");
            // A missing or past timestamp means the stored entry has expired: the store is wiped
            // and nothing is restored.
            if (ts <= 0 || System.currentTimeMillis() >= ts) {
                store.clear();
                expireTime = 0;
            } else {
                String cache = store.getString("data");
                if (!TextUtils.isEmpty(cache)) {
                    // The stored data is the Base64 of the item's raw JSON, decoded and parsed
                    // back into an item.
                    byte[] decode = Base64.decode(cache, Base64.DEFAULT);
                    JSONObject object = JsonUtil.parseObject(new String(decode));
                    if (object != null) {
                        cachedVideo = FeedLoader.parseItem(object);
                        expireTime = ts;

                        VideoEngineManager.addTask(cachedVideo, 800 * 1024L);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while reading or parsing drops the stored entry instead of failing
            // construction.
            store.clear();
            expireTime = 0;
        }
    }

    public void preload() {
        // Nothing to do while a valid cached item exists.
        if (cachedVideo != null && expireTime > 0 && System.currentTimeMillis() < expireTime) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.getInstance().fetchDetailDraw(new Callback2<FeedResponse>() {
            @Override
            public void onFailure(int code, String message, @Nullable FeedResponse response) {
                loading = false;
            }

            @Override
            public void onSuccess(FeedResponse response) {
                loading = false;
                // Only a successful, non-empty response is used, and only its first item is kept.
                if (response != null && response.isSuccess() && response.getItems() != null && !response.getItems().isEmpty()) {
                    try {
                        // The raw JSON of that item is what gets stored, so the constructor can
                        // rebuild it with FeedLoader.parseItem after a restart.
                        JSONObject firstObject = response.getRawItems().optJSONObject(0);
                        if (firstObject == null) {
                            return;
                        }
                        cachedVideo = response.getItems().get(0);
                        if (cachedVideo == null) {
                            return;
                        }
                        // 30 * 60 * 1000 = 1,800,000 ms, so the entry expires 30 minutes after the
                        // fetch completes; the same value is saved under time.
                        expireTime = System.currentTimeMillis() + 30 * 60 * 1000;
                        store.putString("data", Base64.encodeToString(firstObject.toString().getBytes(), Base64.DEFAULT));
                        store.putLong("time", expireTime);

                        VideoEngineManager.addTask(cachedVideo, 800 * 1024L);
                    } catch (Throwable t) {
                    }
                }
            }
        });
    }

    @Nullable
    public NewsItem takeCachedVideo() {
        // The item is handed out at most once: memory and store are cleared before returning, so a
        // second call returns null until preload() succeeds again.
        if (cachedVideo != null && expireTime > 0 && System.currentTimeMillis() < expireTime) {
            NewsItem item = cachedVideo;
            cachedVideo = null;
            expireTime = 0;
            store.clear();
            return item;
        }
        return null;
    }

}
