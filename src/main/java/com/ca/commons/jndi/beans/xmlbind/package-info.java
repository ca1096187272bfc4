/**
 * Gives this package's JAXB classes one default namespace and namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
