package com.bh.util.time;

public class Timex extends Thread {
	long timeout = 0;
	long startTimeout = 0;
	Runnable r;

	volatile boolean stopped = false;

	public Timex(Runnable r, long timeout, long startTimeout){
		super("Timex");
		this.timeout = timeout;
		this.startTimeout = startTimeout;
		this.r = r;
	}

	public void start(){
		stopped = false;
		super.start();
	}

	/**
	 * Starts r in a new thread every timeout ms after startTimeout. Each sleep uses the time since
	 * the planned tick, so delays do not add up; a tick already late does not sleep.
	 */
	public void run(){
		long t = System.currentTimeMillis();
		if (startTimeout > 0)
			try {
				sleep(startTimeout);
			} catch (InterruptedException ie){
				if (stopped)
					return;
			}
		t += startTimeout;
		while (!stopped){
			new Thread(r).start();
			long t2 = System.currentTimeMillis(); 
			long delta = timeout - (t2 - t);
			try {
				sleep(Math.max(delta, 0));
			} catch (InterruptedException ie){
				if (stopped)
					return;
			}
			t += timeout;
		}
	}

	public void doStop(){
		if (isAlive()) {
			stopped = true;
			interrupt();
		}
	}
}
