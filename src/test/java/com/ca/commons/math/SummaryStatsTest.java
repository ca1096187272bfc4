/*
 * Checks SummaryStats' count, sum, mean, sample variance, standard deviation, extremes and kept
 * values, once on eight values with a null skipped and once on a single value.
 */
package com.ca.commons.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SummaryStatsTest {

    /** Count, sum, mean, sample variance and extremes, with nulls skipped and values kept on request. */
    @Test
    public void summaryStatistics() {
        SummaryStats stats = new SummaryStats(true);
        stats.addValues(2, 4, 4, 4);
        // The null is skipped, leaving 2,4,4,4,5,5,7,9: sum 40, mean 5, squared deviations
        // 9+1+1+1+0+0+4+16 = 32, divided by n−1 = 7.
        stats.addValues(Arrays.asList(5, null, 5, 7, 9));
        assertEquals(8, stats.getCount());
        assertEquals(40.0, stats.getSum(), 1e-9);
        assertEquals(5.0, stats.getMean(), 1e-9);
        assertEquals(32.0 / 7, stats.getVariance(), 1e-9);
        assertEquals(Math.sqrt(32.0 / 7), stats.getStandardDev(), 1e-9);
        assertEquals(2.0, stats.getMinimum(), 0);
        assertEquals(9.0, stats.getMaximum(), 0);
        // Index 6 is the seventh value kept in insertion order, 7.
        assertEquals(7.0, stats.getValue(6), 0);

        SummaryStats one = new SummaryStats();
        one.addValues(3);
        // With a single value n−1 is zero, and the variance is NaN.
        assertTrue(Double.isNaN(one.getVariance()));
        assertEquals(0, one.getValues().size());
    }
}
