package com.bh.util.pool;

import java.util.Vector;

/**
 * A generic pool of objects. Subclasses create and destroy the pooled
 * objects, and wrap each one handed out in a Proxy.
 */
public abstract class Pool {

  protected int min;
  protected int max;

  /** Objects waiting for the next get() */
  private Vector free = new Vector();

  /** Number of objects created and not destroyed, free or handed out */
  private int count = 0;

  public Pool(int min, int max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Creates the first min objects.
   */
  public synchronized void start() throws PoolException {
    while (count < min) {
      free.addElement(createPoolObject());
      count++;
    }
  }

  /**
   * Hands out a free object, or a new one while fewer than max exist;
   * waits while max objects are out.
   */
  public synchronized Proxy get() throws PoolException {
    while (free.size() == 0 && count >= max) {
      try {
        wait();
      } catch (InterruptedException e) {
        throw new PoolException(e.toString());
      }
    }
    Object o;
    if (free.size() > 0) {
      o = free.remove(free.size() - 1);
    } else {
      o = createPoolObject();
      count++;
    }
    Proxy p = getProxy(o);
    p.setPool(this);
    return p;
  }

  /**
   * Takes the object back from the proxy, which is left released, and keeps it
   * for the next get(); an object that fails beforePooling or afterPooling is destroyed.
   */
  public synchronized void release(Proxy p) {
    Object o = p.getObject();
    p.setObject(null);
    if (o == null)
      return;
    try {
      beforePooling(o);
      afterPooling(o);
      free.addElement(o);
    } catch (PoolException e) {
      count--;
      destroyPoolObject(o);
    }
    notifyAll();
  }

  /**
   * Destroys the pooled objects.
   */
  public synchronized void destroy() {
    for (int i = 0; i < free.size(); i++)
      destroyPoolObject(free.elementAt(i));
    count -= free.size();
    free.removeAllElements();
  }

  protected abstract Object createPoolObject() throws PoolException;

  protected abstract void destroyPoolObject(Object o);

  protected abstract Proxy getProxy(Object o);

  protected abstract void beforePooling(Object o) throws PoolException;

  protected abstract void afterPooling(Object o) throws PoolException;

}
