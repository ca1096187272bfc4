package com.ca.commons.scalacom.xml

import javax.xml.bind.JAXBContext
import javax.xml.stream.XMLStreamConstants.{COMMENT, END_ELEMENT, PROCESSING_INSTRUCTION, START_ELEMENT}
import javax.xml.bind.annotation._
import org.junit.Assert.assertEquals
import org.junit.Test

@XmlRootElement(name = "item", namespace = "urn:t")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbItem {
  @XmlAttribute var name : String = _
  @XmlAttribute(namespace = "urn:o") var other : String = _
  @XmlElement(name = "note", namespace = "urn:t") var notes : java.util.List[String] = new java.util.ArrayList[String]
}

class StaxStreamReaderTest {
  @Test
  def jaxbReadsAScalaElement() {
    val embedded = "b"
    val xml = <t:item xmlns:t="urn:t" xmlns:o="urn:o" name="n1" o:other="o1"><!-- skipped -->
        <t:note>a &amp; {embedded}</t:note><?keep this?><t:note><![CDATA[<c>]]></t:note></t:item>
    val item = JAXBContext.newInstance(classOf[JaxbItem]).createUnmarshaller().unmarshal(StaxStreamReader(xml), classOf[JaxbItem]).getValue
    assertEquals(("n1", "o1"), (item.name, item.other))
    assertEquals(java.util.Arrays.asList("a & b", "<c>"), item.notes)
    val r = StaxStreamReader(<a><?keep this?><!--c--></a>)
    r.next()
    assertEquals((PROCESSING_INSTRUCTION, "keep", "this"), (r.next(), r.getPITarget, r.getPIData))
    assertEquals((COMMENT, "c"), (r.next(), r.getText))
  }

  @Test
  def elementTextAndTagsOfAnElementWithAttributes() {
    val r = StaxStreamReader(<a xmlns:p="urn:p" x="1"><b y="2">hi</b><c/></a>)
    assertEquals(START_ELEMENT, r.next())
    assertEquals((START_ELEMENT, "b"), (r.nextTag(), r.getLocalName))
    assertEquals("hi", r.getElementText)
    assertEquals((END_ELEMENT, "b"), (r.getEventType, r.getLocalName))
    assertEquals((START_ELEMENT, "c"), (r.nextTag(), r.getLocalName))
    assertEquals(END_ELEMENT, r.nextTag())
    assertEquals((END_ELEMENT, "a", 1, "p"), (r.nextTag(), r.getLocalName, r.getNamespaceCount, r.getNamespacePrefix(0)))
  }
}
