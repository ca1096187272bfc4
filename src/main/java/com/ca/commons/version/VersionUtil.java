package com.ca.commons.version;

import com.ca.commons.logging.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class VersionUtil {

    /** Logger. */
    public final static Logger LOGGER = LogUtil.getLogger(VersionUtil.class.getName());

    /** Property identifying product version. */
    public final static String PROP_PRODUCT_VERSION = "ca.about.product.version";

    /** Property identifying product build. */
    public final static String PROP_PRODUCT_BUILD = "ca.about.product.build";

    /** Version info filename, resolved from the classpath root. */
    protected final static String VERSION_INFO_FILE = '/' + "version_info.properties";

    /** Singleton properties from version_info.properties file. */
    private static Properties versionProperties;

    /**
     *
     *
     * @return properties if successful getting the properties, otherwise null.
     */
    public static synchronized Properties getVersionProperties() {
        // The field is assigned only after the file has been read successfully.
        if (versionProperties != null) {
            // Share the singleton properties.
            return versionProperties;
        }
        Properties props = new Properties();
        InputStream ins = VersionUtil.class.getResourceAsStream(VERSION_INFO_FILE);
        if (ins != null) {
            try {
                props.load(ins);
                versionProperties = props;
                return versionProperties;
            }
            catch (IOException e) {
                LOGGER.log(Level.SEVERE, "failed loading '" + VERSION_INFO_FILE + "'", e);
                return null;
            }
            finally {
                try {
                    ins.close();
                }
                catch (IOException e) {
                    LOGGER.log(Level.FINE, "failed closing '" + VERSION_INFO_FILE + "'", e);
                }
            }
        }
        // No file found.
        LOGGER.info("could not resolve file '" + VERSION_INFO_FILE + "'");
        return null;
    }

    /**
     *
     *
     * @param key
     * @return the matching property key value <code>MAJOR.MINOR</code> decimal numbers pieces individual elements or {MAJOR,MINOR}.
     */
    public static String[] getVersionMajorMinor(String key) {
        Properties props = getVersionProperties();
        if (props != null) {
            String version = props.getProperty(key);
            if (version != null) {
                // The split is at the last dot, so "1.2.3" gives {"1.2", "3"} and "4.10" gives
                // {"4", "10"}.
                int lastDot = version.lastIndexOf('.');
                if (lastDot != -1) {
                    return new String[] {version.substring(0, lastDot), version.substring(lastDot + 1)};
                }
                LOGGER.log(Level.SEVERE, "failed parsing '" + key + "' property value '" + version + "' in file '" + VERSION_INFO_FILE + "'");
            }
        }
        // A missing file, a missing key or a value without a dot all yield {"0", "0"}; callers
        // never get null.
        return new String[] {"0", "0"};
    }
}
