package com.bravavik.android.segment;

import com.bravavik.android.cell.Cell;
import com.bravavik.android.cell.Mark;

import java.util.Objects;

/**
 * An immutable triple of two cells and a mark, where second may be null.
 */
public final class Segment {

    private final Cell first;
    private final Cell second;
    private final Mark extra;

    public Segment(Cell first, Cell second, Mark extra) {
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    public Mark getExtra() {
        return extra;
    }

    public Cell getFirst() {
        return first;
    }

    public Cell getSecond() {
        return second;
    }

    public boolean isSecondNull() {
        return second == null;
    }

    /**
     * All three fields take part, and null fields are compared through Objects.equals.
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

    @Override
    public int hashCode() {
        // XOR keeps hashCode consistent with equals. Swapping first and second gives the same
        // hash, and two cells with equal hashes cancel out to zero.
        return Objects.hashCode(first) ^
                Objects.hashCode(second) ^
                Objects.hashCode(extra);
    }

    @Override
    public String toString() {
        // A null extra prints as "null", while the cells use their own toString.
        return "[ " + first + " , " + second + " : " + (extra == null ? "null" : extra.getValue()) + " ]";
    }

}
