package com.ca.commons.net;

import java.util.StringTokenizer;

/**
 * Identifies the range(s) in a HTTP range request. Supports multiple byte ranges.
 */
public final class ByteRange {
    private final int length;

    private int[] startOffsets;
    private int[] endOffsets;

    private int totalRangeLength = 0;
    private int numRanges = 0;

    /**
     * Constructor that accepts the entity length and the range request string.
     *
     * @param rangeString String from the Range: header in the HTTP request
     * @param entityLength entity length(byte-size/character-length or whatever) of the object
     * being transferred
     */
    public ByteRange(final String rangeString, final int entityLength) {
        length = entityLength;
        parseRangeString(rangeString);
    }

    private void parseRangeString(final String rangeStr) {
        StringTokenizer token = new StringTokenizer(rangeStr, ",");

        // Both arrays are sized by every comma-separated entry, including entries dropped below.
        // Only indexes below numRanges are filled.
        startOffsets = new int[token.countTokens()];
        endOffsets = new int[token.countTokens()];
        numRanges = 0;

        while (token.hasMoreElements()) {
            String s = token.nextToken();
            int dashIndex = s.indexOf('-');
            // An entry with no dash is ignored and adds nothing to the range count or total.
            if (dashIndex < 0) {
                continue;
            }
            boolean startPresent = true;
            boolean endPresent = true;
            int start = 0;
            // If the end is absent it stays at the last offset; a blank or non-numeric part counts
            // as absent.
            int end = length - 1;
            try {
                start = Integer.parseInt(s.substring(0, dashIndex).trim());
            } catch (NumberFormatException e) {
                startPresent = false;
            }
            try {
                end = Integer.parseInt(s.substring(dashIndex + 1).trim());
            } catch (NumberFormatException e) {
                endPresent = false;
            }
            // This is a suffix range asking for the last N units. With length 10000, "-500" gives
            // 9500-9999 and adds 500. An N above the length is cut to the whole entity, so
            // "-20000" gives 0-9999.
            if (!startPresent && endPresent) { // -<end bytes>
                if (end > length) {
                    end = length;
                }
                startOffsets[numRanges] = length - end;
                endOffsets[numRanges++] = length - 1;
                totalRangeLength += end;
            } else if (startPresent && !endPresent && start < length) { // <start byte>-
                startOffsets[numRanges] = start;
                endOffsets[numRanges++] = length - 1;
                totalRangeLength += length - start;
            } else if (startPresent && endPresent && end >= start && start < length) { // <start byte> - <end byte>
                if (end >= length) {
                    end = length - 1;
                }
                startOffsets[numRanges] = start;
                endOffsets[numRanges++] = end;
                totalRangeLength += end - start + 1;
            }
        }
    }

    /**
     * Returns the number of ranges in the Range request
     *
     * @return The number of ranges in the request.
     */
    public int getNumberRanges() {
        return numRanges;
    }

    /**
     * You should be using {@link #getRangeLength(int)}
     * @param rangeNumber A value from 0 to getNumberRanges()-1
     * @return Start offset of the range
     */
    public int getStartOffset(int rangeNumber) {
        // Only the upper bound is checked here; a negative index fails on the array access itself
        // with the same exception type.
        if (rangeNumber < numRanges) {
            return startOffsets[rangeNumber];
        } else {
            throw new ArrayIndexOutOfBoundsException(rangeNumber);
        }
    }

    /**
     * You should be using {@link #getRangeLength(int)}
     * @param rangeNumber A value from 0 to getNumberRanges()-1
     * @return End offset of the range
     */
    public int getEndOffset(int rangeNumber) {
        if (rangeNumber < numRanges) {
            return endOffsets[rangeNumber];
        } else {
            throw new ArrayIndexOutOfBoundsException(rangeNumber);
        }
    }

    /**
     * @return The sum of bytes/characters asked for in the ranges
     */
    public int getTotalRangeLength() {
        return totalRangeLength;
    }

    /**
     * Content-Range header for a particular range.
     * @param rangeNumber A value from 0 to getNumberRanges()-1
     * @return A corresponding Content-Range header
     */
    public String getContentRangeHeader(int rangeNumber) {
        if (rangeNumber < numRanges) {
            // For example, this gives "bytes 9500-9999/10000".
            return "bytes " + startOffsets[rangeNumber] + '-' + endOffsets[rangeNumber] + '/' + length;
        } else {
            throw new ArrayIndexOutOfBoundsException(rangeNumber);
        }
    }

    /**
     * Length of the identified range.
     * @param rangeNumber A value from 0 to getNumberRanges()-1
     * @return Length of the identified range.
     */
    public int getRangeLength(int rangeNumber) {
        if (rangeNumber < numRanges) {
            // Offsets are inclusive, hence the +1.
            return endOffsets[rangeNumber] - startOffsets[rangeNumber] + 1;
        } else {
            throw new ArrayIndexOutOfBoundsException(rangeNumber);
        }
    }

    /**
     * Prints the ranges parsed from a range string and an entity length.
     *
     * @param argv command-line: range string, entity length
     */
    public static void main(final String[] argv) {
        ByteRange br = new ByteRange(argv[0], Integer.parseInt(argv[1]));
        for (int i = 0; i < br.getNumberRanges(); i++) {
            System.out.println("Range " + i + ": " + br.getStartOffset(i) + '-' + br.getEndOffset(i));
        }
        System.out.println("Total range length = " + br.getTotalRangeLength());
    }

}
