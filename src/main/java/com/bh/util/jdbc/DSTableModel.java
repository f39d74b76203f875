package com.bh.util.jdbc;

import java.sql.Date;
import java.util.Vector;

/** Table model para DataSet, como Vector de rows.- 
 * El orden de las columnas y todo lo demas sobre columnas
  es equivalente al SQL ResultSet.
  */
public interface DSTableModel {

  final Vector currentRow =  null;

  public int getColumnCount();
  public int getRowCount();

  public Class getColumnClass(int column);
  public String getColumnName(int column);
  public int    getColumnType(int column);
  public short  getColumnScale(int column);
  public short  getColumnPrecision(int column);
  public String getColumnLabel(int column);
  public boolean isCellEditable(int row, int column);
  public void setValueAt(Object value, int row, int col);
  public Object getValueAt(int row, int col);
  public String getItemRepresentation(int row, int column);
  public String getItemString(int row, int column);
  public double getItemDouble(int row, int column);
  public long    getItemLong(int row, int column);
  public java.sql.Date getItemDate(int row, int column);

  public void setColumnRenderer(int column, ItemRenderer renderer);
  public ItemRenderer getColumnRenderer(int column);

  public Object getRowObject(int nrow);
  public void   setRowObject(Object o, int nrow); 

  /**
   * Permite como en un DSRecordSet setear
   * el record "corriente"
   */
  
  public void setRow(int nrow);
  
  /**
   * Dice en que fila del datamodel estamos
   */
  
  public int getRow();
}
