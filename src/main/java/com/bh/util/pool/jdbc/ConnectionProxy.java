/*
 * Wraps a JDBC Connection handed out by a pool, so callers use it like a normal connection while
 * the pool keeps track of it. Almost every Connection method checks the wrapped connection and
 * passes the call straight to it. The exception is close(), which hands this proxy back to its
 * pool through pool.release(this) and does not close the real connection. When the wrapped
 * connection is null, every method throws an exception with the released message. The Proxy
 * methods let the pool read or replace the real connection, attach itself, and read the creation
 * time. setPool must be called before close() is used.
 */
package com.bh.util.pool.jdbc;

import com.bh.util.pool.Pool;
import com.bh.util.pool.Proxy;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * This class is a proxy that takes a Connection being
 * pooled by a Connection pool. Calls are delegated to the
 * wrapped connection; closing it returns it to the pool.
 */
class ConnectionProxy implements Connection, Proxy {

  /** The wrapped connection. */
  private Connection conn = null;

  /** The current owner of this proxy (unused). */
  private Object currentOwner = null;

  /** The time this proxy was last used (set on creation). */
  private long lastUsed;

  /**
   * The pool that wraps this object
   */
  private Pool pool;

  /** The message to return whenever a method is called and the
   *  connection is released from the pool
   */
  private String releasedExceptionMessage =
      "Connection has been released from it's pool.";


  /**
   * Create a new ConnectionProxy.
   *
   * @param aConnection The Connection to wrap in a ConnectionProxy.
   */
  public ConnectionProxy(Connection aConnection) {
    // Nothing checks for null here, so a null argument gives a proxy whose Connection methods all
    // throw the released message.
    conn = aConnection;
    // This is the only place lastUsed is set, so getLastUsed reports when the proxy was built, not
    // its last checkout or call.
    lastUsed = System.currentTimeMillis();
  }

  /**
   * close() calls release on this field, so a pool must be attached before any caller closes the
   * proxy.
   */
  public void setPool(Pool p) {
    pool = p;
  }

  /**
   * Returns whatever setPool stored, or null if setPool was never called.
   */
  public Pool getPool() {
    return pool;
  }

  /**
   * Returns the raw driver connection, which skips the null check and the close-to-pool
   * redirection; closing that object closes the real connection instead of returning it to the
   * pool.
   */
  public Object getObject() {
    return conn;
  }

  /**
   * The cast throws ClassCastException for anything that is not a Connection. Passing null makes
   * every delegating method fail with the released message.
   */
  public void setObject(Object obj) {
    conn = (Connection)obj;
  }


  /**
   * The value is milliseconds since the epoch, taken from System.currentTimeMillis at
   * construction.
   */
  public long getLastUsed() {
    return lastUsed;
  }

