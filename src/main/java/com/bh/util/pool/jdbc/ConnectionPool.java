package com.bh.util.pool.jdbc;

import com.bh.util.pool.Pool;
import com.bh.util.pool.PoolException;
import com.bh.util.pool.Proxy;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * A drop-in jdbc Connection pool.
 *
 * This class represents a pool of connections.
 */
public class ConnectionPool extends Pool {

  String url; // db url
  String pwd; // db password
  String usr; // db user
  String drv; // db driver

  public ConnectionPool(int min, int max, String driver, String url, String user, String password) throws Exception {
    super(min,max);
    this.url = url;
    this.drv = driver;
    this.usr = user;
    this.pwd = password;
    // start() comes last so that the driver, url, user and password that createPoolObject reads
    // are set before pooling begins.
    start();
  }

  protected Object createPoolObject() throws PoolException {
    Connection conn = null;
    try {
      // The driver class is loaded by name before each connect; any failure, including
      // ClassNotFoundException, becomes a PoolException carrying only its toString().
      Class.forName(drv);
      conn = DriverManager.getConnection(url, usr, pwd);
      return conn;
    }catch(Exception e) {
      throw new PoolException(e.toString());
    }
  }

  protected void destroyPoolObject(Object o) {
    try {
      ((Connection)o).close();
    }catch(Exception e) {}
  }

  protected Proxy getProxy(Object o) {
    return new ConnectionProxy((Connection)o);
  }

  protected void beforePooling(Object object) throws PoolException {
    Connection conn = (Connection)object;
    boolean closed = true;
    try {
      // A closed connection, or one whose isClosed() throws, is rejected.
      closed = conn.isClosed();
    }catch(Exception e) {
      throw new PoolException(e.toString());
    }
    if (closed)
      throw new PoolException("Conexion is closed on beforePooling()");
  }

  protected void afterPooling(Object object) throws PoolException {
    Connection conn = (Connection)object;
    try {
      // Discards uncommitted work; under JDBC, rollback throws while auto-commit is on, and there
      // is nothing to discard then.
      if (!conn.getAutoCommit())
        conn.rollback();
    }catch(Exception e) {
      throw new PoolException(e.toString());
    }
  }

}
