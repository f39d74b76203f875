package com.bh.util.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Handles a rectangular table of data, to be used in a JSP or any other java program.
 * This class doesn't have a direct connection with the database.
 */
public class DataStore implements  DSTableModel {
	Vector currentRow;
	int currentRowIndex;
	int rowCount;
	int columnCount;
	TableMetaData metaData;
	Vector rows;
	
	/// Constructores
	public DataStore(ResultSet r) throws SQLException {
		this.readFrom(r);
	}

	public void readFrom(ResultSet r) throws SQLException {
		int i;

		// Read metadata
		ResultSetMetaData rsMetaData = r.getMetaData();
		columnCount = rsMetaData.getColumnCount();
		metaData = new TableMetaData(rsMetaData);
		
		// Read data rows
		rows = new Vector();
		while (r.next()) {
			Vector newRow = new Vector();
			for (i = 1; i <= this.getColumnCount(); i++) {
				newRow.addElement(r.getObject(i));
			}
			rows.addElement(newRow);
		}
		rowCount = rows.size();
		r.close();
		if (rowCount > 0) {
			currentRowIndex = 0;
			currentRow = (Vector)rows.elementAt(0);
		}
	}
	
	
	/**
	 * Sets the renderer used to generate an html-compliant string to view a column item
	 */
	public void setColumnRenderer(int column, ItemRenderer r) {
		metaData.setColumnRenderer(column, r);
	}
	
	/**
	 * Gets the renderer used to generate an html-compliant string to view a column item
	 */
	public ItemRenderer getColumnRenderer(int column) {
		return metaData.getColumnRenderer(column);
	}
	
	/**
	 * Sets the renderer used to generate an html-compliant string to edit an item
	 */
	public void setColumnEditor(int column, ItemRenderer r) {
		metaData.setColumnEditor(column, r);
	}
	
	/** Returns the number of columns of the current row*/
	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public TableMetaData getMetaData() {
		return metaData;
	}
	
	/** Returns the column name as returned by the driver */
	public String getColumnName(int column) {
		if (metaData.columnNames[column] != null) {
			return metaData.columnNames[column];
		} else {
			return "";
		}
	}

	/** Returns the number of decimals for a numeric column type */
	public short getColumnScale(int column) {
		return metaData.columnScales[column];
	}

	/** Returns the precision for a numeric column type */
	public short getColumnPrecision(int column) {
		return metaData.columnPrecisions[column];
	}

	/** Returns the column label as returned by the driver*/
	public String getColumnLabel(int column) {
		if (metaData.columnLabels[column] != null) {
			return metaData.columnLabels[column];
		} else {
			return getColumnName(column);
		}
	}

	/** Returns the column JDBC type as returned by the driver */
	public int getColumnType(int column) {
		return metaData.columnTypes[column];
	}

	/**
	 * Returns the column java class wrapping its JDBC type value.
	 */
	public Class getColumnClass(int column) {
		int type = metaData.columnTypes[column];
		switch (type) {
			case java.sql.Types.DOUBLE :
			case java.sql.Types.FLOAT :
				return Double.class;
			case java.sql.Types.BIGINT :
				return Long.class;
			case java.sql.Types.VARCHAR :
			case java.sql.Types.CHAR :
			case java.sql.Types.LONGVARCHAR :
				return String.class;
			case java.sql.Types.INTEGER :
			case java.sql.Types.SMALLINT :
			case java.sql.Types.TINYINT :
				return Integer.class;
			case java.sql.Types.DATE :
				return java.sql.Date.class;
			case java.sql.Types.BIT :
				return Boolean.class;
			default :
				return Object.class;
		}
	}

	/**
	 * Gets the value of an item, as returned by the driver.
	 * @return the value of the item, wrapped in its corresponding java class.
	 */
	public Object getValueAt(int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		return v.elementAt(column);
	}

	/**
	 * Sets the value of an item.
	 * @param o java object to wrap the new value.
	 */
	public void setValueAt(Object o, int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		v.setElementAt(o, column);
	}

	/** Indicates if a column is editable in updateable result sets. */
	public boolean isCellEditable(int row, int column) {
		if (getColumnName(column) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets an html-compliant string to view an item
	 */
	public String getItemRepresentation(int row, int column) {
		Object value;
		value = this.getValueAt(row, column);
		
		if (metaData.columnRenderers[column] != null) {
			return metaData.columnRenderers[column].renderItem(value);
		}
		if (value == null) {
			return "null";
		}
			
		switch (this.getColumnType(column)) {
			case java.sql.Types.INTEGER :
			case java.sql.Types.DOUBLE :
			case java.sql.Types.FLOAT :
				// Render a numeric item
				return value.toString();
			case java.sql.Types.DATE :
				// Render as a date item
				return value.toString();
			case java.sql.Types.BIT :
				// Render as a boolean item
				if (((Boolean)value).booleanValue() == true) {
					return "1";
				} else {
					return "0";
				}
			default :
				return htmlEscape(value.toString());
		}
	}

	private static String htmlEscape(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&' : sb.append("&amp;"); break;
				case '<' : sb.append("&lt;"); break;
				case '>' : sb.append("&gt;"); break;
				case '"' : sb.append("&quot;"); break;
				case '\'' : sb.append("&#39;"); break;
				default : sb.append(c);
			}
		}
		return sb.toString();
	}
		
	/**
	 * Gets the item in (<I>row</I>,<I>column</I>) position.
	 */
	public String getItemString(int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		Object o = v.elementAt(column);
		if (o == null) {
			return null;
		}
		return o.toString();
	}

	/** Gets the item in (<I>row</I>,<I>column</I>) position. */
	public double getItemDouble(int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		Number n = (Number)v.elementAt(column);
		return n.doubleValue();
	}

	/** Gets the item in (<I>row</I>,<I>column</I>) position. */
	public long getItemLong(int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		Number n = (Number)v.elementAt(column);
		return n.longValue();
	}

	/** Gets the item in (<I>row</I>,<I>column</I>) position. */
	public java.sql.Date getItemDate(int row, int column) {
		Vector v = (Vector)rows.elementAt(row);
		return (java.sql.Date)v.elementAt(column);
	}

	/** Gets the row object at the <I>row</I> position. */
	public Object getRowObject(int row) {
		return rows.elementAt(row);
	}

	/** Sets the row object at the <I>row</I> position. */
	public void setRowObject(Object rowObject, int row) {
		rows.setElementAt(rowObject, row);
	}	

	/**
	 * Moves the cursor to a specified row number. When created, the position
	 * is row 0, provided the count is greater than 0.
	 */
	public void setRow(int row) {
		if (row >= 0 && row < this.getRowCount()) {
			currentRowIndex = row;
			currentRow = (Vector)rows.elementAt(row);
		}
	}

	/** Returns the current row number. */
	public int getRow() {
		return currentRowIndex;
	}
}
