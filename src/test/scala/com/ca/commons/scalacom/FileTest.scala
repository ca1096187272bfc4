/*
 * Checks File path building, parents, path splitting, writing and reading lines, and listing, plus
 * Using closing its resource and reading lines lazily.
 */
package com.ca.commons.scalacom

import java.io.{BufferedReader, Closeable, StringReader}
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class FileTest {
  @Test
  def pathsParentsAndLines() {
    val f = File("abc/123") / "third level"
    assertEquals(new java.io.File("abc/123/third level"), f.jFile)
    assertEquals(File("abc/123"), f.parent)
    // a bare name's parent is the current directory
    assertEquals(new java.io.File("").getAbsoluteFile, File("stuff").parent.jFile)
    // Repeated and leading slashes give no empty segments, so "//a/b///c" splits into "a" followed
    // by "b" and "c".
    val File(first, rest @ _*) = "//a/b///c"
    assertEquals(("a", List("b", "c")), (first, rest.toList))

    val tmp = java.io.File.createTempFile("filetest", ".txt")
    // The temporary file is deleted in finally even when an assertion fails.
    try {
      Using.using(File(tmp).printWriter()) { w => w.println("x"); w.println("y") }
      assertEquals(List("x", "y"), File(tmp).readLines())
      assertEquals(Vector(tmp.getName), File(tmp.getParentFile).list(_.name == tmp.getName).map(_.name))
    } finally tmp.delete()
  }

  @Test
  def usingClosesAndLinesReadLazily() {
    var closed = false
    // using returns the block's result (42) and closes the resource afterwards.
    val result = Using.using(new Closeable { def close() { closed = true } }) { _ => 42 }
    assertEquals(42, result)
    assertTrue(closed)
    val lines = Using.lazyReadLines(new BufferedReader(new StringReader("abc\ndef\n")))
    assertEquals(List("abc", "def"), lines.toList)
  }
}
