package com.bh.util.jdbc;

public class DSField {

  protected DSTableModel ds;

  protected String name;

  protected String label;

  protected int type;

  protected Class rclass;

  protected int mainColumn = -1;

  protected short rprecision;

  protected short rscale;

  /**
   * Los campos utiles para manejar formularios que surgen no predeterminadamente de una 
   * base de datos jdbc.
   */
  
  public DSField(DSTableModel dstm, String name, String label, int type, Class rclass) {
    ds = dstm;
    this.name = name;
    this.label = label;
    this.type = type;
    this.rclass = rclass;
  }

  /**
   * Los campos que coresponden a una columna de la table main.
   * Simplifican el manejo de renderes, etc.
   * @param dstm
   */
  
  public DSField(DSTableModel dstm, int column) {
    ds = dstm;
    name = ds.getColumnName(column);
    label = ds.getColumnLabel(column);
    type = ds.getColumnType(column);
    rclass = ds.getColumnClass(column);
    rprecision = ds.getColumnPrecision(column);
    rscale = ds.getColumnScale(column);
    mainColumn = column;
  }

  public String  getColumnName() {
    return name;
    }
  
  public String  getColumnLabel() {
    return label;
   }

  public int     getColumnType() {
    return type;
    }
    
  public Class   getColumnClass() {
    return rclass;
    }

  public boolean isCellEditable() {
    return false;
    }

  public short getColumnPrecision() {
    return rprecision;
  }

  public short getColumnScale() {
    return rscale;
  }

  public Object getValueAt(int row) {
    if (mainColumn >= 0)
      return ds.getValueAt(row, mainColumn);
    return null;
  }
  
  public void setValueAt(Object o, int row) {
    if (mainColumn >= 0)
      ds.setValueAt(o, row, mainColumn);
  }
}
