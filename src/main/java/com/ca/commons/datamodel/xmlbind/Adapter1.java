package com.ca.commons.datamodel.xmlbind;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts xs:dateTime text to a Calendar and back.
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

    public Calendar unmarshal(String value) {
        // Text without a zone is read as UTC, as DataModelValue formats it, not in the JVM's zone.
        return DatatypeConverter.parseDateTime(value.trim().matches(".*(Z|[+-]\\d\\d:\\d\\d)") ? value : value.trim() + "Z");
    }

    public String marshal(Calendar value) {
        return value == null ? null : DatatypeConverter.printDateTime(value);
    }
}
