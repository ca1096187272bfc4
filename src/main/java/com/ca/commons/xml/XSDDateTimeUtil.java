package com.ca.commons.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Supports validation of xsd:dateTime/Date/Time/Duration formats, and split into component matching groups.
 */
public abstract class XSDDateTimeUtil {

    /** Base timezone spec (Z, +hh:mm, -hh:mm). */
    public final static String TZ_SPEC = "(Z|[+\\-]\\d\\d:\\d\\d)";

    /**
     * Group 1 runs up to the seconds, group 2 holds the fraction with its dot, and group 3 holds
     * the timezone. Only the digit layout is checked, never the ranges, so month 99 matches.
     */
    public final static Pattern DATE_TIME_PATTERN = Pattern.compile("(\\d\\d\\d\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?"+TZ_SPEC+"?");

    public final static Pattern DATE_PATTERN = Pattern.compile("(\\d\\d\\d\\d-\\d\\d-\\d\\d)"+TZ_SPEC+"?");

    /**
     * For "12:30:00.5Z", group 1 is "12:30:00", group 2 is ".5" and group 3 is "Z".
     */
    public final static Pattern TIME_PATTERN = Pattern.compile("(\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?"+TZ_SPEC+"?");

    /**
     * Groups: 1 sign, 2 years, 3 months, 4 days, 5 the whole T part, 6 hours, 7 minutes, 8
     * seconds. "P1Y2MT3H" sets group 2 to "1Y", group 3 to "2M" and group 6 to "3H".
     */
    public final static Pattern DURATION_PATTERN = Pattern.compile("([+\\-])?P(?=\\d|T\\d)(\\d+Y)?(\\d+M)?(\\d+D)?(T(?=\\d)(\\d+H)?(\\d+M)?(\\d+(?:\\.\\d+)?S)?)?");

    /**
     *
     * @param value
     * @return <code>true</code> if value is in DateTime format.
     * @see #DATE_TIME_PATTERN
     */
    public static boolean isDateTime(final String value) {
        // matches() requires the whole string to fit; a null value throws NullPointerException.
        return DATE_TIME_PATTERN.matcher(value).matches();
    }

    /**
     *
     * @param value
     * @return <code>true</code> if value is in Date format.
     * @see #DATE_PATTERN
     */
    public static boolean isDate(final String value) {
        return DATE_PATTERN.matcher(value).matches();
    }

    /**
     *
     * @param value
     * @return <code>true</code> if value is in Time format.
     * @see #TIME_PATTERN
     */
    public static boolean isTime(final String value) {
        return TIME_PATTERN.matcher(value).matches();
    }

    /**
     *
     * @param value
     * @return <code>true</code> if value is in Duration format.
     * @see #DURATION_PATTERN
     */
    public static boolean isDuration(final String value) {
        return DURATION_PATTERN.matcher(value).matches();
    }

    /*
	 * DateTime
	 * 
	 * - Matcher is returned for control over matched groups used by callers.
	 */
    public static Matcher matchDateTime(String value) {
        // The matcher has not been run yet; call matches() before reading groups, or group()
        // throws IllegalStateException.
        return DATE_TIME_PATTERN.matcher(value);
    }

    /**
	 * Date
	 * 
	 * - Matcher is returned for control over matched groups used by callers.
	 */
    public static Matcher matchDate(String value) {
        return DATE_PATTERN.matcher(value);
    }

    /**
	 * Time
	 * 
	 * - Matcher is returned for control over matched groups used by callers.
	 */
    public static Matcher matchTime(String value) {
        return TIME_PATTERN.matcher(value);
    }

    /**
	 * Duration
	 * 
	 * - Matcher is returned for control over matched groups used by callers.
	 */
    public static Matcher matchDuration(String value) {
        return DURATION_PATTERN.matcher(value);
    }
}
