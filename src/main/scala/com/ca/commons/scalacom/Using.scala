package com.ca.commons.scalacom

import java.io.{BufferedReader, StringReader, Closeable, IOException}
import java.util.logging.{Level, Logger}
import scala.collection.mutable.ListBuffer

/**
 * Manages a resource, closing it when done.
 * For example:
 * <pre>
 * import java.io.{PrintWriter, _}
 * import scala.io.Source
 * import Using._
 *
 * using(new PrintWriter("numbers.txt")) {
 *   out ⇒ for (line ← Source.fromFile("2009 olympic winter medals by country.tsv"); tok ← line.split("\\s+")) {
 *     out.println(tok)
 *     out.println(tok.length)
 *   }
 * }
 * </pre>
 */
object Using {
   /**
    * The view bound accepts anything with a close method through makeClosable.
    */
   def using[A <% Closeable, B](resource: A)(block: A => B): B = {
     try {
       block(resource)
     }
     finally {
       try {
         resource.close()
     } catch {
       // Runtime failures from close propagate; checked ones are only logged, so the block's
       // result is still returned.
       case e: RuntimeException => throw e
       case e: Exception => logger.log(Level.WARNING, "Failed to close resource %s".format(resource), e)
     }
     }
   }

  /**
   * Structural type: close is looked up by reflection at call time.
   */
  implicit def makeClosable(closeable : {def close() : Unit}) : Closeable =
    new Closeable {
      def close() {
        closeable.close()
      }

    }

  val logger = Logger.getLogger("com.ca.commons.scalacom.Using")

  /** reads lines all at once. Will close the BufferedReader. */
  def readLines(in: BufferedReader): List[String] = {
    val buf = ListBuffer.empty[String]
    try {
      var line : String = in.readLine
      while (line ne null) {
        buf += line
        line = in.readLine
      }
    } finally {
      in.close()
    }
    buf.toList
  }

  /** Lazily reads lines. Will close the BufferedReader eventually */
  def lazyReadLines(in: BufferedReader): Stream[String] = {
    val line =
      try {
        in.readLine
      } catch {
        case ex: IOException => {
         in.close()
         throw ex
        }
      }

    // Null marks end of input; the reader is closed only here or on an IOException, so a stream
    // not read to its end leaves it open.
    if(line eq null) {
      in.close()
      Stream.Empty
    } else {
      Stream.cons(line, lazyReadLines(in))
    }
  }

  def main(args: Array[String]) {
    val in = new BufferedReader(new StringReader("abc\ndef\n1234\nxx\nAAAAA\nBBBBB\nCCCCC\nmore\nend\n"))
    val s = lazyReadLines(in)
    println(s.head)
    println(s.tail.head)
    s.tail.tail.foreach(println)

  }
}
