/*
 * Demo that runs a non-daemon Cron with a ping every third second, a serial busy loop when the
 * milliseconds reach 100, and a serial task that stops the cron after five seconds. main waits for
 * the cron thread and then for its task threads before printing Finished.
 */
package com.bh.util.time;

import java.util.Date;

public class CronTest {
	
	static class Ping implements Runnable {
		public void run() {
			System.out.println(new StringBuffer("Ping! at ").append(new Date()).toString());
		}
	}


	static class LongRun implements Runnable {
	static int i = 0;	
		public void run(){
			int n = ++i;
			System.out.println(new StringBuffer("LongRun! - ").append(n).toString());		
			for (int i = 0; i< 80000; i++){
				String s = new Date().toString();
			}
			System.out.println(new StringBuffer("   End! - ").append(n).toString());					
		}
	}

	static class StopTimer implements Runnable {
		Cron cron;
		public StopTimer(Cron c){
			cron = c;
		}

		public void run() {
			try {
				Thread.sleep(5000);
			} catch (Exception e){
				//out of sleep.
			}
			
			System.out.println(new StringBuffer("Timer! at ").append(new Date()).toString());
			cron.doStop();
		}
	}

	public static void main(String args[]) throws Exception {
		Cron cron = new Cron(false);

		cron.start();


		// "s/3" runs every third second.
		CronTask ping = new RegularCronTask(new Ping(), CronTask.MODE_ONLINE, false, "s/3");
		
		cron.schedule(ping);

		// Because this task is serial, a new LongRun is skipped while the previous run is still
		// busy.
		CronTask longRun = new RegularCronTask(new LongRun(), CronTask.MODE_ONLINE, true, "S=100");
		cron.schedule(longRun);

		CronTask stop = new RegularCronTask(new StopTimer(cron), CronTask.MODE_ONLINE, true, "s=0");
		cron.schedule(stop);
		
		// join returns once doStop ends the cron loop, and joinChilds then waits for task threads
		// still running.
		cron.join();
		cron.joinChilds();
		System.out.println("Finished");

	}
}
