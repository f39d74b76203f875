package com.bh.util.misc.demo;

import com.bh.util.misc.BasicHome;
import com.bh.util.misc.MultiCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * This home is responsible of db2 data access.
 */
public class YHome extends BasicHome {

  Finder finder = null;

  public YHome(Finder f,Properties prop,String prefix) throws SQLException {
    // Field initializers such as direcciones run only after this returns, so they are still null
    // while BasicHome's constructor runs.
    super(prop,prefix);
    finder = f;
  }

  public Finder getFinder() {
    return finder;
  }

  // MultiCache example
  //===========================================

  MultiCache direcciones = new MultiCache(300000L) {
    // Any key that is not a DirKey fails here with ClassCastException.
    protected Object loadByKey(Object key) throws Exception {
      return loadDirs((DirKey)key);
    }
  };

  /**
   * Get all adresses for a given user id.
   * @param key the key holding the id of the user
   * @return Vector a vector of addresses
   */
  protected Vector loadDirs(DirKey key) throws SQLException {
    Connection conn = getConnection();
    Vector v = new Vector();
    try {
      PreparedStatement stmt = conn.prepareStatement("select direccion from direcciones where uid = ? order by id");
      stmt.setInt(1, key.uid);
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
        v.addElement(rs.getString(1));
      stmt.close();
    } finally {
      releaseConnection(conn);
    }
    return(v);
  }

  /**
   * This is the method you may use from your business classes to
   * find all adresses for a given user id.
   * @param uid the id of the user
   * @return Vector a vector of addresses
   */
  public Vector findDirs(int uid) throws Exception {
    // A fresh DirKey is made per call; DirKey compares by uid, so keys for the same uid are equal.
    return (Vector)direcciones.get(new DirKey(uid));
  }

}
