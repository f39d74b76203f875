/*
 * Checks ParalelRetrieve, which reads a ResultSet on its own thread. The Names subclass turns each
 * row into its first column as text, and a consumer pulls rows with hasMoreElements and next. A
 * failure while reading reaches the consumer as an SQLException from next and ends the sequence.
 * With a listener, rows go to callbacks instead, and the listener can stop the reading.
 */
package com.bh.util.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.junit.Test;

public class ParalelRetrieveTest {

	static class Names extends ParalelRetrieve {
		Names(ResultSet rs) { super(rs); }
		Names(ResultSet rs, RetrieveListener l) { super(rs, l); }
		/**
		 * A failing getString is returned rather than thrown, since objectFrom declares no checked
		 * exception.
		 */
		public Object objectFrom(ResultSet origin) {
			try {
				return origin.getString(1);
			} catch (SQLException e) {
				return e;
			}
		}
	}

	@Test
	public void buffersRowsForTheConsumer() throws Exception {
		Connection c = DataStoreTest.h2("pr");
		ParalelRetrieve pr = new Names(c.createStatement().executeQuery("select x from system_range(1, 3000)"));
		Vector got = new Vector();
		while (pr.hasMoreElements())
			got.add(pr.next());
		assertEquals(3000, got.size());
		assertEquals("1", got.firstElement());
		assertEquals("3000", got.lastElement());
		c.close();
	}

	/** Reads until hasMoreElements says no, taking a failed row as "error" */
	static String drain(ParalelRetrieve pr) {
		Vector got = new Vector();
		while (pr.hasMoreElements()) {
			try {
				got.add(pr.next());
			} catch (SQLException e) {
				got.add("error");
			}
		}
		return got.toString();
	}

	@Test(timeout = 10000)
	public void aFailedReadEndsTheBufferedReading() throws Exception {
		// Lazy execution makes H2 compute rows as they are fetched, so 10 / 0 at x = 3 fails
		// during the reading, after -5 and -10.
		Connection c = java.sql.DriverManager.getConnection("jdbc:h2:mem:pre;LAZY_QUERY_EXECUTION=TRUE", "sa", "");
		assertEquals("[-5, -10, error]", drain(new Names(c.createStatement().executeQuery("select 10 / (x - 3) from system_range(1, 5)"))));
		ParalelRetrieve pr = new Names(c.createStatement().executeQuery("select x from system_range(1, 5)")) {
			public Object objectFrom(ResultSet origin) {
				// A runtime exception from objectFrom at row 2 also ends the reading and reaches
				// drain as one SQLException.
				if (super.objectFrom(origin).equals("2"))
					throw new IllegalStateException("fila 2");
				return super.objectFrom(origin);
			}
		};
		assertEquals("[1, error]", drain(pr));
		c.close();
	}

	@Test
	public void listenerCanStopTheReading() throws Exception {
		Connection c = DataStoreTest.h2("prl");
		final Vector got = new Vector();
		ParalelRetrieve pr = new Names(c.createStatement().executeQuery("select name from t order by id"), new RetrieveListener() {
			public boolean rowReceived(ParalelRetrieve origin, Object o) {
				got.add(o);
				// Returning false after the second row stops the reading, and noMoreRows still
				// adds end.
				return got.size() < 2;
			}
			public void noMoreRows(ParalelRetrieve origin) {
				got.add("end");
			}
			public void sqlException(ParalelRetrieve origin, SQLException e) {
				got.add(e);
			}
		});
		// With a listener the callbacks run on the reader thread, so the test waits for that
		// thread to end before checking.
		pr.join(10000);
		assertEquals("[uno, d<s>, end]", got.toString());
		try {
			// next is not supported once a listener takes the rows.
			pr.next();
			fail();
		} catch (UnsupportedOperationException e) {
		}
		c.close();
	}
}
