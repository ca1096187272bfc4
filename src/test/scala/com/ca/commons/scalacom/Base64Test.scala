/*
 * Checks the standard Base64 encoder: padding for one and two leftover bytes, and the same output
 * as the JDK encoder for every byte value.
 */
package com.ca.commons.scalacom

import org.junit.Assert.assertEquals
import org.junit.Test

class Base64Test {
  private def encode(bytes : Array[Byte]) = Base64.standardEncoder.encode(ByteData.wrap(bytes))

  @Test
  def encodesKnownBytesWithPadding() {
    assertEquals("", encode(Array()))
    assertEquals("TQ==", encode("M".getBytes("US-ASCII")))
    assertEquals("TWE=", encode("Ma".getBytes("US-ASCII")))
    assertEquals("TWFueSBoYW5kcw==", encode("Many hands".getBytes("US-ASCII")))
    val all = Array.tabulate[Byte](256)(_.toByte)
    assertEquals(java.util.Base64.getEncoder.encodeToString(all), encode(all))
  }
}
