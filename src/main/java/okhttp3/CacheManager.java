package okhttp3;

import android.content.Context;

import java.io.File;

/**
 * The app's HTTP response cache, an OkHttp {@link Cache} in the cache directory's "http" folder
 * (in OkHttp's package, which can read its entries). RetryInterceptor answers from it when a
 * request keeps failing.
 */
public final class CacheManager {
    private static CacheManager instance;
    private final Cache cache;

    private CacheManager(Context context) {
        cache = new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The stored answer to [request]; null when there is none or it cannot be read. */
    public Response getCache(Request request) {
        try {
            return cache.get(request);
        } catch (Exception e) {
            return null;
        }
    }
}
