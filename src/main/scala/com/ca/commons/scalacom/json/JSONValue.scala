package com.ca.commons.scalacom.json

import java.io.{PrintWriter, StringWriter}
import java.text.DateFormat
import java.util.{Date, Locale}

/**
 * Describes the possible types of JSON values
 */
sealed abstract class JSONValue {
	
	/**
	 * Returns a string representation of this JSON object
	 *
	 * @return This object as a string
	 */
	override def toString(): String = {
		// 300 is only the starting buffer capacity; StringWriter grows it for longer output.
		val sw = new StringWriter(300)
		val pw = new PrintWriter(sw)
		JSON.shallowPrint(this, pw)
		// Closing the PrintWriter flushes anything it buffered into the StringWriter; reading sw
		// before this could return partial text.
		pw.close()
		sw.toString
	}
	
	/**
	 * Extracts the numeric value if this is a JSONNumber
	 *
	 * @return This object's numeric value
	 */
	def number = this match {
		// Only a JSONNumber yields Some; a JSONString holding digits or a JSONBoolean is not
		// converted and gives None.
		case JSONNumber(value) => Some(value)
		case _ => None
	}
	
	/**
	 * Extracts the boolean value if this is a JSONBoolean
	 *
	 * @return This object's boolean value
	 */
	def boolean = this match {
		// Only a JSONBoolean yields Some; values such as the string "true" or the number 1 give
		// None.
		case JSONBoolean(value) => Some(value)
		case _ => None
	}
	
	/**
	 * Extracts the string value if this is a JSONString
	 *
	 * @return This object's string value
	 */
	def string = this match {
		// A JSONString built around a null String gives Some(null), not None, so callers cannot
		// treat Some as a guarantee of a non-null value.
		case JSONString(value) => Some(value)
		case _ => None
	}
	
	/**
	 * Determines if this is a JSONNull
	 *
	 * @return Whether this JSON value represents null
	 */
	def `null` = JSONNull == this
}

/**
 * Represents a JSON numeric value
 *
 * @param value The value represented
 */
final case class JSONNumber(value: Double) extends JSONValue

/**
 * Represents a JSON boolean value
 *
 * @param booleanValue The value represented
 */
final case class JSONBoolean(booleanValue: Boolean) extends JSONValue

/**
 * Represents a JSON string value
 *
 * @param stringValue The value represented
 */
final case class JSONString(stringValue: String) extends JSONValue

/**
 * Represents a JSON object value
 *
 * @param objectValue A map defining the object value
 */
final case class JSONObject(objectValue: Map[String, JSONValue]) extends JSONValue with ((String) => Option[JSONValue]) {
	
	/**
	 * Returns the JSON value bound to the specified name, if any
	 *
	 * @param name The name in the object to retrieve
	 * @return The object bound to the specified value
	 */
	def apply(name: String) = objectValue.get(name)

	// Function1's "<function1>" would otherwise win over JSONValue's JSON text.
	override def toString() = super[JSONValue].toString
	
	/**
	 * Extracts the numeric value if the value for the specified name is a JSONNumber
	 *
	 * @param name The name to look for
	 * @return This object's numeric value
	 */
	def number(name: String) = objectValue.get(name) flatMap (_.number)
	
	/**
	 * Extracts the boolean value if the value for the specified name is a JSONBoolean
	 *
	 * @param name The name to look for
	 * @return This object's boolean value
	 */
	def boolean(name: String) = objectValue.get(name) flatMap (_.boolean)
	
	/**
	 * Extracts the string value if the value for the specified name is a JSONString
	 *
	 * @param name The name to look for
	 * @return This object's string value
	 */
	def string(name: String) = objectValue.get(name) flatMap (_.string)
	
	/**
	 * Extracts the map value if the value for the specified name is a JSONObject
	 *
	 * @param name The name to look for
	 * @return This object's map value
	 */
	def `object`(name: String) =
		// A missing name gives None here, just as a value of another type does, so callers cannot
		// tell the two cases apart.
		objectValue.get(name) match {
			// Only a JSONObject value yields Some, and it carries the inner Map rather than the
			// JSONObject, so nested lookups must go through objectValue directly. A missing name
			// and a value of any other type both give None.
			case Some(JSONObject(value)) => Some(value)
			case _ => None
		}
}

/**
 * Companion to the JSONObject class
 */
object JSONObject {
	/**
	 * Creates a new JSONObject from the specified bindings
	 *
	 * @param contents One or more bindings containing values for the object
	 */
	def apply(contents: (String, JSONValue)*) = new JSONObject(Map(contents: _*))
}

/**
 * Represents a JSON array value
 *
 * @param listValue The array represented
 */
final case class JSONArray(listValue: IndexedSeq[JSONValue]) extends JSONValue

/**
 * Represents a null JSON value
 */
case object JSONNull extends JSONValue

/**
 * Contains utility definitions for JSONValues
 */
object JSONValue {
	/**
	 * Implicitly converts an int to a JSONNumber
	 *
	 * @param n The number to convert
	 * @return The converted number
	 */
	implicit def fromInt(n: Int) = JSONNumber(n.asInstanceOf[Double])
	
	/**
	 * Implicitly converts a long to a JSONNumber
	 *
	 * @param n The number to convert
	 * @return The converted number
	 */
	implicit def fromLong(n: Long) = JSONNumber(n.asInstanceOf[Double])
	
	/**
	 * Implicitly converts a float to a JSONNumber
	 *
	 * @param n The number to convert
	 * @return The converted number
	 */
	implicit def fromFloat(n: Float) = JSONNumber(n.asInstanceOf[Double])
	
	/**
	 * Implicitly converts a double to a JSONNumber
	 *
	 * @param n The number to convert
	 * @return The converted number
	 */
	implicit def fromDouble(n: Double) = JSONNumber(n)
	
	/**
	 * Implicitly converts a boolean to a JSONBoolean
	 *
	 * @param b The boolean to convert
	 * @return The converted boolean
	 */
	implicit def fromBoolean(b: Boolean) = if (b) JSON.TRUE else JSON.FALSE
	
	/**
	 * Implicitly converts a string to a JSONString
	 *
	 * @param s The string to convert
	 * @return The converted string
	 */
	implicit def fromString(s: String) = JSONString(s)
	
	/**
	 * Implicitly converts a map to a JSONObject
	 *
	 * @param m The map to convert
	 * @return The converted map
	 */
	implicit def fromMap(m: Map[String, JSONValue]) = JSONObject(m)
	
	/**
	 * Implicitly converts an indexed sequence to a JSONArray
	 *
	 * @param l The seq to convert
	 * @return The converted seq
	 */
	implicit def fromSeq(l: IndexedSeq[JSONValue]) = JSONArray(l)
	
	/**
	 * The date format used to convert between JSON strings and timestamps
	 */
	private[json]
	def dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US)
	
	/**
	 * Converts a UTC timestamp to a JSON string
	 *
	 * @param date The timestamp to convert
	 * @return A JSONString representing the date
	 */
	def fromTimestamp(date: Long) = JSONString(dateFormat.format(new Date(date)))
}
