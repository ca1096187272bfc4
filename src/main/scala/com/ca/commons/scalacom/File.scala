package com.ca.commons.scalacom

import java.io.{ FileInputStream, BufferedReader, InputStreamReader, FileOutputStream, BufferedWriter, OutputStreamWriter, PrintWriter, FileFilter }
import java.nio.charset.Charset

final class File private[scalacom] (val jFile: java.io.File) extends ProtectedProxy {
  protected val self = jFile
  
  def /(child: String): File = new File(new java.io.File(jFile, child))
  
  /**
   * For a path with no parent part, such as "stuff", the parent is the current directory.
   */
  def parent: File = new File(Option(jFile.getParentFile).getOrElse(jFile.getAbsoluteFile.getParentFile))
  def name = jFile.getName
  
  def isDirectory = jFile.isDirectory
  def isFile = jFile.isFile
  def canRead = jFile.canRead
  def length = jFile.length
  
  def mkdirs() = jFile.mkdirs()
  def mkdir() = jFile.mkdir()
  
  def inputStream() = new FileInputStream(jFile)
  
  /**
   * The default charset is the platform's, so decoding can differ between machines.
   */
  def bufferedReader(charset: Charset = Charset.defaultCharset) =
    new BufferedReader(new InputStreamReader(inputStream(), charset))
  
  def readLines(charset: Charset = Charset.defaultCharset): List[String] =
    Using.readLines(bufferedReader(charset))
  
  /**
   * With append false, an existing file is truncated on open.
   */
  def outputStream(append: Boolean = false) = new FileOutputStream(jFile, append)
  
  def bufferedWriter(charset: Charset = Charset.defaultCharset, append: Boolean = false) =
    new BufferedWriter(new OutputStreamWriter(outputStream(append = append), charset))
  
  def printWriter(charset: Charset = Charset.defaultCharset, append: Boolean = false, autoFlush: Boolean = false) =
    new PrintWriter(new OutputStreamWriter(outputStream(append = append), charset), autoFlush)
  
  def list(filter: File => Boolean = Function.const(true)): IndexedSeq[File] = {
    val jFilter = new FileFilter {
      def accept(pathname: java.io.File) = filter(new File(pathname))
    }
    // listFiles returns null when this is not a readable directory
    Option(jFile listFiles jFilter) map { files => (files map {f => new File(f)}).toIndexedSeq } getOrElse IndexedSeq.empty
  }
  
  def delete() = jFile.delete()
}

object File {
  /**
   * Being implicit, this lets a java.io.File go where File is expected; it wraps the same object,
   * so f3.jFile eq jf is true.
   */
  implicit def apply(jFile: java.io.File): File = new File(jFile)
  def apply(s: String): File = new File(new java.io.File(s))
  
  private val pathSplit = """/+""".r
  // this assumes the path string uses slashes and not backslashes
  // java.io.File normally expects the system default, but it will accept slashes on windows
  // since backslashes shouldn't be in file/dir names, using "/" will work
  // in all cases except those where "\" needs to actually be part of the file name, in which
  // case you should do File("some\\path\\with\\backslashes")
  def unapplySeq(s: String): Option[Seq[String]] = Some(pathSplit split s filter {!_.isEmpty})
}

object Test {
  def main(args: Array[String]) {
    val f1 = File("abc/123")
    val f2 = f1 / "third level"
    println(f1)
    println(f2)
    println(f2.parent)
    
    val jf = new java.io.File("stuff")
    val f3 = File(jf)
    println(f3)
    println(f3.jFile eq jf)
    
    "//a/b///c/d/e/f" match {
      case File(first, second, rest @ _*) =>
        println(first)
        println(second)
        println(rest)
    }
  }
}
