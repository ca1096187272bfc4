package com.ca.commons.cfg;

import java.util.List;

/**
 * Settings for resilient directory connections: how often and how long apart a failed call is
 * retried, and the hosts (host or host:port) to fail over to in order. The defaults are those of
 * ResilientDirContextFactory, and a null failover list leaves the factory's list as it is.
 */
public class ResilientConfig {
    private int retries = 100;
    private long retryDelay = 1000L;
    private List<String> failoverList = null;

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * @return the delay between retries in milliseconds
     */
    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public List<String> getFailoverList() {
        return failoverList;
    }

    public void setFailoverList(List<String> failoverList) {
        this.failoverList = failoverList;
    }
}
