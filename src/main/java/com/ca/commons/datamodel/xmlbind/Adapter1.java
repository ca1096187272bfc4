package com.ca.commons.datamodel.xmlbind;

import java.util.Calendar;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import com.ca.commons.xml.XSDDateTimeUtil;

/**
 * Converts xs:dateTime text to a Calendar and back.
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

    /** Text that ends in a zone. */
    private static final Pattern ZONED = Pattern.compile(".*" + XSDDateTimeUtil.TZ_SPEC);

    public Calendar unmarshal(String value) {
        return DatatypeConverter.parseDateTime(utc(value));
    }

    /**
     * Text without a zone is read as UTC, as DataModelValue formats it, not in the JVM's zone; the
     * date, dateTime and time adapters all go through here.
     */
    static String utc(String value) {
        return ZONED.matcher(value.trim()).matches() ? value : value.trim() + "Z";
    }

    public String marshal(Calendar value) {
        return value == null ? null : DatatypeConverter.printDateTime(value);
    }
}
