/*
 * Wraps a commons-pool GenericObjectPool so that each borrow and return of a pooled object is
 * logged. It keeps the factory it was built with so that callers and subclasses can reach it. Its
 * toString shows idle and active counts against their limits, and that text is used in every log
 * line.
 */
package com.ca.commons.jndi.pool;

import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.jetbrains.annotations.NotNull;

/**
 *
 * Connection Pool.
 */
public class ConnectionPool extends GenericObjectPool {

    private static final Logger log = Logger.getLogger(ConnectionPool.class.getName());

    ///CLOVER:OFF

    /**
     * Factory that was used to create the pool.
     */
    protected PoolableObjectFactory factory;

    /**
     * GenericObjectPool creates, validates and destroys objects through this factory. The same
     * reference is also kept here for getFactory.
     */
    public ConnectionPool(@NotNull PoolableObjectFactory factory, @NotNull Config config) {
        super(factory, config);
        this.factory = factory;

        // toString reads the factory field, so this log line has to come after the assignment.
        log.info("Created connection pool : " + this);
    }

    /**
     * Uses GenericObjectPool's default configuration.
     */
    public ConnectionPool(@NotNull PoolableObjectFactory factory) {
        super(factory);
        this.factory = factory;

        log.info("Created connection pool : " + this);
    }

    /**
     * Logs metrics.
     *
     * @return Connection from the pool
     * @throws Exception rethrown from pool
     */
    public Object borrowObject() throws Exception {
        try {
            Object conn = super.borrowObject();
            // The level check avoids building the message when FINE is off. getNumActive already
            // counts the object just borrowed.
            if (log.isLoggable(Level.FINE)) log.fine("borrowed connection: " + conn + "(" + getNumActive() + " active)");
            return conn;
        } catch (NamingException e) {
            log.log(Level.SEVERE, this + ": problem borrowing connection", e);
            throw e;
        } catch (UnknownHostException e) {
            log.log(Level.SEVERE, this + ": problem borrowing connection", e);
            throw e;
        } catch (Exception e) {
            log.log(Level.SEVERE, this + ": problem borrowing connection", e);
            throw e;
        }
    }

    /**
     * Returns the connection to the pool, logging metrics.
     *
     * @param conn returned connection
     * @throws Exception passed to pool
     */
    public void returnObject(Object conn) throws Exception {
        // A null connection is ignored and never reaches the pool, so it never changes the active
        // count.
        if (conn == null) return;
        try {
            super.returnObject(conn);
            if (log.isLoggable(Level.FINE)) log.fine("returned connection: " + conn + "(" + getNumActive() + " active)");
            return;
        } catch (Exception e) {
            // The failure is logged with the pool's state and then rethrown unchanged to the
            // caller.
            log.log(Level.SEVERE, this + ": : could not return conn object" + conn, e);
            throw e;
        }
    }

    /**
     * Returns the ConnectionFactory associated with the pool.
     */
    @NotNull
    public PoolableObjectFactory getFactory() {
        return factory;
    }

    @Override
    public String toString() {
        // For example, 2 idle with a maximum of 8 and 3 active with a maximum of 8 renders as "2/8
        // idle, 3/8 active", prefixed by the factory's own toString.
        return String.format("ConnectionPool [%s: %d/%d idle, %d/%d active]", getFactory(),
                getNumIdle(), getMaxIdle(), getNumActive(), getMaxActive());
    }
    ///CLOVER:ON
}
