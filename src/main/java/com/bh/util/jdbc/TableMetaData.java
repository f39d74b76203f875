/*
 * Copies each column's name, label, SQL type, scale and precision out of a ResultSetMetaData into
 * parallel arrays when constructed. It also keeps a renderer slot and an editor slot per column,
 * which start empty and are later set by 0-based index.
 */
package com.bh.util.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Column descriptions of a DataStore, read once from the ResultSetMetaData.
 * Columns are counted from 0, while JDBC counts them from 1.
 */
public class TableMetaData {
	String columnNames[];
	String columnLabels[];
	int columnTypes[];
	short columnScales[];
	short columnPrecisions[];
	ItemRenderer columnRenderers[];
	ItemRenderer columnEditors[];

	public TableMetaData(ResultSetMetaData md) throws SQLException {
		int n = md.getColumnCount();
		columnNames = new String[n];
		columnLabels = new String[n];
		columnTypes = new int[n];
		columnScales = new short[n];
		columnPrecisions = new short[n];
		columnRenderers = new ItemRenderer[n];
		columnEditors = new ItemRenderer[n];
		for (int i = 0; i < n; i++) {
			columnNames[i] = md.getColumnName(i + 1);
			columnLabels[i] = md.getColumnLabel(i + 1);
			columnTypes[i] = md.getColumnType(i + 1);
			// getScale and getPrecision return int, and they are narrowed to short to fit these
			// arrays.
			columnScales[i] = (short)md.getScale(i + 1);
			columnPrecisions[i] = (short)md.getPrecision(i + 1);
		}
	}

	/**
	 * column is 0-based, and an index outside 0..n-1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setColumnRenderer(int column, ItemRenderer r) {
		columnRenderers[column] = r;
	}

	public ItemRenderer getColumnRenderer(int column) {
		return columnRenderers[column];
	}

	public void setColumnEditor(int column, ItemRenderer r) {
		columnEditors[column] = r;
	}
}
