package com.ca.commons.datamodel.xmlbind;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts xs:time text to a Calendar and back.
 */
public class Adapter3 extends XmlAdapter<String, Calendar> {

    public Calendar unmarshal(String value) {
        // Text without a zone is read as UTC (Adapter1.utc).
        return DatatypeConverter.parseTime(Adapter1.utc(value));
    }

    public String marshal(Calendar value) {
        return value == null ? null : DatatypeConverter.printTime(value);
    }
}
