/*
 * Tests a single-value cache that calls load again once its timeout has passed or after
 * invalidate, and a keyed cache that calls loadByKey for each key, with invalidation of one key or
 * of all. A counter in every load makes each reload show up as a new value.
 */
package com.bh.util.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataCacheTest {

	@Test
	public void reloadsAfterTimeoutAndInvalidate() throws Exception {
		// A one-element array lets the anonymous subclass change the count.
		final int[] loads = new int[1];
		DataCache c = new DataCache(1000) {
			protected Object load() {
				return new Integer(++loads[0]);
			}
		};
		assertEquals(1, c.get());
		assertEquals(1, c.get());
		// 1300 ms is past the 1000 ms timeout, so the next get loads again and returns 2.
		Thread.sleep(1300);
		assertEquals(2, c.get());
		c.invalidate();
		assertEquals(3, c.get());
	}

	@Test
	public void multiCacheLoadsPerKey() throws Exception {
		final int[] loads = new int[1];
		MultiCache c = new MultiCache(60000) {
			protected Object loadByKey(Object key) {
				return key + "" + (++loads[0]);
			}
		};
		assertEquals("a1", c.get("a"));
		assertEquals("b2", c.get("b"));
		assertEquals("a1", c.get("a"));
		c.invalidate("a");
		assertEquals("a3", c.get("a"));
		assertEquals("b2", c.get("b"));
		// Invalidating with no key drops both entries; the next load is the fourth, so b comes
		// back as "b4".
		c.invalidate();
		assertEquals("b4", c.get("b"));
	}
}
