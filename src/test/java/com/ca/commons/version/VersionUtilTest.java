/*
 * Checks that the version properties resource holds a dotted numeric product version and that the
 * build property matches it. It also checks how getVersionMajorMinor splits a version.
 */
package com.ca.commons.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class VersionUtilTest {

    /** The shipped /version_info.properties carries the project's version, split at its last dot. */
    @Test
    public void productVersion() {
        Properties props = VersionUtil.getVersionProperties();
        String version = props.getProperty(VersionUtil.PROP_PRODUCT_VERSION);
        assertTrue(version, version.matches("\\d+(\\.\\d+)+.*"));
        assertEquals(version, props.getProperty(VersionUtil.PROP_PRODUCT_BUILD));
        // For 1.2.3 the expected pair is {"1.2", "3"}: everything before the last dot, then the
        // rest.
        int dot = version.lastIndexOf('.');
        assertArrayEquals(new String[] {version.substring(0, dot), version.substring(dot + 1)},
                VersionUtil.getVersionMajorMinor(VersionUtil.PROP_PRODUCT_VERSION));
        // An unknown key yields {"0", "0"}.
        assertArrayEquals(new String[] {"0", "0"}, VersionUtil.getVersionMajorMinor("no.such.key"));
    }
}
