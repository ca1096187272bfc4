package com.ca.commons.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers that the library logs to.
 */
public final class LogUtil {

    private LogUtil() {}

    /**
     * @param name The logger's name, a class name or a category.
     * @return The logger of that name.
     */
    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    /**
     * @param cl The class that logs.
     * @return The logger named after the class.
     */
    public static Logger getLogger(Class<?> cl) {
        return getLogger(cl.getName());
    }
}
