/*
 * Immutable value holding two data characters and a finder pattern, any of which may be null, with
 * equality by position.
 */
package com.bravavik.android.segment;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

public final class Segment {

    private final DataCharacter first;
    private final DataCharacter second;
    private final FinderPattern extra;

    public Segment(DataCharacter first, DataCharacter second, FinderPattern extra) {
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    public FinderPattern getExtra() {
        return extra;
    }

    public DataCharacter getFirst() {
        return first;
    }

    public DataCharacter getSecond() {
        return second;
    }

    public boolean isSecondNull() {
        return second == null;
    }

    /**
     * Fields are compared in position with Objects.equals, so a null field equals a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Segment)) {
            return false;
        }
        Segment other = (Segment) o;
        return Objects.equals(first, other.first) &&
                Objects.equals(second, other.second) &&
                Objects.equals(extra, other.extra);
    }

    /**
     * XOR combines the field hashes, so segments with the same characters swapped hash alike even
     * though they are not equal.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(first) ^
                Objects.hashCode(second) ^
                Objects.hashCode(extra);
    }

    /**
     * Prints the pattern's value, or the text null when no pattern is set.
     */
    @Override
    public String toString() {
        return "[ " + first + " , " + second + " : " + (extra == null ? "null" : extra.getValue()) + " ]";
    }

}
