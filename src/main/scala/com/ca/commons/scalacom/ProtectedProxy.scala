package com.ca.commons.scalacom

/** Delegates equality, hash code and string form to the wrapped value. */
trait ProtectedProxy {
    protected val self: Any
    
    override def equals(other: Any) = other match {
        // Only another proxy can be equal; a bare wrapped value compares false.
        case proxy: ProtectedProxy => self equals proxy.self
        case _ => false
    }
    
    override def hashCode() = self.hashCode
    
    override def toString() = self.toString
}
