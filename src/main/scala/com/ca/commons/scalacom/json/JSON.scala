package com.ca.commons.scalacom.json

import java.io.PrintWriter

/**
 * Printing of JSONValues and the two boolean values.
 */
object JSON {
	val TRUE = JSONBoolean(true)
	val FALSE = JSONBoolean(false)

	/**
	 * Prints a value on one line, one level deep (numbers with all their digits): the members of an object or array are printed,
	 * but an object or array nested in them shows only as &lt;OBJECT…&gt; or &lt;ARRAY…&gt;, e.g.
	 * { "a": 1.5, "b": &lt;ARRAY…&gt; }.
	 */
	def shallowPrint(value: JSONValue, pw: PrintWriter) {
		def nested(v: JSONValue) = v match {
			case _: JSONObject => pw.print("<OBJECT\u2026>")
			case _: JSONArray => pw.print("<ARRAY\u2026>")
			case _ => shallowPrint(v, pw)
		}
		value match {
			case JSONObject(members) =>
				pw.print("{ ")
				var sep = ""
				for ((name, v) <- members) {
					pw.print(sep)
					printString(name, pw)
					pw.print(": ")
					nested(v)
					sep = ", "
				}
				pw.print(if (members.isEmpty) "}" else " }")
			case JSONArray(values) =>
				pw.print("[ ")
				var sep = ""
				for (v <- values) {
					pw.print(sep)
					nested(v)
					sep = ", "
				}
				pw.print(if (values.isEmpty) "]" else " ]")
			// The Double's own text keeps every digit, as the Java JSON printer does.
			case JSONNumber(n) => pw.print(n)
			case JSONBoolean(b) => pw.print(b)
			case JSONString(s) => printString(s, pw)
			case JSONNull => pw.print("null")
		}
	}

	/**
	 * Quotes s, escaping quote, backslash and the control characters.
	 */
	private def printString(s: String, pw: PrintWriter) {
		pw.print('"')
		s foreach {
			case c @ ('"' | '\\') => pw.print('\\'); pw.print(c)
			case '\b' => pw.print("\\b")
			case '\f' => pw.print("\\f")
			case '\n' => pw.print("\\n")
			case '\r' => pw.print("\\r")
			case '\t' => pw.print("\\t")
			case c if c <= 0x1f => pw.print("\\u%04x".format(c.toInt))
			case c => pw.print(c)
		}
		pw.print('"')
	}
}
