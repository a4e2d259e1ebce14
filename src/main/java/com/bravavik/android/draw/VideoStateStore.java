/*
 * Tracks liked ids and watched or unwatched flags in static concurrent collections shared across
 * the process. Ids of zero or below are ignored by every writer and read as false by every query.
 */
package com.bravavik.android.draw;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoStateStore {
    private static final Map<String, Boolean> flagStore = new ConcurrentHashMap<>();
    private static final Set<Long> likedIds = new CopyOnWriteArraySet<>();

    public static void addLikedId(long id) {
        if (id > 0) {
            likedIds.add(id);
        }
    }

    public static void removeLikedId(long id) {
        if (id > 0) {
            likedIds.remove(id);
        }
    }

    public static boolean isLiked(long id) {
        return id > 0 && likedIds.contains(id);
    }

    public static void markWatched(long id) {
        if (id > 0) {
            // Keys are the id as a decimal string for watched and "un" plus the id for unwatched,
            // so id 42 uses "42" and "un42" and both flags can be set at once; flags are only ever
            // set to true and never removed.
            flagStore.put(id + "", true);
        }
    }

    public static void markUnwatched(long id) {
        if (id > 0) {
            flagStore.put("un" + id, true);
        }
    }

    public static boolean isWatched(long id) {
        // The null check comes before unboxing the stored Boolean, so a missing key reads as false
        // instead of throwing.
        return id > 0 && (flagStore.get(id + "") != null && flagStore.get(id + ""));
    }

    public static boolean isUnwatched(long id) {
        return id > 0 && (flagStore.get("un" + id) != null && flagStore.get("un" + id));
    }
}
