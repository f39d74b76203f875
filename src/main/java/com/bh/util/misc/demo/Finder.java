package com.bh.util.misc.demo;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A "finder" class with two basic components:
 *  - db1: responsible of data access to db1
 *  - db2: responsible of data access to db2
 */
public class Finder {

  XHome xhome = null;
  YHome yhome = null;

  /**
   * xhome is built first and gets this Finder while yhome is still null; if XHome throws, yhome is
   * never built.
   */
  public Finder(Properties prop) throws SQLException {
    xhome = new XHome(this,prop,"db1_");
    yhome = new YHome(this,prop,"db2_");
  }

  public XHome getXHome() {
    return xhome;
  }

  public YHome getYHome() {
    return yhome;
  }

}
