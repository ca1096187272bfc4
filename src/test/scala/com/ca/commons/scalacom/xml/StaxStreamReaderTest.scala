package com.ca.commons.scalacom.xml

import javax.xml.bind.JAXBContext
import javax.xml.stream.XMLStreamConstants.{COMMENT, PROCESSING_INSTRUCTION}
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
}
