/**
 * Puts this package's XML elements in one namespace, with local element names qualified by it.
 */
@XmlSchema(namespace = "http://www.ca.com/xml/commons/beans/metadata", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.beans.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
