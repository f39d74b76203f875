package com.bh.util.time;

import java.util.Date;
import java.util.Vector;

/**
 * Thread that sleeps until the nearest task date and then checks every task. The shown code never
 * removes tasks.
 */
public class Cron extends Thread {
	protected boolean running = false;
	protected volatile boolean stopped = false;
	protected Vector tasks = new Vector();
	protected long startTime = 0;
	/** The task threads start from the cron thread, so they belong to its group */
	protected ThreadGroup childs;

	public Cron(boolean daemon){
		this(new ThreadGroup("Cron childs"), daemon);
	}

	private Cron(ThreadGroup group, boolean daemon){
		super(group, new StringBuffer("Cron thread, daemon=").append(daemon).toString());
		childs = group;
		setDaemon(daemon);
	}

	public void run() {
		running = true;
		startTime = System.currentTimeMillis();
		while (!stopped) {
			try {
				// Zero or negative when a task is overdue, and then the loop does not sleep.
				long t = getNextLap();
				if (t > 0)
					sleep(t);
				// Ejecutar eventuales entradas.
				executeCurrentSet();
			}
			catch (InterruptedException e){
				//Oportunidad para realizar los ajustes se estaba durmiendo
			}
		}
		running = false;
	}
	
	
	/**
	* Obtiene un periodo maximo para esperar antes de despertar y chequear por tareas para ejecutar.
	* @return el intervalo hasta la proxima tarea, como maximo 100 minutos.
	*/
	protected long getNextLap(){
		long t = System.currentTimeMillis();
		// 1000*60*100 = 6,000,000 ms, so the loop wakes at least every 100 minutes.
		long min = 1000*60*100; // 100 min
		for (int i = 0; i < tasks.size(); i++){
			CronTask cronTask = (CronTask) tasks.get(i);
			min = Math.min(cronTask.getExecDate().getTime() - t, min);
		}
		return min;
	}

	protected void executeCurrentSet(){
		Date d = new Date();
		for (int i = 0; i < tasks.size(); i++){
			CronTask cronTask = (CronTask) tasks.get(i);
			// startTime lets MODE_ONLINE tasks skip dates that fell before this thread started.
			cronTask.testAndExecute(d, startTime);
		}
	}

	public void schedule(CronTask ct){
		// The date is set before adding, so getNextLap never sees a null date. The interrupt wakes
		// the sleep so the new date is counted.
		ct.adjust(new Date());
		tasks.add(ct);
		if (running)
			interrupt();
	}

	public void doStop() {
		stopped = true;
		if (running)
			interrupt();
	}
	
	/**
	 * Waits until every task thread started by this cron has ended.
	 */
	public void joinChilds(){
		Thread[] list = new Thread[16];
		boolean found = true;
		while (found) {
			found = false;
			int n = childs.enumerate(list);
			for (int i = 0; i < n; i++) {
				if (list[i] != this) {
					found = true;
					try {
						list[i].join();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
