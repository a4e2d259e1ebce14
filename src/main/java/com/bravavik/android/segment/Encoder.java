/*
 * Packs a list of segments into a bit sequence of 12-bit fields, highest bit first: the first
 * segment contributes only its second character, and each later segment its first and, when
 * present, its second.
 */
package com.bravavik.android.segment;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.DataCharacter;

import java.util.List;

public final class Encoder {

    private Encoder() {
    }

    /**
     * 将段列表编码为位序列，每个值按 12 位从高位到低位写入
     */
    public static BitArray encode(List<Segment> segmentList) {
        // Two fields per segment, minus the skipped first one; a null second on the last segment
        // removes one more. For example, three segments ending in a null second give 6-1-1=4
        // fields, so 48 bits.
        int count = (segmentList.size() << 1) - 1;
        // The list must be non-empty, and its first segment must have a second character.
        Segment lastSegment = segmentList.get(segmentList.size() - 1);
        if (lastSegment.getSecond() == null) {
            count--;
        }
        BitArray sequence = new BitArray(count * 12);
        int offset = 0;
        DataCharacter cell = segmentList.get(0).getSecond();
        for (int i = 11; i >= 0; --i) {
            if ((cell.getValue() & (1 << i)) != 0) {
                sequence.set(offset);
            }
            ++offset;
        }
        for (int i = 1; i < segmentList.size(); ++i) {
            Segment segment = segmentList.get(i);
            cell = segment.getFirst();
            for (int j = 11; j >= 0; --j) {
                if ((cell.getValue() & (1 << j)) != 0) {
                    sequence.set(offset);
                }
                ++offset;
            }

            if (segment.getSecond() != null) {
                cell = segment.getSecond();
                for (int j = 11; j >= 0; --j) {
                    if ((cell.getValue() & (1 << j)) != 0) {
                        sequence.set(offset);
                    }
                    ++offset;
                }
            }
        }
        return sequence;
    }

}
