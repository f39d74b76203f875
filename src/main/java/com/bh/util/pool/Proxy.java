package com.bh.util.pool;

/**
 * The managed (pooled) objects need a wrapper around in order to be
 * managed by the pool.
 */
public interface Proxy {

  /**
   * Return the object this Proxy is holder.
   */
  public Object getObject();

  /**
   * Replaces the object this proxy holds.
   */
  public void setObject(Object obj);

  /**
   * Sets the pool this object holder share.
   */
  public void setPool(Pool p);

  /**
   * Gets the pool this object holder share.
   */
  public Pool getPool();

  /**
   * Get the time this object was last used (not being
   * available for pool).
   */
  public long getLastUsed();

}
