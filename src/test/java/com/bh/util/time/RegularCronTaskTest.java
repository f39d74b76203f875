/*
 * Tests how RegularCronTask.adjust moves to the next time matching an expression; the Runnable is
 * null because nothing runs. From the cases, "x=n" asks for a field equal to n and "x/n" for a
 * field that is a multiple of n, with S for milliseconds, s seconds, m minutes and h hours. The
 * result is always strictly later than the given time, and finer fields are kept.
 */
package com.bh.util.time;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class RegularCronTaskTest {

	static final SimpleDateFormat F = new SimpleDateFormat("HH:mm:ss.SSS");

	static String next(String expr, String now) throws Exception {
		RegularCronTask t = new RegularCronTask(null, CronTask.MODE_ONLINE, false, expr);
		t.adjust(F.parse(now));
		return F.format(t.getExecDate());
	}

	@Test
	public void adjustMovesToTheNextMatchingTime() throws Exception {
		// From 7 s the next multiple of 3 is 9; at 9, which already matches, it moves on to 12.
		assertEquals("10:00:09.000", next("s/3", "10:00:07.000"));
		assertEquals("10:00:12.000", next("s/3", "10:00:09.000"));
		// From 45.500 s, s=0 goes to the next minute and keeps the .500.
		assertEquals("10:01:00.500", next("s=0", "10:00:45.500"));
		assertEquals("10:01:00.000", next("s=0", "10:00:00.000"));
		assertEquals("10:00:00.100", next("S=100", "10:00:00.050"));
		assertEquals("10:00:01.100", next("S=100", "10:00:00.100"));
		assertEquals("10:00:00.250", next("S/250", "10:00:00.100"));
		assertEquals("10:30:07.000", next("m=30", "10:10:07.000"));
		assertEquals("10:15:00.000", next("m/15", "10:10:00.000"));
		assertEquals("11:30:00.000", next("m=30", "10:30:00.000"));
		assertEquals("03:05:00.000", next("h=3", "01:05:00.000"));
		assertEquals("03:05:00.000", next("h=3", "03:05:00.000"));
		// From 16:05, h=15 wraps to 15:05 on the next day; the format shows only the time.
		assertEquals("15:05:00.000", next("h=15", "16:05:00.000"));
		assertEquals("02:00:00.000", next("h/2", "01:00:00.000"));
	}
}
