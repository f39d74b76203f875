package com.bh.util.misc.demo;

import com.bh.util.misc.BasicHome;
import com.bh.util.misc.DataCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * This home is responsible of db1 data access.
 */
public class XHome extends BasicHome {

  Finder finder = null;

  public XHome(Finder f,Properties prop,String prefix) throws SQLException {
    // Field initializers such as regiones run only after this returns, so they are still null
    // while BasicHome's constructor runs.
    super(prop,prefix);
    finder = f;
  }

  public Finder getFinder() {
    return finder;
  }

  // DataCache example:
  //===========================================

  DataCache regiones = new DataCache(300000L/*5min*/) {
    // Fills the regiones cache from getRegiones(); 300000 is the five minutes noted (5 × 60 × 1000
    // ms).
    public Object load() throws Exception {
      return getRegiones();
    }
  };

  /**
   * Returns all the regions from db1
   * @return Vector a vector of regions
   */
  protected Vector getRegiones() throws SQLException {
    Connection conn = getConnection();
    Vector v = new Vector();
    try {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("select nombre from regiones order by id");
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
   * find all regions (cached).
   * @return Vector a vector of regions
   */
  public Vector findRegiones() throws Exception {
    // Throws ClassCastException if the cache holds anything but a Vector.
    return (Vector)regiones.get();
  }

}
