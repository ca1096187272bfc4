package com.ca.commons.datamodel.xmlbind;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts xs:time text to a Calendar and back.
 */
public class Adapter3 extends XmlAdapter<String, Calendar> {

    public Calendar unmarshal(String value) {
        return DatatypeConverter.parseTime(value);
    }

    public String marshal(Calendar value) {
        return value == null ? null : DatatypeConverter.printTime(value);
    }
}
