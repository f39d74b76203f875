/*
 * Builds an in-memory H2 table and checks that DataStore reads the whole result: counts, column
 * metadata, typed getters, nulls, HTML-escaped representations and the current-row cursor. The h2
 * and query helpers are shared by the other jdbc tests.
 */
package com.bh.util.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.Test;

public class DataStoreTest {

	/** A new in-memory H2 database in SQL Server mode holding table t with three rows */
	static Connection h2(String name) throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps a named database alive after its connections close, so each
		// caller passes a new name, or create table would fail on a second call.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
		Statement s = c.createStatement();
		s.execute("create table t (id int primary key, name varchar(20), amount decimal(10,2), born date)");
		s.execute("insert into t values (1, 'uno', 1.50, DATE '2001-02-03'), (2, 'd<s>', null, null), (3, 'tres', 3.25, null)");
		s.close();
		return c;
	}

	static DataStore query(Connection c, String sql) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery(sql);
		return new DataStore(rs);
	}

	@Test
	public void readsQueryIntoTable() throws Exception {
		Connection c = h2("ds");
		DataStore ds = query(c, "select id, name as nombre, amount, born from t order by id");
		assertEquals(3, ds.getRowCount());
		assertEquals(4, ds.getColumnCount());
		// Names are compared upper-cased, so the check does not depend on the case the driver
		// reports.
		assertEquals("ID", ds.getColumnName(0).toUpperCase());
		assertEquals("NOMBRE", ds.getColumnLabel(1).toUpperCase());
		assertEquals(Types.INTEGER, ds.getColumnType(0));
		assertEquals(Types.DECIMAL, ds.getColumnType(2));
		assertEquals(2, ds.getColumnScale(2));
		assertEquals(10, ds.getColumnPrecision(2));
		assertEquals(Integer.class, ds.getColumnClass(0));
		assertEquals(String.class, ds.getColumnClass(1));
		assertEquals(3, ds.getItemLong(2, 0));
		assertEquals(3.25, ds.getItemDouble(2, 2), 0.0001);
		assertEquals("uno", ds.getItemString(0, 1));
		// A SQL null comes back as Java null from getItemString, but as the text null from
		// getItemRepresentation.
		assertNull(ds.getItemString(1, 2));
		assertEquals(java.sql.Date.valueOf("2001-02-03"), ds.getItemDate(0, 3));
		assertEquals("d&lt;s&gt;", ds.getItemRepresentation(1, 1));
		assertEquals("null", ds.getItemRepresentation(1, 2));
		assertEquals(0, ds.getRow());
		ds.setRow(2);
		assertEquals(2, ds.getRow());
		// setRow(3) with rows 0 to 2 leaves the cursor at 2.
		ds.setRow(3);
		assertEquals(2, ds.getRow());
		c.close();
	}
}
