/*
 * Tests a JDBC connection manager configured by keys sharing a prefix (drv, url, usr, plus
 * optional persist and connectionMgr) against in-memory H2 databases. It covers where the settings
 * come from (a table, a properties file path, a classpath resource), the persistent mode that
 * keeps one connection, a factory that picks a subclass by name, a variant that takes connections
 * from a JNDI DataSource, and a home that asks a stored procedure for new ids.
 */
package com.bh.util.misc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ConnectionMgrTest {

	/**
	 * The prefix is joined with no separator, so callers include their own dot or underscore.
	 */
	static Hashtable settings(String prefix, String url) {
		Hashtable h = new Hashtable();
		h.put(prefix + "drv", "org.h2.Driver");
		h.put(prefix + "url", url);
		h.put(prefix + "usr", "sa");
		return h;
	}

	static void assertWorks(Connection c) throws Exception {
		// "select 1" returns one row on any live connection, so next() is true only if the
		// connection works.
		assertTrue(c.createStatement().executeQuery("select 1").next());
	}

	@Test
	public void readsPrefixedSettings() throws Exception {
		ConnectionMgr m = new ConnectionMgr();
		m.setParameters(settings("db1.", "jdbc:h2:mem:cm1"), "db1.");
		Connection c = m.getConnection();
		assertWorks(c);
		// In the default mode, releasing a connection closes it.
		m.releaseConnection(c);
		assertTrue(c.isClosed());

		File f = File.createTempFile("cmgr", ".properties");
		FileWriter w = new FileWriter(f);
		w.write("x.drv=org.h2.Driver\nx.url=jdbc:h2:mem:cm2\nx.usr=sa\n");
		w.close();
		assertWorks(new ConnectionMgr(f.getPath(), "x.").getConnection());
		f.delete();

		// Here the resource is given as a full classpath path resolved by the class loader.
		assertWorks(new ConnectionMgr(getClass().getClassLoader(), "com/bh/util/misc/db.properties", "app.").getConnection());
		// The bare name finds the same resource as the line above, so the test expects the name to
		// be resolved relative to the passed object's package.
		assertWorks(ConnectionMgr.getConnectionMgr(this, "db.properties", "app.").getConnection());
	}

	@Test
	public void persistentModeSharesOneConnection() throws Exception {
		Hashtable h = settings("", "jdbc:h2:mem:cm3");
		// With an empty prefix, the persist key takes no prefix either.
		h.put("persist", "1");
		ConnectionMgr m = new ConnectionMgr(h);
		Connection c = m.getConnection();
		m.releaseConnection(c);
		// In persistent mode a release leaves the connection open, and the next get hands back the
		// same one.
		assertFalse(c.isClosed());
		assertSame(c, m.getConnection());
		m.setPersistent(false);
		// Turning persistence off closes the held connection, so the next get must open a new one.
		assertTrue(c.isClosed());
		assertNotSame(c, m.getConnection());
	}

	@Test
	public void getConnectionMgrPicksTheNamedClass() throws Exception {
		Hashtable h = settings("p_", "jdbc:h2:mem:cm4");
		ConnectionMgr m = ConnectionMgr.getConnectionMgr(h, "p_");
		// Without a connectionMgr key, the factory returns the base class.
		assertEquals(ConnectionMgr.class, m.getClass());
		assertWorks(m.getConnection());

		h.put("p_connectionMgr", "com.bh.util.misc.MultiConnectionMgr");
		assertEquals(MultiConnectionMgr.class, ConnectionMgr.getConnectionMgr(h, "p_").getClass());
	}

	@Test
	public void multiConnectionMgrUsesTheJndiDataSource() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:jndi");
		ds.setUser("sa");
		// Binds an H2 DataSource under the name "dsc" in Jetty's JNDI context, so the manager can
		// look it up.
		new InitialContext(env).rebind("dsc", ds);

		Hashtable h = new Hashtable();
		h.put("initial_context_factory", "org.eclipse.jetty.jndi.InitialContextFactory");
		// The value of "dsc" is the JNDI name to look up.
		h.put("dsc", "dsc");
		MultiConnectionMgr m = new MultiConnectionMgr(h);
		Connection c = m.getConnection();
		assertWorks(c);
		m.releaseConnection(c);
		assertTrue(c.isClosed());

		// An unbound name makes getConnection throw an SQLException whose message begins with the
		// quoted name.
		h.put("dsc", "nada");
		try {
			new MultiConnectionMgr(h).getConnection();
			fail();
		} catch (java.sql.SQLException e) {
			assertTrue(e.getMessage().startsWith("DataSource \"nada\":no encontrado."));
		}
	}

	/**
	 * Static because H2 calls nextId as a static method, and the value carries over between calls.
	 */
	public static int counter;

	/** Stand-in for the application's sp_secuencia_get: the next number of a counter */
	public static int nextId(String table) {
		return ++counter;
	}

	@Test
	public void basicHomeGetsSuccessiveIds() throws Exception {
		java.util.Properties p = new java.util.Properties();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and
		// MODE=MSSQLServer turns on H2's SQL Server compatibility.
		p.putAll(settings("h_", "jdbc:h2:mem:seq;MODE=MSSQLServer;DB_CLOSE_DELAY=-1"));
		BasicHome home = new BasicHome(p, "h_");
		Connection c = home.getConnection();
		java.sql.Statement s = c.createStatement();
		// The H2 alias maps the procedure name onto nextId, so each call returns the next counter
		// value.
		s.execute("create alias sp_secuencia_get for \"com.bh.util.misc.ConnectionMgrTest.nextId\"");
		int first = home.getNewId(s, "clientes", "id");
		// Only the step of one is asserted, because the counter is static and its starting value
		// depends on earlier calls.
		assertEquals(first + 1, home.getNewId(s, "clientes", "id"));
		home.releaseConnection(c);
	}
}
