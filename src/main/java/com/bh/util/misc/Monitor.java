package com.bh.util.misc;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Monitor class for use in several objects. Calls to "get" method
 * always returns the same instance for that key, making effectively
 * a monitor for synchronizing blocks for that specific key.
 *
 */
class Monitor {
    /**
     * Each value weakly references its own key, so an entry does not keep the key alive. Equal
     * keys map to the first instance stored for as long as that instance is reachable. Two equal
     * Strings therefore return the same object.
     */
    private WeakHashMap map = new WeakHashMap();

    public synchronized Object get(Object key) {
        Object ref = map.get(key);
        Object monitor = ref==null?null:((WeakReference)ref).get();
        if (monitor==null) {
            monitor = key;
            map.put(monitor, new WeakReference(monitor));
        }
        return monitor;
    }
}
