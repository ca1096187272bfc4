/*
 * Defines an immutable, sealed hierarchy of values, each with a display type name, and converts
 * Java data model values into it. The implicit conversion in the Value companion dispatches on the
 * Java value's type tag. It recurses into sequences, sets and map entries, so nested values become
 * nested case classes, and it throws UnsupportedOperationException for any other tag.
 * SimpleValueString turns the scalar cases back into strings for pattern matching, quoting the
 * text-like ones. It yields None for maps, multi values, dates, durations and binaries.
 */
package com.ca.commons.datamodel.scaladm

import com.ca.commons.scalacom.ByteData
import com.ca.commons.datamodel
import javax.xml.datatype.Duration
import TimestampType.{TimestampType, Both, Time, Date}

/**
 * Immutable Scala based representation of a Data Model Value
 */
sealed abstract class Value { val typeName : String }

/**
 * The type name embeds the mime type, so "image/png" gives "Binary[image/png]".
 */
final case class BinaryValue(mimeType : String, data : ByteData) extends Value {
  val typeName = "Binary[%s]".format(mimeType)
}

final case class BooleanValue(boolean : Boolean) extends Value {
  val typeName = "Boolean"
}

final case class CompoundValue(className : String, namespaceName : Option[String]) extends Value {
  val typeName = "Compound"
}

/**
 * date holds epoch milliseconds as returned by java.util.Date.getTime, and the auxiliary
 * constructors default the kind to Both or take the millis from a Date.
 */
final case class DateTimeValue(date : Long, timestampType : TimestampType) extends Value {
  def this(date : Long) = this(date, Both)
  def this(date : java.util.Date, timestampType : TimestampType) = this(date.getTime, timestampType)
  def toDate = new java.util.Date(date)
  val typeName = timestampType match {
    case Time ⇒ "Time"
    case Date ⇒ "Date"
    case Both ⇒ "Timestamp"
  }
}

final case class DoubleValue(double : Double) extends Value {
  val typeName = "Double"
}

final case class DurationValue(duration : Duration) extends Value {
  val typeName = "Duration"
}

/**
 * The type name is built from the definition name, which fromJava sets to "**unknown**" when the
 * enum has no definition.
 */
final case class EnumValue(value : String, definition :  String) extends Value {
  val typeName = "Enum[%s]".format(definition)
}

final case class FlexiValue(flexiType : String, value : String) extends Value {
  val typeName = "Flexi[%s]".format(flexiType)
}

final case class FloatValue(float : Float) extends Value {
  val typeName = "Float"
}

final case class IntValue(int : Int) extends Value {
  val typeName = "Int"
}

final case class LongValue(long : Long) extends Value {
  val typeName = "Long"
}

/**
 * Keys and values are both Values, so a converted map may be keyed by any value case.
 */
final case class MapValue[K <: Value, V <: Value](values : Map[K, V]) extends Value {
  val typeName = "Map"
}

/**
 * One class serves ordered and unordered collections: the sequence flag only chooses between
 * "Sequence" and "Set", and elements are held as a List either way.
 */
final case class MultiValue[A <: Value](sequence : Boolean, values : List[A]) extends Value {
  val typeName = if (sequence) "Sequence" else "Set"
}

final case class StringValue(string : String) extends Value {
  val typeName = "String"
}

/**
 * Supplies the kinds stored in DateTimeValue, and the TimestampType alias names the enumeration's
 * value type for importers.
 */
object TimestampType extends Enumeration {
  type TimestampType = Value
  val Both, Time, Date = Value
}

object Value {

  /**
   * Being implicit, it lets a DataModelValue be passed wherever a Value is expected.
   */
  implicit def fromJava(v: datamodel.DataModelValue): Value = {
    import datamodel.{DataModelType ⇒ DMT}
    v.getType match {
      case DMT.BOOL ⇒
        BooleanValue(v.getBool)
      case DMT.INT ⇒
        IntValue(v.getInt)
      case DMT.DBL ⇒
        DoubleValue(v.getDbl)
      case DMT.STR ⇒
        StringValue(v.getStr)
      case DMT.DATE ⇒
        DateTimeValue(v.getDate.getTime, Date)
      case DMT.TIME ⇒
        DateTimeValue(v.getTime.getTime, Time)
      case DMT.ENUM ⇒
        val e = v.getEnum
        // Option guards a null enum definition, which falls back to the "**unknown**" name.
        EnumValue(e.getName, Option(e.getEnumDef).map(_.getName).getOrElse("**unknown**"))
      case DMT.FLEXI_STR ⇒
        FlexiValue(v.getFlexiStr.getType, v.getFlexiStr.getValue)
      case DMT.SEQ ⇒
        import collection.JavaConversions._
        // JavaConversions lets the Java collection use toList, and each element is converted
        // through fromJava again.
        MultiValue(true, v.getSeq.toList.map(fromJava(_)))
      case DMT.SET ⇒
        import collection.JavaConversions._
        MultiValue(false, v.getSet.toList.map(fromJava(_)))
      case DMT.LONG ⇒
        LongValue(v.getLong)
      case DMT.DATE_TIME ⇒
        DateTimeValue(v.getDateTime.getTime, Both)
      case DMT.FLOAT ⇒
        FloatValue(v.getFloat)
      case DMT.DURATION ⇒
        DurationValue(v.getDuration)
      case DMT.BINARY ⇒
        BinaryValue(v.getBinary.getMimeType, ByteData.wrap(v.getBinary.getValue))
      case DMT.MAP ⇒
        import collection.JavaConversions._
        // Both halves of every pair are converted recursively, and Map(entries: _*) keeps the last
        // value when two keys convert equal.
        val entries = v.getMap.getValues.toList.map(Function.tupled((k : datamodel.DataModelValue, v : datamodel.DataModelValue) ⇒ (fromJava(k), fromJava(v))))
        MapValue(Map(entries: _*))
      case DMT.COMPOUND_VALUE_CLASS_REF ⇒
        val compound = v.getCompoundValueClassRef
        // A null namespace becomes None, which SimpleValueString renders as the bare class name.
        CompoundValue(compound.getValue, Option(compound.getNamespace))
      case t ⇒
        throw new UnsupportedOperationException("DataModelType %s is not currently supported for Scala conversion".format(t))
    }
  }

}

/**
 * Extractor for simple values as String. <code>Some(String)</code> is returned for BooleanValue,
 * IntValue, DoubleValue, StringValue, EnumValue, FlexiValue, LongValue, FloatValue and CompoundValue,
 * otherwise <code>None</code> is returned.
 */
object SimpleValueString {
  /**
   * The text is inserted unchanged between double quotes, so abc becomes "abc".
   */
  private[this] def quote(s : String) = Some("\"%s\"".format(s))
  def unapply(v : Value): Option[String] = {
    v match {
      case b : BooleanValue ⇒
        Some(b.boolean.toString)
      case i : IntValue ⇒
        Some(i.int.toString)
      case d : DoubleValue ⇒
        Some(d.double.toString)
      case s : StringValue ⇒
        quote(s.string)
      case e : EnumValue ⇒
        quote(e.value)
      case f : FlexiValue ⇒
        quote(f.value)
      case l: LongValue ⇒
        Some(l.long.toString)
      case f : FloatValue ⇒
        Some(f.float.toString)
      case c : CompoundValue ⇒
        // namespace.class, or the bare class name when there is no namespace.
        Some(c.namespaceName.map(_ + "." + c.className).getOrElse(c.className))
      case _ ⇒
        None
    }
  }
}
