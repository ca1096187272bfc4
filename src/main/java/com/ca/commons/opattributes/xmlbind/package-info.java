/**
 * Places this package's XML elements, nested ones included, in one shared namespace.
 */
@XmlSchema(namespace = "http://www.ca.com/xml/commons/opattributes", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.opattributes.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
