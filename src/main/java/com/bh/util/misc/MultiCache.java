/*
 * Caches one value per key in its own MultiDataCache, which loads through loadByKey and reloads
 * after its timeout in milliseconds; get is synchronized, so one key's load blocks all lookups.
 */
package com.bh.util.misc;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class MultiCache {
	
	class MultiDataCache extends DataCache {
		Object key = null;
		public MultiDataCache(long timeout, Object key) {
			super(timeout);
			this.key = key;
		}
		
	    public Object load() throws Exception {
			return loadByKey(key);
	    }
	}

	Hashtable cache = new Hashtable();
	long timeout = (long)1e3;
	
    public MultiCache(long timeout) {
        this.timeout = timeout;
    }
    
    /** Timeout = max age of valid cache */
    public void setTimeout(long t) {
        // Keys already cached keep the timeout they were created with; only keys added later use
        // this value.
        timeout = t;
    }
	
    public synchronized Object get(Object key)throws Exception
    {
		DataCache dc = (DataCache) cache.get(key);
		if (dc == null) {
			dc = new MultiDataCache(timeout, key);
			cache.put(key, dc);
		}
        return dc.get();
    }
	
	public void invalidate(Object key)
	{
		DataCache dc = (DataCache) cache.get(key);
		if (dc!=null)
			dc.invalidate();
	}
	
	public void invalidate()
	{
		// Dropping every entry makes the next get of any key build a new cache and reload.
		cache.clear();
	}
	
	public Enumeration keys()
	{
		return cache.keys();
	}
	
	public Enumeration elements()
	{
		return cache.elements();
	}

    protected abstract Object loadByKey(Object key)throws Exception;

}
