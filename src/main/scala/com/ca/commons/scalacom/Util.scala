package com.ca.commons.scalacom

import java.io.InputStream
import java.nio.charset.Charset
import java.util.Properties
import scala.collection.JavaConversions._
import com.ca.commons.util.{Tuple2 => JTuple2}
import com.ca.commons.functional.{Fn, Option => JOption, PartialFn}

object Util {
  /**
   * UTF-8 CharSet to be used with string conversions.
   */
  val utf8 = Charset.forName("UTF-8");

  /**
   * Changes an ordered collection of options into an optional sequence of values. The optional
   * list contained in the result is defined if and only if all of the options
   * in the source collection are defined. The order and multiplicity of the
   * elements is preserved.
   * @param xs sequence of options
   * @tparam A type of the values stored in the options
   * @return optional list of unpacked values
   */
  def sequenceOption[A](xs: Seq[Option[A]]): Option[List[A]] = {
    // Folds from the right, so prepending each value keeps the source order. One None anywhere
    // makes the result None, and an empty sequence gives Some(Nil). For example, Seq(Some(1),
    // Some(2)) gives Some(List(1, 2)), while Seq(Some(1), None) gives None.
    def help(v: Option[A], ac: Option[List[A]]): Option[List[A]] =
      for {x <- v; l <- ac} yield {x :: l}
    (xs :\ (Some(Nil): Option[List[A]]))(help)
  }

  /**
   * Verifies the provided char sequence. If the passed value is not <code>null</code>
   * and not empty, will return a lifted <code>Some</code> of the value. Otherwise,
   * <code>None</code> is returned.
   *
   * @param charSeq char sequence to check
   * @tparam A concrete type of the character sequence
   * @return optional value of the char sequence
   */
  def nonEmptyCharSeq[A <: CharSequence](charSeq: A): Option[A] = {
    if (charSeq != null && charSeq.length() != 0) {
      Some(charSeq)
    } else {
      None
    }
  }

  /**
   * Implicit conversion of pair tuples into immutable map entries.
   *
   * @param pair source data to lift into a map entry
   * @tparam K type of the key
   * @tparam V type of the value
   * @return map entry
   */
  implicit def pair2MapEntry[K, V](pair: (K, V)) : java.util.Map.Entry[K, V] = {
    // The entry is immutable, so setValue on it throws UnsupportedOperationException.
    new java.util.AbstractMap.SimpleImmutableEntry[K, V](pair._1, pair._2)
  }

  /**
   * Implicit conversion of map entries back to pair tuples.
   *
   * @param entry map entry to convert
   * @tparam K type of the key
   * @tparam V type of the value
   * @return pair tuple
   */
  implicit def mapEntry2Pair[K, V](entry: java.util.Map.Entry[K, V]) : Tuple2[K, V] = {
    (entry.getKey, entry.getValue)
  }

  /**
   * Creates a java style properties collection
   * from a series of pair strings.
   * @param elements property value pairs
   */
  def properties(elements: (String, String)*): Properties = {
    val props = new Properties()
    for ((key, value) <- elements) {
      // Properties rejects null keys and values with NullPointerException.
      props.setProperty(key, value)
    }
    props
  }

  /**
   * Transforms a scala map into a Properties collection.
   * @param entries string key-value pairs.
   * @return collection of entries
   */
  def properties(entries: scala.collection.Map[String, String]): Properties = {
    val props = new Properties()
    for((key, value) <- entries) {
      props.setProperty(key, value)
    }
    props
  }

  /**
   * Loads a property file from the supplied input stream as a scala map.
   * @param is input stream to load
   * @return a map with all valid properties
   */
  def loadProperties(is: InputStream): Map[String, String] = {
    val p = new Properties()
    p.load(is)
    // Properties.load stores only String keys and values, so these casts hold for a freshly loaded
    // instance.
    val entries = p.entrySet() map {e => (e.getKey.asInstanceOf[String], e.getValue.asInstanceOf[String])}
    // Duplicate keys in the stream were already resolved by load, with the last one winning.
    Map.empty ++ entries
  }

  implicit def java2Scala[A, B](javaTuple: JTuple2[A,B]): (A, B) =
    (javaTuple.value1, javaTuple.value2)

  implicit def scala2Java[A](option: Option[A]): JOption[A] =
    option.map(JOption.some(_)).getOrElse(JOption.none())

  /**
   * get() is called only after isDefined, so None never reaches it.
   */
  implicit def java2Scala[A](option: JOption[A]): Option[A] = if(option.isDefined) Some(option.get()) else None

  implicit def scala2Java[F, T](f: F => T) : Fn[F, T] = new Fn[F,T]() {
    def apply(a: F): T = {
      f.apply(a)
    }
  }

  implicit def java2Scala[A, B](src : PartialFn[A, B]) : PartialFunction[A, B] = new PartialFunction[A,B] {
    def isDefinedAt(a: A): Boolean = {
      src.isDefined(a)
    }

    def apply(a: A): B = {
      src(a)
    }
  }

  implicit def scala2Java[A, B](src: PartialFunction[A, B]) : PartialFn[A, B] = new PartialFn[A, B] {
    def apply(a: A): B = {
      src.apply(a)
    }
    def isDefined(value: A): Boolean = src.isDefinedAt(value)
  }

  /** Extractor that matches any non-null reference. */
  object NotNull {
    def unapply[A <: AnyRef](ref: A): Option[A] = {
      if (ref != null) {
        Some(ref)
      } else {
        None
      }
    }
  }

  /** Extractor that matches only the null reference. */
  object Null {
    /**
     * Returns Boolean, so it is matched as Null() with nothing bound.
     */
    def unapply(ref: AnyRef): Boolean = {
      ref == null
    }
  }

  def setCause[T <: Throwable](t: T, cause: Throwable): T = {
    // initCause throws IllegalStateException if t already has a cause, including one given to its
    // constructor, and IllegalArgumentException if cause is t itself. Returning t allows "throw
    // setCause(...)".
    t.initCause(cause)
    t
  }
}

object JavaCol {

  /**
   * Removes all elements from the iterable collection for which 
   * the supplied predicate evaluates to true.
   * @param iterable collection of items to alter
   * @param pred predicate that matches all elements that should be removed
   * @tparam E type of elements in the collection
   * @tparam C collection type
   * @return collection passed in as a parameter with the matching elements removed
   */
  def removeMatching[E, C <: java.lang.Iterable[E]](iterable: C, pred: E => Boolean): C = {
    val i = iterable.iterator()
    while(i.hasNext) {
      val next = i.next()
      if(pred(next)) {
        // Removes through the iterator so the loop does not hit ConcurrentModificationException. A
        // collection whose iterator cannot remove throws UnsupportedOperationException.
        i.remove()
      }
    }
    iterable
  }

  /**
   * Bulk operation that allows adding multiple elements to a mutable collection.
   *
   * @param coll mutable collection to manipulate
   * @param elements elements to add to the mutable collection
   * @tparam E type of the elements in the collection
   * @tparam C java collection type that extends java.util.Collection[E] interface
   * @return the collection passed in as coll parameter with all the elements added
   */
  def addAll[E, C <: java.util.Collection[E]](coll: C, elements: E*): C = {
    for(e <- elements) {
      // The result of add is ignored, so a Set silently drops duplicates.
      coll.add(e)
    }
    coll
  }
}
