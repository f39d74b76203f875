package com.bh.util.time;

import java.util.Vector;

/**
 * Delta list: each record's currentDelay is the ms after the previous record fires, the head's
 * counted from <i>since</i>. Tasks at 100 and 250 are stored as 100, 150.
 */
public class Timer extends Thread {
	Thread currentThread;
	Vector tasks = new Vector();
	long currentDelay;
	long since = System.currentTimeMillis();
	
	boolean stop = false;

	class TaskRec {
		public Runnable task;
		public long delay; 
		public long currentDelay;

		public TaskRec(Runnable task, long delay, long currDelay){
			this.task = task;
			this.delay = delay;
			this.currentDelay = currDelay;

		}
	}

	public Timer(boolean daemon){
		super("Timer Scheduler");
		setDaemon(daemon);
		start();
	}

	public synchronized void doStop(){
		if (isAlive()){
			interrupt();
			stop = true;
		}
	}
	
	public synchronized void schedule(Runnable task, long first, long delay){
		elapse();
		// Insertar en la lista de timer.
		// Cursor hasta que se currentDelay > first.
		if (tasks.size() == 0) {
			tasks.addElement(new TaskRec(task, delay, first));
		} else {
			int i = 0;
			int j = tasks.size();
			int sum = 0;
			while (i < j){
				TaskRec it = (TaskRec) tasks.elementAt(i);
				// Inserts before the first record that ends after first, and shortens that record
				// by the new offset. With [100,150] and first=180, 80 goes in second and 150
				// becomes 70. Equal times go after existing ones.
				if (sum + it.currentDelay > first) {
					tasks.insertElementAt(new TaskRec(task, delay, first - sum), i);
					it.currentDelay -= (first - sum);
					break;
				}
				i++;
				sum += it.currentDelay;
			}
			if (i >= j){
				// El ultimo en el rango
				tasks.addElement(new TaskRec(task, delay, first - sum));
			}
		}

		// Notificar al thread de manager
		if (currentThread != null)
			currentThread.interrupt();		
	}
	
	/**
	 * A delay of 0 means run once, so the head is dropped. Otherwise the head is put back delay ms
	 * after the point where it fired.
	 */
	protected synchronized void reSchedule(){
		int size = tasks.size();
		if (size == 0)
			return;
			
		TaskRec rec = (TaskRec) tasks.firstElement();
		// Lo que el head se atraso lo hereda el siguiente
		if (size > 1)
			((TaskRec) tasks.elementAt(1)).currentDelay += rec.currentDelay;
		if (rec.delay == 0) {
			tasks.removeElementAt(0);
			return;
		}
		if (size == 1){
			rec.currentDelay = rec.delay;
		} else {
			tasks.removeElementAt(0);
			// Insertar en la lista de timer.
			// Cursor hasta que se currentDelay > first.
			
			int i = 0;
			int j = tasks.size();
			int sum = 0;
			while (i < j){
				TaskRec it = (TaskRec) tasks.elementAt(i);
				if (sum + it.currentDelay > rec.delay) {
					rec.currentDelay = rec.delay - sum;
					tasks.insertElementAt(rec, i);
					it.currentDelay -= rec.currentDelay;
					break;
				}
				i++;
				sum += it.currentDelay;
			}
			if (i >= j){
				// El ultimo en el rango
				rec.currentDelay = rec.delay - sum;
				tasks.addElement(rec);
			}
		}
	}
	
	/**
	 * Discounts from the head the time passed since it was last measured.
	 */
	synchronized void elapse(){
		long now = System.currentTimeMillis();
		if (tasks.size() > 0)
			((TaskRec) tasks.firstElement()).currentDelay -= now - since;
		since = now;
	}

	/**
	 * The constructor calls start(), so a Timer runs as soon as it is created.
	 */
	public void start(){
		stop = false;
		super.start();
	}

	public void run(){
		currentThread = Thread.currentThread();
		while (!stop) {
			TaskRec tr = null;
			long time = 0;
			elapse();
			if (tasks.size() > 0) {
				tr = (TaskRec) tasks.firstElement();
				time = tr.currentDelay;
			} else {
				// Waits 10,000 ms when the list is empty.
				time = 100*100;
			}
			// Delays of 0 or 1 ms run without sleeping.
			if (time > 1) {
				try {
					sleep(time);
				} catch (Exception e){
					// Sale por interrupcion
					if (stop)
						break;
				}
				elapse();
			}
			
			// The head runs once its whole delay has passed; a wait cut short by schedule() sends
			// the loop back to read the head again.
			if (tr != null && tr == tasks.firstElement() && tr.currentDelay <= 1){
				///ejecutarlo
				try {
					tr.task.run();
				} catch (Exception e){
					// A task exception is printed and does not stop the scheduler.
					System.out.println(e.toString());
				}
					// reingresarlos.
				reSchedule();
			}
		}
	}
}
