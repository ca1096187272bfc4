/**
 * JAXB binding of the DSML v2 filter. Local elements carry the DSML namespace too.
 */
@XmlSchema(namespace = "urn:oasis:names:tc:DSML:2:0:core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ca.commons.jndi.dsml.xmlbind;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
