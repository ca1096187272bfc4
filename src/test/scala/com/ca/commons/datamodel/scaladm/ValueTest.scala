/*
 * Checks that Value.fromJava turns a DataModelValue of each type into the expected Scala Value,
 * and that the SimpleValueString extractor gives the text of simple values and no match for
 * others.
 */
package com.ca.commons.datamodel.scaladm

import com.ca.commons.datamodel._
import com.ca.commons.datamodel.DataModelType._
import com.ca.commons.datamodel.xmlbind.ClassReference
import org.junit.Assert.assertEquals
import org.junit.Test
import scala.collection.JavaConverters._

class ValueTest {
  /**
   * Builds a DataModelValue straight from a type and a Java object, for the types that have no
   * factory call here.
   */
  private def dv(t : DataModelType, o : AnyRef) = new DataModelValue(t, o)

  @Test
  def javaValuesOfEachTypeConvert() {
    val d = new java.util.Date(1234567890000L)
    val dur = javax.xml.datatype.DatatypeFactory.newInstance.newDuration("P1D")
    val ref = new ClassReference
    ref.setValue("Acct")
    ref.setNamespace("AD")
    val one = DataModelValue.newIntValue(1)
    // Each pair is a Java input and its expected Scala value: DATE and TIME keep the Date's
    // milliseconds and tag them with their TimestampType, while DATE_TIME uses the one-argument
    // constructor, and collections and maps convert each member.
    val cases = List[(DataModelValue, Value)](
      DataModelValue.newBooleanValue(true) -> BooleanValue(true), one -> IntValue(1),
      dv(DBL, Double.box(1.5)) -> DoubleValue(1.5), DataModelValue.newStringValue("s") -> StringValue("s"),
      dv(DATE, d) -> DateTimeValue(d.getTime, TimestampType.Date), dv(TIME, d) -> DateTimeValue(d.getTime, TimestampType.Time),
      dv(DATE_TIME, d) -> new DateTimeValue(d.getTime),
      dv(ENUM, new DataModelEnumValue("RED", 1, null, "Red")) -> EnumValue("RED", "**unknown**"),
      dv(FLEXI_STR, new DataModelFlexiStrValue("DN", "cn=x")) -> FlexiValue("DN", "cn=x"),
      dv(SEQ, new DataModelCollectionValue(true, one, List(one, one).asJava)) -> MultiValue(true, List(IntValue(1), IntValue(1))),
      dv(SET, new DataModelCollectionValue(false, one, List(one).asJava)) -> MultiValue(false, List(IntValue(1))),
      dv(LONG, Long.box(5L)) -> LongValue(5L), dv(FLOAT, Float.box(2.5f)) -> FloatValue(2.5f), dv(DURATION, dur) -> DurationValue(dur),
      dv(MAP, new DataModelMapValue(one, one, Map(one -> DataModelValue.newStringValue("v")).asJava)) -> MapValue(Map(IntValue(1) -> StringValue("v"))),
      dv(COMPOUND_VALUE_CLASS_REF, ref) -> CompoundValue("Acct", Some("AD")))
    // Comparing one pair at a time makes a failure report the expected and actual values for that
    // type.
    for ((java, scala) <- cases)
      assertEquals(scala, Value.fromJava(java))

    // ByteData does not override equals, so the binary case is checked outside the list, by its
    // mime type, its length (3) and the byte at index 1 (2).
    val BinaryValue(mime, data) = Value.fromJava(dv(BINARY, new DataModelBinaryValue("image/png", Array[Byte](1, 2, 3))))
    assertEquals(("image/png", 3, 2.toByte), (mime, data.length, data.asReadOnlyBuffer().get(1)))
  }

  @Test
  def simpleValueStrings() {
    // A namespace is joined to the name with a dot ("AD.Acct"), None leaves the bare name, and a
    // string value comes back quoted.
    val SimpleValueString(qualified) = CompoundValue("Acct", Some("AD"))
    val SimpleValueString(bare) = CompoundValue("Acct", None)
    val SimpleValueString(str) = StringValue("s")
    assertEquals(List("AD.Acct", "Acct", "\"s\""), List(qualified, bare, str))
    assertEquals(None, SimpleValueString.unapply(MultiValue(true, Nil)))
  }
}
