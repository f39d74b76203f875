package com.bh.util.jdbc;

import java.util.Vector;

/**
 * This class is used to generate a view over a given larger result set,
 * made of a selected subset of its columns.
 */
public class DataView implements DSTableModel {
	DSTableModel ds;
	Vector fields = new Vector();			// Database field to extract data from
	Vector renderers = new Vector();	// Field assigned renderers

	public DataView(DSTableModel dstm) {
		ds = dstm;
	}

	/**
	 * Adds an already existing field of another DSTableModel class   
	 * @param f the field
	 */
	public void addField(DSField f) {
		fields.addElement(f);
		renderers.addElement(null);
	}

	/**
	 * Sets the renderer used to generate an html-compliant string to view a column item
	 */
	public void setColumnRenderer(int column, ItemRenderer r) {
		renderers.setElementAt(r, column);
	}
	
	/**
	 * Gets the renderer used to generate an html-compliant string to view a column item
	 */
	public ItemRenderer getColumnRenderer(int column) {
		return (ItemRenderer)renderers.elementAt(column);
	}
	
		/** Returns the number of columns of the current row*/
	public int getColumnCount() {
		return fields.size();
	}

	/** Returns the number of rows in the datastore */
	public int getRowCount() {
		return ds.getRowCount();
	}

	/** Returns the column name as returned by the driver */
	public String getColumnName(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnName();
	}

	/** Returns the column label as returned by the driver */
	public String getColumnLabel(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnLabel();
	}

	/** Returns the column JDBC type as returned by the driver */
	public int getColumnType(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnType();
	}

	/** Returns the number of decimals for a numeric column type */
	public short getColumnScale(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnScale();
	}

	/** Returns the precision for a numeric column type */
	public short getColumnPrecision(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnPrecision();
	}

	/**
	 * Returns the column java class wrapping its JDBC type value.
	 */
	public Class getColumnClass(int column) {
		DSField tmpField = (DSField)fields.elementAt(column);

		return tmpField.getColumnClass();
	}

	/** Indicates if a column is editable in updateable result sets. */
	public boolean isCellEditable(int row, int column) {
		return ((DSField)fields.elementAt(column)).isCellEditable();
	}

	public Object getValueAt(int row, int column) {
		return ((DSField)fields.elementAt(column)).getValueAt(row);
	}

	/**
	 * Sets the value of an item.
	 * @param o java object to wrap the new value.
	 */
	public void setValueAt(Object o, int row, int column) {
		((DSField)fields.elementAt(column)).setValueAt(o, row);
	}

	
	/**
	 * Gets an html-compliant string to view an item 
	 */
	public String getItemRepresentation(int row, int column) {
		Object value;
		value = this.getValueAt(row, column);
		ItemRenderer renderer = (ItemRenderer)renderers.elementAt(column);
		
		if (renderer != null) {
			return renderer.renderItem(value);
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
		Object obj;

		obj = ((DSField)fields.elementAt(column)).getValueAt(row);
		if (obj == null) {
			return null;
		}
		return obj.toString();
	}

	/**
	 * Returns the item in (<I>row</I>,<I>column</I>) position,
	 * storage class: double.
	 */
	public double getItemDouble(int row, int column) {
		Number n;

		n = (Number)((DSField)fields.elementAt(column)).getValueAt(row);
		return n.doubleValue();
	}

	/**
	 * Returns the item in (<I>row</I>,<I>column</I>) position,
	 * storage class: long.
	 */
	public long getItemLong(int row, int column) {
		Number n;

		n = (Number)((DSField)fields.elementAt(column)).getValueAt(row);
		return n.longValue();
	}

	
	/**
	 * Returns the item in (<I>row</I>,<I>column</I>) position,
	 * storage class: java.sql.Date.
	 */
	public java.sql.Date getItemDate(int row, int column) {
		Object o;
		o = ((DSField)fields.elementAt(column)).getValueAt(row);
		return (java.sql.Date)o;
	}

	/** Gets the row object at the <I>row</I> position. */
	public Object getRowObject(int row) {
		return ds.getRowObject(row);
	}

	/** Sets the row object at the <I>row</I> position. */
	public void setRowObject(Object rowObject, int row) {
		ds.setRowObject(rowObject, row);
	}	

	/**
	 * Moves the cursor to a specified row number. When created, the position
	 * is row 0, provided the count is greater than 0.
	 */
	public void setRow(int row) {
		ds.setRow(row);
	}

	/** Returns the current row number. */
	public int getRow() {
		return ds.getRow();
	}
}
