/*
 * Tests a JDBC pool that hands out proxies over real H2 connections. Closing a proxy returns its
 * connection for reuse, get blocks while every connection is out, and a connection that cannot be
 * taken back is replaced by a fresh one. PoolManager keeps pools by name, and its destroy closes
 * them and forgets the names.
 */
package com.bh.util.pool;

import static org.junit.Assert.*;

import com.bh.util.pool.jdbc.ConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

public class ConnectionPoolTest {

	@Test
	public void closeReturnsTheConnectionToThePool() throws Exception {
		ConnectionPool pool = new ConnectionPool(1, 2, "org.h2.Driver", "jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1", "sa", "");
		PoolManager.addPool("main", pool);
		assertSame(pool, PoolManager.getPool("main"));

		Connection c1 = (Connection)pool.get();
		// getObject exposes the underlying connection, so identity can be compared across proxies.
		Object raw = ((Proxy)c1).getObject();
		c1.setAutoCommit(false);
		c1.createStatement().execute("create table p (n int)");
		// Closing the proxy keeps the underlying connection open for the pool, but the proxy
		// itself refuses any further use.
		c1.close();
		try {
			c1.createStatement();
			fail("a closed proxy must refuse use");
		} catch (SQLException e) {
		}
		Connection c2 = (Connection)PoolManager.getPool("main").get();
		// The next get reuses the same underlying connection.
		assertSame(raw, ((Proxy)c2).getObject());
		Connection c3 = (Connection)pool.get();
		// While c2 is still out, a further get opens a second connection.
		assertNotSame(raw, ((Proxy)c3).getObject());
		c3.close();
		c2.close();

		PoolManager.destroy();
		assertNull(PoolManager.getPool("main"));
		// destroy closes the pooled connections.
		assertTrue(((Connection)raw).isClosed());
	}

	@Test
	public void getWaitsWhileAllObjectsAreOut() throws Exception {
		final ConnectionPool pool = new ConnectionPool(0, 1, "org.h2.Driver", "jdbc:h2:mem:pool2", "sa", "");
		final Connection c1 = (Connection)pool.get();
		c1.setAutoCommit(false);
		final Object raw = ((Proxy)c1).getObject();
		new Thread() {
			public void run() {
				try {
					sleep(300);
					c1.close();
				} catch (Exception e) {
				}
			}
		}.start();
		// This blocks until the other thread closes c1 after 300 ms, then receives that same
		// underlying connection.
		Proxy p = pool.get();
		assertSame(raw, p.getObject());
		pool.destroy();
	}

	@Test
	public void aConnectionThatFailsPoolingIsDestroyed() throws Exception {
		ConnectionPool pool = new ConnectionPool(0, 1, "org.h2.Driver", "jdbc:h2:mem:pool3", "sa", "");
		Connection c1 = (Connection)pool.get();
		Connection raw = (Connection)((Proxy)c1).getObject();
		// Closing the real connection before returning the proxy leaves the pool nothing reusable,
		// so the next get is expected to open a new, live connection.
		raw.close();
		c1.close();
		Connection c2 = (Connection)pool.get();
		assertNotSame(raw, ((Proxy)c2).getObject());
		assertFalse(c2.isClosed());
		pool.destroy();
	}
}
