/*
 * Records which byte ranges of a source of sourceLength bytes are already cached. They are kept as
 * a list of inclusive intervals, sorted by start and merged whenever one is added. Readers use
 * findIntervalAt, findGap, hasRange and isComplete to decide what still has to be fetched, and
 * those answers rely on addInterval having merged the list first. List access goes through
 * synchronized methods on the same instance. The index is Parcelable: it writes the length and
 * then the intervals, and the Parcel constructor reads them back in that order.
 */
package com.dianping.imagemanager.video.cache.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.util.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class FileCacheIndex implements Parcelable{
    private int sourceLength;//视频文件的完整长度
    /**
     * Invariant after every addInterval: sorted by start, with no two intervals overlapping or
     * touching.
     */
    private LinkedList<Interval> intervals = new LinkedList<Interval>();//已缓存视频文件中已完整的byte区间位置

    public FileCacheIndex(int length) {
        this.sourceLength = length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceLength);
        // Order must match the Parcel constructor: length first, then the interval list.
        dest.writeTypedList(intervals);
        LogUtils.log("FileCacheIndex", "write To Parcel: sourceLength=" + sourceLength + " " + describeIntervals());
    }

    //编写parse实现，返回自定义类
    public static final Creator<FileCacheIndex> CREATOR = new Creator<FileCacheIndex>() {

        @Override
        public FileCacheIndex createFromParcel(Parcel source) {
            //读取顺序和序列化时的顺序一致
            return new FileCacheIndex(source);
        }

        @Override
        public FileCacheIndex[] newArray(int size) {
            return new FileCacheIndex[size];
        }

    };

    public FileCacheIndex(Parcel source) {
        sourceLength = source.readInt();
        // intervals is already an empty list here, since field initializers run before the
        // constructor body.
        source.readTypedList(intervals, Interval.CREATOR);
        LogUtils.log("FileCacheIndex", "Create from Parcel: sourceLength=" + sourceLength + " " + describeIntervals());
    }

    public synchronized void addInterval(Interval interval) {
        intervals.add(interval);
        // Replaces the list with a merged copy. The merge may widen an existing Interval in place,
        // so Interval objects held elsewhere, including the one passed in, can change.
        intervals = mergeIntervals();
    }

    /**
     * 合并
     * @return
     */
    private synchronized LinkedList<Interval> mergeIntervals() {
        LinkedList<Interval> merged = new LinkedList<Interval>();
        if(intervals != null && intervals.size() >= 1){
            // Sorting by start lets one pass merge, since any interval that can join the current
            // run starts no later than the next one.
            Collections.sort(intervals);
            Interval last = null;
            for(Interval curr : intervals){
                // A new run starts only when at least one byte is missing between the run and
                // curr. For example, [0,9] then [10,19] merge to [0,19] because 9+1 is not below
                // 10, while [0,9] then [12,20] stay apart.
                if(last == null || last.end + 1 < curr.start){
                    merged.add(curr);
                } else {
                    if(last.end < curr.end) {
                        last.end = curr.end;
                    }
                    // Keeping last pointing at the widened run lets further overlapping intervals
                    // extend it too.
                    curr = last;
                }
                last = curr;
            }
        }
        return merged;
    }

    /**
     * 根据Offset，找到对应的Interval
     * @param offset
     * @return
     */
    public synchronized Interval findIntervalAt(final int offset) {
        if(intervals != null && intervals.size() >= 1) {
            for(Interval interval : intervals){
                // Both bounds are inclusive, so an offset equal to start or end counts as inside.
                if(interval.start <= offset && interval.end >= offset) {
                    return interval;
                }
            }
        }
        return null;
    }

    /**
     * a, cache: | |
     * b, offset at cache start: |^
     * c, offset at cache end: ^|
     * d, offset at middle: |^|
     * e, offset at start of the video: ^^
     * f, offset at end of the video: ^^^
     * @param offset
     * @return
     */
    public synchronized Interval findGap(final int offset) {
        // An offset at or past the source length has nothing left to fetch, so null is returned.
        if (offset < sourceLength) {
            if (intervals == null || intervals.size() < 1) {
                LogUtils.log("FileCacheIndex", "intervals == null || intervals.size() < 1");
                // With nothing cached, the gap is the whole source starting at byte 0.
                return new Interval(0, sourceLength - 1);
            } else {
                LogUtils.log("FileCacheIndex", "offset=" + offset);
                // Starting at -1 lets a gap before the first interval begin at offset. After the
                // loop, length 400 with the last interval ending at 299 and offset 250 gives
                // [300,399], and the result is null once the last interval reaches the final byte.
                int lastEnd = -1;
                for (Interval curr : intervals) {
                    LogUtils.log("FileCacheIndex", "current " + curr.toString());
                    // The first interval starting after offset bounds the gap. With [0,99] and
                    // [200,299] and offset 50, the gap is [100,199], because the max skips past
                    // the end of [0,99].
                    if (curr.start > offset) {
                        return new Interval(Math.max(offset, lastEnd + 1), curr.start - 1);
                    }
                    lastEnd = curr.end;
                }
                //在所有Interval右侧
                return lastEnd >= sourceLength - 1 ? null : new Interval(Math.max(offset, lastEnd + 1), sourceLength - 1);
            }
        }
        return null;
    }

    public synchronized boolean hasRange(final int offset, final int length) {
        if (intervals != null && intervals.size() >= 1) {
            for (Interval interval : intervals) {
                // In sorted order no later interval can start at or before offset, so the search
                // stops.
                if (interval.start > offset) {
                    break;
                }
                // The range covers bytes offset to offset+length-1. For example, offset 100 and
                // length 50 need an interval starting at or before 100 and ending at or after 149.
                if (interval.end >= offset + length - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isComplete() {
        // True only when merging has left a single interval running from byte 0 to the last byte.
        return intervals.size() == 1 && intervals.get(0).start == 0 && intervals.get(0).end == sourceLength - 1;
    }

    private synchronized String describeIntervals() {
        if (intervals == null) {
            return "intervals == null";
        } else if (intervals.size() < 1) {
            return "intervals.size() < 1";
        } else {
            StringBuilder buffer = new StringBuilder();
            buffer.append("intervals:");
            for (Interval interval : intervals) {
                buffer.append("[").append(interval.start).append(",").append(interval.end).append("] ");
            }
            return buffer.toString();
        }
    }

    /**
     * Byte range with inclusive start and end; the fields are public and the merge widens them in
     * place.
     */
    public static class Interval implements Parcelable, Comparable{
        public int start;
        public int end;

        public int length() {
            return end - start + 1;
        }

        public int compareByStart(Interval other) {
            // Orders intervals by start only; compareTo casts, so comparing with a non-Interval
            // throws ClassCastException.
            return this.start - other.start;
        }

        @Override
        public int compareTo(Object another) {
            return compareByStart((Interval) another);
        }

        public Interval(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override public String toString() {
            return "Interval@" + this.hashCode() + "=[" + start + "," + end + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
        }

        //编写parse实现，返回自定义类
        public static final Creator<Interval> CREATOR = new Creator<Interval>() {

            @Override
            public Interval createFromParcel(Parcel source) {
                //读取顺序和序列化时的顺序一致
                return new Interval(source);
            }

            @Override
            public Interval[] newArray(int size) {
                return new Interval[size];
            }

        };

        public Interval(Parcel source) {
            start = source.readInt();
            end = source.readInt();
        }
    }
}
