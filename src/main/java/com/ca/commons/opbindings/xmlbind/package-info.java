/**
 * Places every JAXB type in this package in one namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://www.ca.com/xml/commons/opbindings", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
