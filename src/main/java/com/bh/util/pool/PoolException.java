package com.bh.util.pool;

/**
 * Throwed when some pooling operation fails.
 */
public class PoolException extends Exception {

  public PoolException() {
    super();
  }

  /**
   * ConnectionPool passes the underlying failure's toString() here, so that exception is not
   * chained as a cause.
   */
  public PoolException(String message) {
    super(message);
  }

}
