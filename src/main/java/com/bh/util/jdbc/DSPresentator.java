package com.bh.util.jdbc;

import java.io.PrintWriter;

/** Un objeto DSPresentator se utiliza para "pintar" un DSTableModel en un PrintWriter
 */
public interface DSPresentator {
  public void present(PrintWriter out, DSTableModel dstable);
}
