/*
 * Keeps the first occurrence of each element, in the original order.
 */
package com.ca.commons.scalacom

object ColUtil {
    def removeDuplicates[A](s : Seq[A]) : List[A] = s match {
      case Seq(x, xs @ _*) => x :: removeDuplicates(s.drop(1).filter( _ != x))
      case _ => Nil
    }
}
