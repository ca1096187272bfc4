package com.ca.commons.scalacom

import java.io.PrintWriter
import scala.compat.Platform
import scala.collection.mutable.ListBuffer
     
/**
 * A simple execution timer so you can easily time various blocks and compare how long they take.
 * Here are a couple examples:
 * <pre>
 * val st = new StopWatch()
 * val total = st("all") {
 *     // do something that you want to time such as all my searches
 *     st ("step 1") {
 *         // this might be a good spot for a for-loop
 *         // do step 1
 *     }
 *     st("step 2") {
 *         // do step 2
 *     }
 * }
 * 
 * // if you wanted to show the intervals (times for all, step1 and step2)
 * st.printIntervals(new PrintWriter(System.out, true))
 * 
 * // show the total time since the StopWatch was created
 * println(st.totalTime)
 * </pre>
 * 
 * <br>
 * This was never intended to provide an accurate benchmark of how long the code took to execute.
 * It is primarily intended to help developers track down performance issues in a quick over-all way.
 * If you need a better benchmark, you should check out Caliper.
 */
class StopWatch {
    /**
     * Taken at construction; totalTime measures from here in milliseconds.
     */
    private[this] val start = Platform.currentTime
    import StopWatch._
    
    /**
     * Takes a by-name parameter and executes it. Once executed, an interval is recorded with the label.
     *
     * @param label is used to identify this interval
     * @param block is a by-name parameter so that it can be timed
     * @return the result of executing the block
     */
    def apply[A](label: String)(block: => A): A = {
        val intervalStart = Platform.currentTime
        val result = block
        // Recorded only after block returns, so a throwing block leaves no interval, and nested
        // calls list inner labels first: all around step 1 and step 2 gives step 1, step 2, all.
        intervalBuf += Interval(label = label, elapsed = Platform.currentTime - intervalStart)
        result
    }
    
    /** @return the total amount of time in millis since this object was created */
    def totalTime: Long = Platform.currentTime - start
    
    /** @return the list of intervals that have occurred so far */
    def intervals: List[Interval] = intervalBuf.toList
    
    /**
     * Prints the intervals to the supplied PrintWriter
     * @param pw the PrintWriter to receive the printed intervals
     */
    def printIntervals(pw: PrintWriter): Unit = {
        intervalBuf.foreach {interval => pw.println(interval)}
    }
    
    /**
     * Initialized during construction, before any apply call can append to it.
     */
    private[this] val intervalBuf = new ListBuffer[Interval]
}

/** 
 * Companion object that contains the Interval case class.
 */
object StopWatch {
    /** An Interval tracks how long it took to run a labelled block of code */
    final case class Interval(elapsed: Long, label: String) {
        /**
         * %,d groups digits by locale; 1500 ms labelled all prints as Interval all : 1,500 ms.
         */
        override def toString() = "Interval %s : %,d ms".format(label, elapsed)
    }
}
