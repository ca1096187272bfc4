/**
 * Puts this package's JAXB types in one namespace with qualified local elements.
 */
@XmlSchema(namespace = "http://www.ca.com/xml/commons/datamodel", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
