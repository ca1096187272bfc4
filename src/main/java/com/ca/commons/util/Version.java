package com.ca.commons.util;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class describes a "smart" version class that can compare versions.
 */
public final class Version implements Comparable<Version>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds a single component 0 with STATUS_NONE, so it compares equal to versions parsed from
     * "0" or "0.0.0".
     */
    public static final Version ZERO = new Version();

    /**
     * compareTo orders these by their numeric value, so with equal numbers RELEASE > GAMMA > BETA
     * > ALPHA > NONE.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_ALPHA = 0;
    public static final int STATUS_BETA = 1;
    public static final int STATUS_GAMMA = 2;
    public static final int STATUS_RELEASE = 3;

    private final short[] ver;
    private final String verStr;
    private final int status;

    private Version() {
        ver = new short[1];
        ver[0] = 0;
        verStr = "0";
        status = STATUS_NONE;
    }

    /**
     * Creates a version class from a string. The string must use "." to separate
     * version parts (i.e. "1.2.3.4.5")
     * @param versionString The string representing the versions. This is not
     *                      stored so it can be garbage collected once the
     *                      version class is created.
     */
    public Version(@NotNull String versionString) {
        this(versionString, STATUS_NONE);
    }

    /**
     * Creates a version class from a string. The string must use "." to separate
     * version parts (i.e. "1.2.3.4.5")
     * @param versionString The string representing the versions. This is not
     *                      stored so it can be garbage collected once the
     *                      version class is created.
     * @param status        The status to attach to this version.
     */
    public Version(@NotNull String versionString, int status) {
        // StringTokenizer skips empty tokens, so "1..2" parses as 1.2. Each part must fit in a
        // short, or parseShort throws NumberFormatException.
        StringTokenizer token = new StringTokenizer(versionString, ".");
        int numTrailingZeros = 0;
        short v[] = new short[token.countTokens()];
        int i = 0;
        while (token.hasMoreElements()) {
            v[i] = Short.parseShort(token.nextToken());
            // A non-zero part resets the count, so only zeros at the end remain counted. For
            // "1.0.2.0.0" the count ends at 2, giving ver [1, 0, 2].
            if (v[i] == 0)
                numTrailingZeros += 1;
            else
                numTrailingZeros = 0;
            i++;
        }

        int finalLen = v.length - numTrailingZeros;
        // An empty or all-zero string becomes the single component 0, so ver never has zero length
        // here.
        if (finalLen <= 0) {
            ver = new short[1];
            ver[0] = 0;
            verStr = "0";
        } else {
            ver = new short[finalLen];
            System.arraycopy(v, 0, ver, 0, finalLen);
            // The text is rebuilt from the parsed numbers, so "01.2.0" is stored as "1.2".
            StringBuilder s = new StringBuilder(versionString.length());
            s.append(ver[0]);
            for (int i1 = 1; i1 < ver.length; i1++)
                s.append('.').append(ver[i1]);
            verStr = s.toString();
        }

        // Checked after parsing, so a malformed string fails first. Valid statuses run from
        // STATUS_NONE to STATUS_RELEASE.
        if (status < STATUS_NONE || status > STATUS_RELEASE)
            throw new IllegalArgumentException("The specified value of status '" +
                    status + "' is not valid");

        this.status = status;
    }

    /**
     * Creates a version class from an array of shorts. Each element in the
     * array represents a version component in the array.
     * @param verComponents The array containing version components. This is
     *                      not stored so it can be garbage collected once the
     *                      version class is created.
     */
    public Version(@NotNull short[] verComponents) {
        this(verComponents, STATUS_NONE);
    }

    /**
     * Creates a version class from an array of shorts. Each element in the
     * array represents a version component in the array.
     * @param verComponents The array containing version components. This is
     *                      not stored so it can be garbage collected once the
     *                      version class is created.
     * @param status        The status to attach to this version.
     */
    public Version(@NotNull short[] verComponents, int status) {
        // Strips trailing zeros, so {1, 2, 0, 0} is stored as "1.2", but keeps the first
        // component, so {0} is stored as "0" like the string "0".
        int length = verComponents.length;
        // strip trailing zero components only
        for (int i = length - 1; i > 0 && verComponents[i] == 0; i--)
            length--;

        ver = new short[length];
        System.arraycopy(verComponents, 0, ver, 0, length);
        // Sized on a guess of four characters per component.
        StringBuilder s = new StringBuilder(length * 4);
        s.append(ver[0]);
        for (int i = 1; i < length; i++)
            s.append('.').append(ver[i]);
        verStr = s.toString();
        this.status = status;
    }

    public int size() {
        return ver.length;
    }

    /**
     * index must be in 0 .. size() - 1.
     */
    public int getVersionComponent(int index) {
        return ver[index];
    }

    public int getStatus() {
        return status;
    }

    @NotNull
    public String toString() {
        return verStr;
    }

    @NotNull
    public String toString(int minComponents) {
        if (minComponents <= ver.length)
            return verStr;
        else {
            StringBuilder sb = new StringBuilder(verStr.length() + minComponents * 2);
            sb.append(verStr);
            for (int i = 0; i < minComponents - ver.length; i++)
                sb.append(".0");

            return sb.toString();
        }
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        Version v;

        // allows comparison for strings containing versions
        if (obj instanceof String)
            v = new Version(obj.toString());
        else if (obj instanceof Version)
            v = (Version) obj;
        else
            return false;
        return compareTo(v) == 0;
    }

    public int hashCode() {
        // Uses the normalized text, so versions built from "1.0" and "1" share a hash.
        return toString().hashCode();
    }

    /**
     * Compares this version to a specified version. The number of components
     * need not be the same. The following example should help explain this:
     * <p/>
     * "1.1.1" < "1.1.2", "2.1.1" > "1.8.9", "1.0.0" == "1.0" etc.
     * <p/>
     * If the components are equal, the status codes are compared.
     * @param v The version to compare.
     * @return positive if the other is "smaller" than us, negative if the other
     *         is "larger" than us, and 0 if the other is equal to us.
     */
    public int compareTo(@Nullable Version v) {
        // Null sorts below every version.
        if (v == null)
            return 1;
        else {
            // A component the other version lacks counts as 0.
            for (int i = 0; i < ver.length; i++) {
                int verPart = 0;
                if (v.ver.length > i)
                    verPart = v.ver[i];

                if (ver[i] < verPart)
                    return -1;
                else if (ver[i] > verPart)
                    return 1;
            }

            // Extra components in v always end in a non-zero part, because trailing zeros are
            // stripped, so v is larger. Status is compared only when all numbers match.
            if (v.ver.length > ver.length) return -1;
            else if (status > v.status) return 1;
            else if (status < v.status) return -1;
            else return 0;
        }
    }

    public boolean greaterOrEqual(@Nullable Version v) {
        return compareTo(v) >= 0;
    }

    public boolean greater(@Nullable Version v) {
        return compareTo(v) > 0;
    }

    public boolean lessOrEqual(@Nullable Version v) {
        return compareTo(v) <= 0;
    }

    public boolean less(@Nullable Version v) {
        return compareTo(v) < 0;
    }
}
