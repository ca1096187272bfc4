package com.ca.commons.scalacom

import java.nio.ByteBuffer

/**
 * Immutable bytes: readers only get read-only views of them.
 */
final class ByteData private (bytes : Array[Byte]) {
  def length = bytes.length

  def asReadOnlyBuffer() : ByteBuffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()
}

object ByteData {
  /**
   * Wraps the array without copying it, so the caller must not change it afterwards.
   */
  def wrap(bytes : Array[Byte]) : ByteData = new ByteData(bytes)
}
