package com.bh.util.misc;

/**
 * Caches any single object loaded with the "load" method of descendant objects.
 * This method must be overriden to perform the read operation, typically a database consult.
 *
 */
public abstract class DataCache {
    long lastGet = 0;
    long timeout = 0;
    Object obj;

    public DataCache(long timeout) {
        this.timeout = timeout;
        // Starting at -timeout makes the first get() load: t > timeout + (-timeout) = 0 for any
        // current clock value.
        lastGet = -timeout;
    }

    /** Timeout = max age of valid cache */
    public void setTimeout(long t) {
        timeout = t;
    }

    public synchronized Object get()throws Exception {
        long t = System.currentTimeMillis();
        // Reloads once the value is older than timeout ms. For example, with timeout 1000 and a
        // load at 5000, the next reload happens at 5001+1000. If load() throws, the old value and
        // timestamp are kept.
        if (t>(timeout + lastGet)) {
            obj = load();
            lastGet = t;
        }
        return obj;
    }

	public void invalidate() {
        lastGet = -timeout;
	}
	
    protected abstract Object load()throws Exception;
}
