/*
 * Checks the XSD date, time and duration validators against accepted and rejected lexical forms,
 * including fractional seconds and zone offsets.
 */
package com.ca.commons.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XSDDateTimeUtilTest {

    /** The lexical forms of xs:dateTime, xs:date, xs:time and xs:duration, with and without zones. */
    @Test
    public void dateTimeForms() {
        assertTrue(XSDDateTimeUtil.isDateTime("2024-02-29T13:45:00.125+05:30"));
        assertTrue(XSDDateTimeUtil.isDateTime("2024-02-29T13:45:00Z"));
        // A space in place of the T separator is rejected.
        assertFalse(XSDDateTimeUtil.isDateTime("2024-02-29 13:45:00"));
        assertTrue(XSDDateTimeUtil.isDate("2024-02-29-08:00"));
        assertFalse(XSDDateTimeUtil.isDate("24-02-29"));
        assertTrue(XSDDateTimeUtil.isTime("23:59:59.5"));
        // Seconds are required, so hours and minutes alone fail.
        assertFalse(XSDDateTimeUtil.isTime("23:59"));
        assertTrue(XSDDateTimeUtil.isDuration("-P1Y2M3DT4H5M6.7S"));
        assertTrue(XSDDateTimeUtil.isDuration("PT30M"));
        // Hours need the T designator, so P1H is rejected.
        assertFalse(XSDDateTimeUtil.isDuration("P1H"));
    }
}