  /**
   * This is the pattern every delegating method follows: a null connection means released, so
   * throw before touching it; otherwise forward the call unchanged.
   */
  public void clearWarnings() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
     conn.clearWarnings();
  }

  /**
   * Puts the proxy back in its pool instead of closing the driver connection. This method leaves
   * conn set, so each repeated call reaches pool.release again.
   */
  public void close() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      pool.release(this);
  }

  /**
   * The commit runs on the shared real connection, so it must happen before close() if the work is
   * to survive.
   */
  public void commit() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      conn.commit();
  }

  /**
   * Statements are created by the wrapped connection, not by this proxy, so they remain tied to
   * the real connection after the proxy is closed.
   */
  public Statement createStatement() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      return conn.createStatement();
  }

  /**
   * Callers use this to decide on commit or rollback. ConnectionPool.afterPooling reads the same
   * flag on the real connection to decide whether to roll back.
   */
  public boolean getAutoCommit() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return(conn.getAutoCommit());
  }

  public String getCatalog() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      return conn.getCatalog();
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      return conn.getMetaData();
  }

  public int getTransactionIsolation() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      return conn.getTransactionIsolation();
  }

  public SQLWarning getWarnings() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      return conn.getWarnings();
  }

  /**
   * On a released proxy this throws instead of returning true, so callers probing for a closed
   * connection must also handle the exception.
   */
  public boolean isClosed() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.isClosed();
  }

  public boolean isReadOnly() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return(conn.isReadOnly());
  }

  public String nativeSQL(String sql) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return(conn.nativeSQL(sql));
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareCall(sql);
  }

  /**
   * With a single pooled connection, the prepared statement lives on that connection and is not
   * cached by the proxy.
   */
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql);
  }

  /**
   * Discards uncommitted work on the real connection. With auto-commit on, the JDBC driver rejects
   * the call, as ConnectionPool.afterPooling also assumes.
   */
  public void rollback() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      conn.rollback();
  }

  /**
   * The new mode is stored on the real connection and stays there after close(). If the next
   * borrower needs auto-commit, it must set it again.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setAutoCommit(autoCommit);
  }

  public void setCatalog(String catalog) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      conn.setCatalog(catalog);
  }

  /**
   * Like auto-commit, read-only mode stays on the real connection after the proxy returns to the
   * pool.
   */
  public void setReadOnly(boolean readOnly) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setReadOnly(readOnly);
  }


  /**
   * The isolation level also stays on the real connection, so the next user inherits it unless it
   * resets it.
   */
  public void setTransactionIsolation(int level) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    else
      conn.setTransactionIsolation(level);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createStatement(resultSetType,resultSetConcurrency);
  }

  public CallableStatement prepareCall(String sql,int resultSetType, int resultSetConcurrency) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareCall(sql,resultSetType,resultSetConcurrency);
  }

  /**
   * The raw Map type matches the older Connection signature; the map is passed to the driver
   * unchecked.
   */
  public void setTypeMap(Map map) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setTypeMap(map);
  }

  public PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql,resultSetType,resultSetConcurrency);
  }

  public Map getTypeMap() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getTypeMap();
  }

  /**
   * Holdability set here applies to later statements on the real connection and is not reset on
   * release.
   */
  public void setHoldability(int holdability) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setHoldability(holdability);
  }

  public int getHoldability() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getHoldability();
  }

  /**
   * The savepoint belongs to the real connection. It is only useful before close(), because
   * ConnectionPool.afterPooling rolls back open work when auto-commit is off.
   */
  public Savepoint setSavepoint() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.setSavepoint();
  }

  public Savepoint setSavepoint(String name) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.setSavepoint(name);
  }

  public void rollback(Savepoint savepoint) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.rollback(savepoint);
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.releaseSavepoint(savepoint);
  }

  public Statement createStatement(int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createStatement(resultSetType,resultSetConcurrency,resultSetHoldability);
  }

  public PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
  }

  public CallableStatement prepareCall(String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
  }

  public PreparedStatement prepareStatement(String sql,int autoGeneratedKeys) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql,autoGeneratedKeys);
  }

  public PreparedStatement prepareStatement(String sql,int[] columnIndexes) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql,columnIndexes);
  }

  public PreparedStatement prepareStatement(String sql,String[] columnNames) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.prepareStatement(sql,columnNames);
  }

  public Clob createClob() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createClob();
  }

  public Blob createBlob() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createBlob();
  }

  public NClob createNClob() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createNClob();
  }

  public SQLXML createSQLXML() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createSQLXML();
  }

  /**
   * The timeout is in seconds and is passed to the driver as given.
   */
  public boolean isValid(int timeout) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.isValid(timeout);
  }

  /**
   * Only SQLClientInfoException may be thrown here, so the released case uses that type with a
   * null map of failed properties.
   */
  public void setClientInfo(String name,String value) throws SQLClientInfoException {
    if (conn == null)
      throw new SQLClientInfoException(releasedExceptionMessage,null);
    conn.setClientInfo(name,value);
  }

  /**
   * Same constraint as the single-property form: the released case throws SQLClientInfoException.
   */
  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    if (conn == null)
      throw new SQLClientInfoException(releasedExceptionMessage,null);
    conn.setClientInfo(properties);
  }

  public String getClientInfo(String name) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getClientInfo(name);
  }

  public Properties getClientInfo() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getClientInfo();
  }

  public Array createArrayOf(String typeName,Object[] elements) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createArrayOf(typeName,elements);
  }

  public Struct createStruct(String typeName,Object[] attributes) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.createStruct(typeName,attributes);
  }

  public void setSchema(String schema) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setSchema(schema);
  }

  public String getSchema() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getSchema();
  }

  /**
   * Aborts the real connection directly. This proxy stays bound to its pool and keeps its
   * reference, so a later close() still calls pool.release.
   */
  public void abort(Executor executor) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.abort(executor);
  }

  /**
   * The driver applies the timeout in milliseconds to the real connection, and it remains in
   * effect for later borrowers.
   */
  public void setNetworkTimeout(Executor executor,int milliseconds) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    conn.setNetworkTimeout(executor,milliseconds);
  }

  public int getNetworkTimeout() throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.getNetworkTimeout();
  }

  /**
   * The driver connection answers this, not the proxy, so unwrapping can return the unpooled
   * connection and its close() would not return it to the pool.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.unwrap(iface);
  }

  /**
   * Only the driver connection is asked, so the answer does not reflect the proxy's own types,
   * such as Proxy.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    if (conn == null)
      throw new SQLException(releasedExceptionMessage);
    return conn.isWrapperFor(iface);
  }


}
