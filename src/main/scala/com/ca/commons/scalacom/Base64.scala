/*
 * Turns bytes into Base64 text using the alphabet built in the encoding table. encode(ByteData)
 * sizes a CharBuffer, the buffer-level encode fills it three input bytes at a time, and flip then
 * toString return only the characters written. One or two trailing bytes are padded with '=', so
 * output length is a multiple of four.
 */
package com.ca.commons.scalacom

import java.nio.CharBuffer
import java.nio.ByteBuffer

/**
  * This object contains classes to perform BASE64 Encoding and decoding.
  */

object Base64 {
  private val base   = 64;                   //size of the alphabet
  private val padding : Char = '=';

  class Encoder() {
    /**
     * Room for four chars per three bytes plus one padded group; e.g. 4 bytes gives 16/3+4 = 9,
     * while 8 are written.
     */
    def encodedSize(size : Int) =
      (size * 4) / 3 + (if(size % 3 == 0) 0 else 4) //size in base 64 chars

    def encode (bytes : ByteData) : String = {
      val to : CharBuffer = CharBuffer.allocate(encodedSize(bytes.length))
      encode(bytes.asReadOnlyBuffer(), to)
      to.flip();
      to.toString();
    }

    def encode(from  : ByteBuffer, to  : CharBuffer) {
      // next byte as an unsigned value
      def getInt = from.get() & 0xff

      val mask6Bits = 0x3f //hex for binary 111111
      while (from.remaining() >= 3) {
        // Packs three bytes into 24 bits, read from the top in 6-bit steps; e.g. 0x4D,0x61,0x6E
        // gives 0x4D616E, indices 19,22,5,46, which are TWFu.
        val in = getInt << 16 | getInt << 8 | getInt;
        var i = 0;
        while(i < 4) {
          to.put(encoding( (in >>> (18 - 6 * i)) & mask6Bits).toChar)
          i = i + 1;
        }
      }

      val remaining = from.remaining();
      // One leftover byte yields two chars and '=='; two leftover bytes yield three chars and '='.
      remaining match {
        case 1 => {
          val in = getInt;
          to.put(encoding( (in >>> 2) ).toChar);
          to.put(encoding( (in <<  4) & mask6Bits).toChar);
          to.put(padding);
          to.put(padding);
        }
        case 2 => {
          val in = getInt << 8 | getInt;
          to.put(encoding( in >>> 10).toChar)
          to.put(encoding( (in >>> 4) & mask6Bits).toChar)
          to.put(encoding( (in << 2) & mask6Bits).toChar)
          to.put(padding);
        }
        case _ => assert(remaining == 0)
      }
    }
  }

  class Decoder {

  }

  private val encoding = {
    val a = new Array[Byte](base)
    val rev = new Array[Byte](base)

    for (v <- 0 until 26) {
      a(v) = ('A' + v).toByte
      a(v + 26) = ('a' + v).toByte // lower case is offset by 26 to 51
    }

    for (v <- 0 to 9)
      a(v + 52) = ('0' + v).toByte
    a(62) = '+'.toByte
    a(63) = '/'.toByte
    a
  }

  lazy private val reverse = {
    val xs = for (i <- 0 until encoding.length)
    yield (encoding(i), i)

      Map(xs: _*)
  }

  def standardEncoder : Encoder =  {
    new Encoder();

  }

  def mimeEncoder : Encoder = {
    new Encoder() {
      assert(false, "Unsupported");
    }
  }


}
