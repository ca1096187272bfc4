package com.ca.commons.scalacom.json

import org.junit.Assert.assertEquals
import org.junit.Test

import JSONValue._

class JSONTest {
  @Test
  def printsOneLevelDeep() {
    val nested = JSONObject("a" -> fromInt(1))
    val arr = JSONArray(Vector(nested, JSONArray(Vector()), fromString("q\"\\\n\u0001"), fromBoolean(false), JSONNull, fromDouble(3.14159265)))
    assertEquals("[ <OBJECT…>, <ARRAY…>, \"q\\\"\\\\\\n\\u0001\", false, null, 3.14159265 ]", arr.toString)
    assertEquals("[ ]", JSONArray(Vector()).toString)
    assertEquals("{ }", JSONObject().toString)
  }

  @Test
  def objectPrintsAsJsonNotAsFunction() {
    assertEquals("""{ "k": "v", "arr": <ARRAY…> }""", JSONObject("k" -> fromString("v"), "arr" -> JSONArray(Vector())).toString)
  }
}
