package com.ca.commons.util;

import java.util.Arrays;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**<p>
 * This class is used to generate prime numbers. The calculation is done with a sieve stored in a
 * {@code boolean}[] array, and the values returned are derived from this array. The array is
 * expanded on demand. Primes greater than 500000 cannot be generated.</p>
 */
public final class Primes {

    /**
     * The sieve is built up to this bound at class load.
     */
    private static final int MIN_PRIME = 2048;
    private static final int MAX_PRIME = 500_000;

    private Primes() {}

    private static boolean[] pool = null;
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    static {
        expand(MIN_PRIME);
    }

    /**
     * Returns all primes less than {@code n}.  This can be useful when modulus hashing.
     *
     * @param n The exclusive upper bound.
     * @return  An array of primes.
     */
    public static int[] getPrimes(final int n) {
        int[] temp = null;
        int tempIndex = 0;
        // May throw IllegalArgumentException above MAX_PRIME. It must run before the read lock is
        // taken, because a ReentrantReadWriteLock read lock cannot be upgraded to the write lock.
        expand(n);              // n is limited to MAX_PRIME by this method
        try {
            lock.readLock().lock();

            temp = new int[pool.length];
            // n is exclusive: getPrimes(10) gives 2, 3, 5, 7.
            for (int i = 0; i < n; i++) {
                if (pool[i]) {
                    temp[tempIndex++] = i;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        int[] result = new int[tempIndex];      // allocate an exact-size array
        System.arraycopy(temp, 0, result, 0, result.length);
        return result;
    }

    public static int getNextPrime(final int n) {

        for (int i = n; i < Integer.MAX_VALUE; i++) {
            boolean expandNeeded;
            try {
                lock.readLock().lock();

                // Read under the lock because expand may replace pool concurrently.
                expandNeeded = i >= pool.length;
            } finally {
                lock.readLock().unlock();
            }

            if (expandNeeded) {
                // Grows generously to avoid an expand per step, but not past MAX_PRIME. Example:
                // length 2049, i = 2049 gives max(3073, 8196) = 8196. expand throws only once i
                // itself exceeds MAX_PRIME.
                expand(Math.max(i, Math.min(Math.max(i * 3 / 2, pool.length << 2), MAX_PRIME)));
            }

            try {
                lock.readLock().lock();

                // pool only ever grows, so i is still in range after the locks were released.
                if (pool[i]) {
                    return i;
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        assert false;
        return -1;
    }

    private static void expand(final int max) {
        if (max > MAX_PRIME) {
            throw new IllegalArgumentException("Cannot generate primes greater than " + MAX_PRIME);
        }

        lock.writeLock().lock();
        try {
            // Re-checked under the write lock. Another thread may already have grown the pool, and
            // then nothing is done.
            if (pool == null || max >= pool.length) {
                final boolean[] newPool = new boolean[max + 1];
                final int start;
                if (pool != null) {
                    System.arraycopy(pool, 0, newPool, 0, pool.length);
                    // Entries below the old last slot are kept. Sieving resumes from that slot.
                    start = pool.length - 1;
                } else {
                    start = 3;
                    newPool[0] = false; newPool[1] = false; newPool[2] = true;
                }

                Arrays.fill(newPool, start, max + 1, true);
                // Clears evens from start onward. Adding start % 2 moves an odd start to the next
                // even, e.g. 2049 to 2050.
                for (int i = start + (start % 2); i <= max; i += 2) {
                    newPool[i] = false;
                }

                final int limit = (int)Math.sqrt(max);
                for (int i = 3; i <= limit; i += 2) {
                    if (newPool[i]) {
                        // Starts at the larger of 2i and the multiple of i at or below start, so
                        // only the new range is re-marked. Example: i = 3, start = 2048 gives
                        // 2046.
                        for (int j = Math.max(i << 1, start - (start % i)); j <= max; j += i) {
                            newPool[j] = false;
                        }
                    }
                }
                pool = newPool;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

}
