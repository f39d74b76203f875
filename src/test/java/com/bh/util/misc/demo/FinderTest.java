/*
 * Tests that a Finder built from properties reaches two databases through two homes, each
 * configured under its own key prefix, and that their answers are cached. After both tables are
 * emptied, the same answers still come back. Each database is an in-memory H2 instance set up by
 * the demo.sql script.
 */
package com.bh.util.misc.demo;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

public class FinderTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps each in-memory database alive across connections, and INIT runs
	 * demo.sql from the classpath when a connection opens.
	 */
	public static final String SCHEMA = ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:com/bh/util/misc/demo/demo.sql'";

	static void settings(Properties p, String prefix, String db) {
		p.setProperty(prefix + "connectionMgr", "com.bh.util.misc.ConnectionMgr");
		p.setProperty(prefix + "drv", "org.h2.Driver");
		p.setProperty(prefix + "url", "jdbc:h2:mem:" + db + SCHEMA);
		p.setProperty(prefix + "usr", "sa");
	}

	/**
	 * Uses the same URL as the Finder's settings, so the rows inserted here are the ones the homes
	 * read.
	 */
	static Statement open(String db) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + db + SCHEMA, "sa", "");
		return c.createStatement();
	}

	@Test
	public void findsRegionsAndAddressesThroughTheCaches() throws Exception {
		Statement db1 = open("f_db1");
		db1.execute("insert into regiones values (1, 'Norte'), (2, 'Sur')");
		Statement db2 = open("f_db2");
		db2.execute("insert into direcciones values (1, 7, 'Calle 1'), (2, 8, 'Calle 2'), (3, 7, 'Calle 3')");

		Properties p = new Properties();
		settings(p, "db1_", "f_db1");
		settings(p, "db2_", "f_db2");
		Finder f = new Finder(p);
		assertEquals("[Norte, Sur]", f.getXHome().findRegiones().toString());
		// Only the rows whose second value is 7 (ids 1 and 3) are expected, in id order; an
		// unknown value gives an empty list.
		assertEquals("[Calle 1, Calle 3]", f.getYHome().findDirs(7).toString());
		assertEquals("[]", f.getYHome().findDirs(9).toString());

		db1.execute("delete from regiones");
		db2.execute("delete from direcciones");
		// These answers are unchanged after the deletes, so they come from the caches and not from
		// the databases.
		assertEquals("[Norte, Sur]", f.getXHome().findRegiones().toString());
		assertEquals("[Calle 1, Calle 3]", f.getYHome().findDirs(7).toString());
	}
}
