/*
 * Holds a copied list of segments with a count and a flag; equality uses the list and the flag but
 * ignores the count.
 */
package com.bravavik.android.segment;

import java.util.ArrayList;
import java.util.List;

public final class Sequence {

    private final List<Segment> items;
    private final int count;
    private final boolean used;

    /**
     * The list is copied, so later changes to the caller's list are not seen here.
     */
    public Sequence(List<Segment> segments, int count, boolean used) {
        items = new ArrayList<Segment>(segments);
        this.count = count;
        this.used = used;
    }

    /**
     * 段列表
     */
    public List<Segment> getItems() {
        // Returns the internal list itself, so callers can modify it.
        return items;
    }

    /**
     * 计数
     */
    public int getCount() {
        return count;
    }

    /**
     * 判断段列表是否一致
     */
    public boolean matches(List<Segment> segments) {
        // Compares only the segments, not the flag.
        return items.equals(segments);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Sequence)) {
            return false;
        }
        Sequence other = (Sequence) o;
        return items.equals(other.getItems()) && used == other.used;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(used).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }

}
