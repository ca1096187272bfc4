/*
 * Reads keys from a primary Properties and falls back to a defaults Properties, returning them as
 * strings, numbers or booleans. String and number lookups throw IllegalArgumentException when
 * neither source yields a usable value. An unparsable primary number is logged and replaced by its
 * default.
 */
package com.ca.commons.util;

import com.ca.commons.text.StringUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * This wrapper class simplifies retrieval of {@link Properties} values, falling
 * back to a set of default properties when a key is missing or invalid.
 */
public final class PropertyParser {

    private final Properties props;
    private final Properties defaultProps;

    private final Logger logger;

    @NotNull
    public static PropertyParser parser(@NotNull final Properties props, @NotNull final Properties defaultProps, @NotNull final Logger logger) {
        return new PropertyParser(props, defaultProps, logger);
    }

    /**
     * Numbers are read with US conventions, so "1,500" parses to 1500 and "2.5" to a fractional
     * value; NumberFormat.parse reads a leading numeric prefix, so "12abc" yields 12.
     */
    private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);


    private PropertyParser (
            @NotNull final Properties props,
            @NotNull final Properties defaultProps,
            @NotNull final Logger logger) {

        this.props = props;
        this.defaultProps = defaultProps;
        this.logger = logger;
    }


    @NotNull
    public String getProperty(@NotNull final String key) {

        String value = props.getProperty(key);

        // Defaults are read only when props lacks the key entirely.
        if (value == null)
            value = defaultProps.getProperty(key);

        if (value == null)
            throw new IllegalArgumentException(String.format("Key '%s' not found in properties or defaults", key));

        return value;
    }

    @NotNull
    public Number parseNumber(@NotNull final String key) {

        String value = props.getProperty(key);

        try {
            if (value != null)
                return numberFormat.parse(value);
        } catch (ParseException e) {
            // A bad primary value is not fatal: it is logged at config level and the default is
            // tried instead, e.g. "abc" with default "10" yields 10.
            logger.config(String.format("Value specified for key '%s' is not a valid number: '%s'", key, value));
        }

        String defaultValue = defaultProps.getProperty(key);

        if (defaultValue == null)
            throw new IllegalArgumentException(String.format("Key '%s' not found in properties or defaults", key));

        try {
            // A default that is present but unparsable is an error, since there is nothing further
            // to fall back to.
            return numberFormat.parse(defaultValue);
        } catch (ParseException e) {
            throw new IllegalArgumentException(String.format("Default value for key '%s' is '%s', which is not a valid number", key, defaultValue));
        }
    }

    public int parseInt(@NotNull final String key) {
        // Narrows through intValue, so a parsed 2.9 becomes 2.
        return parseNumber(key).intValue();
    }

    public long parseLong(@NotNull final String key) {
        return parseNumber(key).longValue();
    }

    public boolean parseBoolean(@NotNull final String key) {

        String value = props.getProperty(key);

        // Unlike the other getters, this one throws nothing itself when both sources lack the key;
        // the null is passed on to StringUtil.isTrue.
        if (value == null) value = defaultProps.getProperty(key);

        return StringUtil.isTrue(value);
    }

}
