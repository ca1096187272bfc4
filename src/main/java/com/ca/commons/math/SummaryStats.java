package com.ca.commons.math;

import com.ca.commons.util.CACollections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  A helper class for calculating summary statistics.
 *
 */
public final class SummaryStats {
    // running mean and variance are updated incrementally as each value is added

    private double mean = 0.0;
    private double varianceSum = 0.0;
    /**
     * Starting at the extreme opposite values lets the first added value replace both min and max;
     * with no values added they keep these starting values.
     */
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;
    private int count = 0;
    private double sum = 0.0;
    private final List<Double> values;

    /** Cosntruct a SummaryStats object that does NOT retain the input values. */
    public SummaryStats() {
        this(false);
    }

    /**
     * Construct a SummaryStats object.
     * @param retainValues if true, then a list of all values added (in addValues methods)
     * will be stored in this object and can be retrieved with the getValues() methods.
     * This is usefull for later sorting or other analysis of the data, but a by-product
     * is a large memory overhead.
     */
    public SummaryStats(final boolean retainValues) {
        if (retainValues) {
            values = new ArrayList<Double>(50);
        } else {
            values = CACollections.trashList();
        }
    }

    private void addValue(double val) {
        min = Math.min(val, min);
        max = Math.max(val, max);

        // Only values that reach here are counted. Nulls skipped by the Iterable overload never
        // change count, sum or the mean.
        count++;
        sum += val;

        //calculate the variance and mean
        final double delta = val - mean;
        // This is Welford's update. delta uses the mean from before this value, while the next
        // line uses the updated mean. For 2 then 4: the mean goes 2 then 3, and varianceSum goes 0
        // then 0 + 2*(4-3) = 2.
        mean += (delta / count);
        varianceSum += delta * (val - mean);

        // This runs for both constructor choices; the list picked in the constructor decides what
        // is kept.
        values.add(val);
    }

    /**
     * Adds a set of values that will be included in the calculations.
     * Values are presumed to be non-null (i.e. primitive double values).
     *
     * @param vals a number of Double values
     */
    public void addValues(final double... vals) {
        for (final double v : vals) {
            addValue(v);
        }
    }

    /**
     * Adds a set of values that will be included in the calculations.
     * Values are expected to be non-null. Null values will be ignored.
     *
     * @param vals a list of Double values
     */
    public void addValues(final Iterable<? extends Number> vals) {
        for (Number o : vals) {
            if (o != null) {
                addValue(o.doubleValue());
            }
        }
    }

    /** The sum of all values (if any) added. */
    public double getSum() {
        return sum;
    }

    /** The variance of all values (if any) added. */
    public double getVariance() {
        // Dividing by count - 1 gives the sample variance, so 2 and 4 give 2/1 = 2. With a single
        // value this is 0/0, which is NaN.
        return varianceSum / (count - 1);
    }

    /** The square root of the variance. */
    public double getStandardDev() {
        return Math.sqrt(getVariance());
    }

    /** The average of all values (if any) added. */
    public double getMean() {
        return mean;
    }

    /** The number values included in the calculations. */
    public int getCount() {
        return count;
    }

    /** The min value of all values added (Double.MAX_VALUE if none were added). */
    public double getMinimum() {
        return min;
    }

    /** The max value of all values added (-Double.MAX_VALUE if none were added). */
    public double getMaximum() {
        return max;
    }

    /**
     * Returns an unmodifiable list of all values included in the calculations.
     *
     * WARNING: the list is only filled if you passed retainValues=true to the constructor
     */
    public List<Double> getValues() {
        return Collections.unmodifiableList(values);
    }

    /**
     * Returns the value at offset <code>index</code>, in the order the values were added.
     *
     * WARNING: values are only available if you passed retainValues=true to the constructor
     */
    public double getValue(final int index) {
        return values.get(index);
    }
}
