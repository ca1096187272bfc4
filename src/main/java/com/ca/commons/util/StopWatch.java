/*
 * Records wall-clock milliseconds in two ways: mark closes a labelled interval running from the
 * previous mark, and startRecord/stopRecord pairs add to a per-label running total. start and
 * previousMark are the two time origins; reset clears both collections and restarts both origins.
 * Each label's record must alternate start then stop.
 */
package com.ca.commons.util;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is meant to enable quick performance measurements
 * by recording system time when asked to do so.
 *
 * Consider the following code:
 * <pre class="prettyprint">
 * void printAll(List&lt;Integer&gt; data, PrintWriter out) {
 *     StopWatch timer = new StopWatch();
 *
 *     for(Integer i : data) {
 *         timer.startRecord("calculation");
 *         doCalculation(i);
 *         timer.stopRecord("calculation");
 *
 *         timer.mark(i.toString());
 *     }
 *
 *     timer.printIntervals(out);
 *     out.println("Time taken for calculations = " + timer.getTotal("calculation"));
 * }
 * </pre>
 */
public final class StopWatch {

    /**
     * Origin for elapsed; moved only by the constructor and reset.
     */
    private long start;
    private long previousMark;
    private final List<Interval> intervals;
    private final Map<String, Record> totals;

    public StopWatch() {
        intervals = new ArrayList<Interval>(20);
        totals = new HashMap<String, Record>(5);
        start = previousMark = System.currentTimeMillis();
    }

    public void reset() {
        intervals.clear();
        totals.clear();
        start = previousMark = System.currentTimeMillis();
    }

    public long elapsed() {
        return System.currentTimeMillis() - start;
    }

    public long elapsedSinceMark() {
        return System.currentTimeMillis() - previousMark;
    }

    public long mark() {
        // The default label is the interval count, so the first unlabelled mark is "0" and the
        // next "1"; after clearIntervals numbering restarts at 0.
        return mark(String.valueOf(intervals.size()));
    }

    public long mark(String label) {
        long now = System.currentTimeMillis();
        // Example: marks at 1000 and 1250 ms record 250 for the second, and previousMark becomes
        // 1250.
        long elapsed = now - previousMark;
        previousMark = now;
        intervals.add(new Interval(elapsed, label));
        return elapsed;
    }

    public long startRecord(String label) {
        // A label's Record is created on first use and kept, so repeated start/stop pairs
        // accumulate into one total.
        Record rec = totals.get(label);   // see if the label exists in the table.
        if (rec == null) {
            rec = new Record();
            totals.put(label, rec);
        }
        return rec.start();
    }

    public long stopRecord(String label) {
        // A label never passed to startRecord has no Record, so rec is null here and the call
        // throws NullPointerException.
        Record rec = totals.get(label);
        return rec.stop();
    }

    public long getTotal(String label) {
        Record rec = totals.get(label);
        if (rec == null) {
            // An unknown label reports zero instead of failing, unlike stopRecord.
            return 0;
        }
        return rec.getTotal();
    }

    public List<Interval> getIntervals() {
        // Returns a copy, so callers cannot change the stored intervals.
        return new ArrayList<Interval>(intervals);
    }

    public void printIntervals(PrintWriter writer) {
        // Uses the default locale's integer grouping, so 12345 may print as "12,345".
        NumberFormat format = NumberFormat.getIntegerInstance();

        for (Interval interval : getIntervals()) {
            writer.print("Interval ");
            writer.print(interval.getLabel());
            writer.print(" : ");
            writer.print(format.format(interval.getElapsed()));
            writer.println(" ms");
        }
    }

    public void clearIntervals() {
        intervals.clear();
    }

    public static final class Interval {

        private final long elapsed;
        private final String label;

        Interval(long elapsed, String label) {
            if (label == null) {
                throw new NullPointerException("Label string cannot be null");
            }
            this.elapsed = elapsed;
            this.label = label;
        }

        public long getElapsed() {
            return elapsed;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return "Interval \"" + label + "\" time elapsed = " + elapsed + " ms";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Interval)) return false;

            Interval interval = (Interval) o;

            if (elapsed != interval.elapsed) return false;
            if (!label.equals(interval.label)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit elapsed into 32 bits by XOR of its halves, the same way
            // Long.hashCode does.
            int result = (int) (elapsed ^ (elapsed >>> 32));
            result = 29 * result + label.hashCode();
            return result;
        }
    }

    private static final class Record {

        private long startTime;
        private long total;

        private Record() {
            startTime = 0;
            total = 0;
        }

        long start() {
            // A startTime of 0 means not running; with assertions on, starting a label that is
            // already running fails here.
            assert startTime == 0;
            return (startTime = System.currentTimeMillis());
        }

        long stop() {
            assert startTime > 0;
            long interval = System.currentTimeMillis() - startTime;
            total += interval;
            // Resetting to 0 marks the record idle, so the next start passes its assertion.
            startTime = 0;
            return interval;
        }

        long getTotal() {
            return total;
        }
    }
}
