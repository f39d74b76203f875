/*
 * Tests CronTask scheduling through testAndExecute(now, onlineTime), using Periodic, whose adjust
 * sets the next date one period after the date it is given. Recover mode runs one missed period
 * per call, online mode skips dates before the online time, and a serial task is not started again
 * while a run is in progress, even when that run throws. The last test runs a Cron thread end to
 * end, stopping it and then joining the task threads it started.
 */
package com.bh.util.time;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CronTaskTest {

	/** A task due every <i>period</i> ms after the date it is adjusted from */
	static class Periodic extends CronTask {
		long period;
		Periodic(Runnable r, int mode, boolean serial, long period) {
			super(r, mode, serial);
			this.period = period;
		}
		public void adjust(Date current) {
			// The next date is counted from the date passed in, which lets recover mode step
			// through missed periods one by one.
			setExecDate(new Date(current.getTime() + period));
		}
	}

	@Test
	public void recoverRunsMissedPeriodsOneAtATime() throws Exception {
		Semaphore runs = new Semaphore(0);
		CronTask t = new Periodic(runs::release, CronTask.MODE_RECOVER, false, 1000);
		t.setExecDate(new Date(10000));
		// The date 10000 is due at 15500, so the task runs and the date moves to 11000 rather than
		// 16500.
		t.testAndExecute(new Date(15500), 0);
		assertEquals(11000, t.getExecDate().getTime());
		t.testAndExecute(new Date(15500), 0);
		assertEquals(12000, t.getExecDate().getTime());
		// Runs happen on other threads, so this waits up to 5 s for both releases.
		assertTrue(runs.tryAcquire(2, 5, TimeUnit.SECONDS));
	}

	@Test
	public void onlineSkipsDatesBeforeTheOnlineTime() throws Exception {
		Semaphore runs = new Semaphore(0);
		CronTask t = new Periodic(runs::release, CronTask.MODE_ONLINE, false, 1000);
		t.setExecDate(new Date(10000));
		// 10000 is before the online time 12000, so the date is skipped without a run and set from
		// now: 15500 + 1000 = 16500.
		t.testAndExecute(new Date(15500), 12000);
		assertEquals(16500, t.getExecDate().getTime());
		// 16500 is due at 16600 and not before 12000, so the task runs once and the next date is
		// 17600.
		t.testAndExecute(new Date(16600), 12000);
		assertEquals(17600, t.getExecDate().getTime());
		assertTrue(runs.tryAcquire(1, 5, TimeUnit.SECONDS));
		// After the single run, this waits and checks that no extra run happened.
		Thread.sleep(200);
		assertEquals(0, runs.availablePermits());
		// 17000 is before 17600, so the task is not due and nothing changes.
		t.testAndExecute(new Date(17000), 12000);
		assertEquals(17600, t.getExecDate().getTime());
	}

	@Test
	public void aSerialTaskRunsOnceAtATimeEvenWhenItFails() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final Semaphore runs = new Semaphore(0);
		CronTask t = new Periodic(() -> {
			runs.release();
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			throw new IllegalStateException("falla");
		}, CronTask.MODE_RECOVER, true, 1000);
		t.setExecDate(new Date(10000));
		// The first call starts a run and moves the date from 10000 to 11000; the second comes
		// while the serial run is active, so the date stays at 11000.
		t.testAndExecute(new Date(20000), 0);
		// at once, before its thread may have begun
		t.testAndExecute(new Date(20000), 0);
		assertEquals(11000, t.getExecDate().getTime());
		assertTrue(started.await(5, TimeUnit.SECONDS));
		release.countDown();
		// Polls the running flag for up to 5 s (100 × 50 ms); the test expects the flag to be
		// cleared even though the run threw.
		for (int i = 0; i < 100 && t.running; i++)
			Thread.sleep(50);
		t.testAndExecute(new Date(20000), 0);
		// The date 11000 is due again, so there is a second run and the date moves to 12000.
		assertEquals(12000, t.getExecDate().getTime());
		assertTrue(runs.tryAcquire(2, 5, TimeUnit.SECONDS));
	}

	@Test
	public void cronRunsTasksStopsAndJoinsThem() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final boolean[] finished = new boolean[1];
		Cron cron = new Cron(true);
		cron.start();
		cron.schedule(new Periodic(() -> {
			started.countDown();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			finished[0] = true;
		}, CronTask.MODE_RECOVER, true, 100));
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// doStop ends the Cron loop, and joinChilds then waits for the task thread still sleeping,
		// so finished is true only after it.
		cron.doStop();
		cron.join(5000);
		assertFalse(cron.isAlive());
		cron.joinChilds();
		assertTrue(finished[0]);
	}
}
