package com.ca.commons.datamodel.scaladm

import com.ca.commons.datamodel.DataModelBuilderFactory
import java.io.ByteArrayOutputStream
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class DataModelScalaProcTest {
  @Test
  def testProgramReadsAndMarshalsBack() {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(TestProgram.test())
    val text = out.toString("UTF-8")
    assertTrue(text, text.startsWith("ActiveDirectory\n"))
    assertTrue(text, text.contains("<strValue>Come together with your hands</strValue>"))
    assertTrue(text, text.contains("<class name=\"new\"/></namespace></model>"))
  }

  @Test
  def scalaSourceBuildsADataModel() {
    val words = "hands & feet"
    val src = new DataModelScalaProc("scala") {
      protected def readXML() =
        <model xmlns="http://www.ca.com/xml/commons/datamodel"><namespace name="AD"><class name="Acct">
          <metadata name="m"><value><strValue>{words}</strValue></value></metadata>
          <property name="p"><metadata name="flag"><value><boolValue>true</boolValue></value></metadata></property>
        </class></namespace></model>
    }
    val builder = DataModelBuilderFactory.getBuilder()
    builder.mergeFragment(src)
    val model = builder.getDataModel
    assertEquals(StringValue(words), Value.fromJava(model.getDataModelClass("AD.Acct").mdValue("m").get))
    assertEquals(BooleanValue(true), Value.fromJava(model.getDataModelProperty("AD.Acct.p").mdValue("flag").get))
  }
}
