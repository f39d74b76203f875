/*
 * Tests Timer, which runs scheduled Runnables on its own thread in order of their due times and
 * repeats a task when its last argument is non-zero. It also tests Timex, a thread that repeats
 * one Runnable until doStop and keeps going after a late tick.
 */
package com.bh.util.time;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class TimerTest {

	static Runnable record(final Vector log, final String name) {
		// The log is a Vector, which is synchronized, because the timer thread adds to it while
		// the test reads it.
		return () -> log.add(name);
	}

	@Test
	public void runsTasksInTheOrderOfTheirTimes() throws Exception {
		Vector log = new Vector();
		Timer t = new Timer(true);
		// Tasks are scheduled out of order (C at 900, A at 300, B at 600), and R repeats every 300
		// ms from 1500, so by 2800 it has run at 1500, 1800, 2100, 2400 and 2700; only the first
		// six entries are compared.
		t.schedule(record(log, "C"), 900, 0);
		t.schedule(record(log, "A"), 300, 0);
		t.schedule(record(log, "B"), 600, 0);
		t.schedule(record(log, "R"), 1500, 300);
		Thread.sleep(2800);
		t.doStop();
		assertEquals("[A, B, C, R, R, R]", log.subList(0, 6).toString());
	}

	@Test
	public void aLaterScheduleDoesNotHurryTheHead() throws Exception {
		final long[] ran = new long[2];
		Timer t = new Timer(true);
		long t0 = System.currentTimeMillis();
		t.schedule(() -> ran[0] = System.currentTimeMillis(), 1000, 0);
		Thread.sleep(100);
		// This is due at 1600 ms after t0, and adding it must not make the head, due at 1000, run
		// early; at about 400 ms nothing has run.
		t.schedule(() -> ran[1] = System.currentTimeMillis(), 1500, 0);
		Thread.sleep(300);
		assertEquals(0, ran[0]);
		Thread.sleep(2500);
		t.doStop();
		// 950 rather than 1000 allows for clock slack.
		assertTrue(ran[0] - t0 >= 950);
		assertTrue(ran[1] - t0 >= 1550);
		assertTrue(ran[1] > ran[0]);
	}

	@Test
	public void timexRepeatsAfterItsStartDelayUntilStopped() throws Exception {
		final Vector runs = new Vector();
		Timex t = new Timex(() -> runs.add(""), 200, 500);
		t.start();
		Thread.sleep(250);
		assertEquals(0, runs.size());
		Thread.sleep(1500);
		t.doStop();
		t.join(5000);
		int n = runs.size();
		assertTrue("" + n, n >= 3);
		Thread.sleep(500);
		// No run happens after doStop and join.
		assertEquals(n, runs.size());
	}

	@Test
	public void timexGoesOnAfterALateTick() throws Exception {
		// with ticks of 1 ms, some tick comes late
		Timex t = new Timex(() -> {}, 1, 0);
		t.start();
		Thread.sleep(2000);
		// Still alive after 2 s, so a late tick does not end the loop.
		assertTrue(t.isAlive());
		t.doStop();
		t.join(5000);
	}
}
