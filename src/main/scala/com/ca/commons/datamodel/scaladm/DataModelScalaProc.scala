/*
 * Subclasses supply the model as a Scala XML element through readXML, which readJaxbModelImpl
 * streams through a StAX reader into JAXB to get a ModelType.
 */
package com.ca.commons.datamodel.scaladm

import com.ca.commons.datamodel._

import com.ca.commons.datamodel.xmlbind.ModelType

import com.ca.commons.scalacom.xml.StaxStreamReader

import scala.xml.{Elem}

abstract class DataModelScalaProc(name : String) extends DataModelSource(name) {
  import javax.xml.bind.JAXBElement

  /**
   * Final, so subclasses choose only where the XML comes from, not how it is bound.
   */
  override final protected def readJaxbModelImpl(): ModelType = {
    val xml : Elem = readXML();
    val reader = StaxStreamReader(xml)
    val top : JAXBElement[ModelType] = JAXBHelper.createUnmarshaller().unmarshal(reader, classOf[ModelType])
    return top.getValue();
  }

  protected def readXML() : Elem;
}
