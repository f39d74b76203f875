package com.bh.util.pool;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a generic class to be used as a repository of
 * Pool instances. Typically you create your pool instance
 * somewhere in your application initialization code, and
 * add it to the PoolMananger. Later when you have to find
 * it in order to retrieve some new objects or release some
 * you already own, you just look it up. The resulting mechanism
 * its very similar to a java context.
 */
public final class PoolManager {

  private static Hashtable pools = new Hashtable();

  /**
   * Bind some pool with some name.
   */
  public static void addPool(String name,Pool pool) {
    // Hashtable rejects a null name or pool with NullPointerException; reusing a name replaces the
    // old pool without destroying it.
    pools.put(name,pool);
  }

  /**
   * Found a some pool using a name.
   */
  public static Pool getPool(String name) {
    // Returns null for a name never added, and for every name after destroy().
    return (Pool)pools.get(name);
  }

  /**
   * Destroy and remove all added pools.
   */
  public static void destroy() {
    Enumeration e = pools.elements();
    while (e.hasMoreElements()) {
      Pool p = (Pool) e.nextElement();
      try {
        p.destroy();
      }catch(Exception e2){
        // Do not stop to close others !
      }
    }
    // Names are dropped even for pools whose destroy() threw.
    pools = new Hashtable();
  }

}
