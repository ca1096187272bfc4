package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

/**
 * A {@link JNDIBeanPropertyHandler} that transforms Java <code>Number</code>
 * objects to and from attributes containing textual representations of the
 * numeric values.<p>
 * <p/>
 * The numeric type is passed to this class through the <code>numberType</code>
 * property, which should be assigned to one of the type names:
 * <code>byte, short, int, long, float, double</code>.<p>
 * <p/>
 * Number formatting parameters can be set through the
 * <code>minIntegerDigits, maxIntegerDigits, minFractionDigits,
 * maxFractionDigits, useGrouping</code>
 * properties.<p>
 * <p/>
 * Localisation is supported through <code>country</code> parameter, which
 * takes a two-letter ISO country code (e.g. <code>es</code> or
 * <code>me</code>).  The language is always assumed to be English.
 * If not set, the default locale for the Java virtual machine is
 * assumed.
 */

public final class NumberPropertyHandler extends MultiValuedAttribHandler {

    private Locale locale = null;

    private int minInteger, maxInteger, minFraction, maxFraction;

    private boolean useGrouping;

    private int numType = INTEGER;
    /**
     * Only used as distinct labels for numType in the switch; the values carry no other meaning.
     */
    private static final int BYTE = 666;
    private static final int SHORT = 667;
    private static final int INTEGER = 668;
    private static final int LONG = 669;
    private static final int FLOAT = 670;
    private static final int DOUBLE = 671;

    public NumberPropertyHandler() {
    }

    public void init(Properties props) throws JNDIBeanStoreConfigException {

        final String country = props.getProperty("country");
        if (country != null) {
            // Only the country is configurable; the language is fixed to English, so country "DE"
            // gives en_DE.
            locale = new Locale("en", country);
        } else {
            locale = Locale.getDefault();
        }
        // Grouping is off unless configured, so 1234 is written without a grouping separator.
        useGrouping = StringUtil.isTrue(props.getProperty("useGrouping", "false"));

        final String typeName = props.getProperty("numberType", "int");
        // An unrecognised name leaves numType unchanged, which is INTEGER on a fresh handler, and
        // raises no error.
        if (byte.class.getName().equals(typeName)) {
            numType = BYTE;
        } else if (short.class.getName().equals(typeName)) {
            numType = SHORT;
        } else if (int.class.getName().equals(typeName)) {
            numType = INTEGER;
        } else if (long.class.getName().equals(typeName)) {
            numType = LONG;
        } else if (float.class.getName().equals(typeName)) {
            numType = FLOAT;
        } else if (double.class.getName().equals(typeName)) {
            numType = DOUBLE;
        }

        try {
            // -666 marks an unset digit limit. newFormat skips every negative value and keeps the
            // locale default.
            minInteger = Integer.parseInt(props.getProperty("minIntegerDigits", "-666"));
            maxInteger = Integer.parseInt(props.getProperty("maxIntegerDigits", "-666"));
            minFraction = Integer.parseInt(props.getProperty("minFractionDigits", "-666"));
            maxFraction = Integer.parseInt(props.getProperty("maxFractionDigits", "-666"));
        } catch (NumberFormatException e) {
            throw new JNDIBeanStoreConfigException(
                "min/max integer digit parameters must have integer values", e);
        }
    }


    protected Object attrib2Property(final Object attrValue)
        throws JNDIBeanStoreException {

        if (attrValue == null) {
            return null;
        }
        try {
            // parse reads the leading number and ignores trailing text, so "12abc" gives 12. Only
            // text with no leading number raises ParseException.
            final Number n = newFormat().parse(attrValue.toString());
            switch (numType) {
                case BYTE:
                    // Narrowing keeps the low bits without a range check: 300 becomes 44 as a
                    // byte.
                    return n.byteValue();
                case SHORT:
                    return n.shortValue();
                case INTEGER:
                    return n.intValue();
                case LONG:
                    return n.longValue();
                case FLOAT:
                    return n.floatValue();
                case DOUBLE:
                    return n.doubleValue();

                default:
                    assert false : "Can't happen";
                    return 0;
            }
        } catch (ParseException e) {
            throw new JNDIBeanStoreException(
                "Attribute value is not a valid number", e);
        }
    }


    protected Object property2Attrib(final Object propValue)
        throws JNDIBeanStoreException {

        if (propValue instanceof Number) {
            return newFormat().format(propValue);
        }
        try {
            // Non-Number values must be integer text. "1.5" or "abc" fail Long parsing and are
            // reported as non-Number.
            return newFormat().format(new Long(propValue.toString()));
        } catch (NumberFormatException e) {
            throw new JNDIBeanStoreException(
                "Received non-Number object: '" + propValue + '\'');
        }
    }

    /**
     * Returns a number format corresponding to the configured parameters.
     *
     * @return a NumberFormat object configured with the parameters
     * provided to the {@link #init(java.util.Properties)} method.
     */

    private NumberFormat newFormat() {
        // NumberFormat instances are not safe for concurrent use, so a new one is built per call
        // instead of being kept in a field.
        final NumberFormat fmt = NumberFormat.getInstance(locale);
        if (maxInteger >= 0) {
            fmt.setMaximumIntegerDigits(maxInteger);
        }
        if (minInteger >= 0) {
            fmt.setMinimumIntegerDigits(minInteger);
        }
        if (minFraction >= 0) {
            fmt.setMinimumFractionDigits(minFraction);
        }
        if (maxFraction >= 0) {
            fmt.setMaximumFractionDigits(maxFraction);
        }

        fmt.setGroupingUsed(useGrouping);
        return fmt;
    }
}
