package com.bh.util.time;

import java.util.Date;

/**
* Representa una tarea con horario asociado.
*/
public abstract class CronTask {
	private Date date = null;
	private int mode;
	private boolean mono;
	protected Runnable task;

	// No hay mas n-instancias del mismo tipo de task!
	protected volatile boolean running = false;

	public static final int MODE_ONLINE = 2;
	public static final int MODE_RECOVER = 1;

	private class PostStart implements Runnable {
		PostStart() {
		}

		/**
		 * Keeps a serial task busy until its Runnable returns or fails.
		 */
		public void run() {
			try {
				task.run();
			} finally {
				running = false;
			}
		}
	}

	public CronTask(Runnable theTask, int theMode, boolean isSerial) {
		task = theTask;
		mode = theMode;
		mono = isSerial;
	}

	/**
	* Obtiene la fecha de ejecucion.
	* @return La hora de la proxima ejecucion.
	*/
	public Date getExecDate() {
		return date;
	}

	protected void setExecDate(Date d) {
		date = d;
	}

	/**
	* Esta funcion debe definirse en las sub-clases y debe ajustar la fecha para la proxima ejecucion de la tarea.
	* @param current Objecto conteniendo la hora del dia cuando se esta ejecutando la tarea.
	*/
	public abstract void adjust(Date current);

	public int getMode() {
		return mode;
	}

	public boolean isSerial() {
		return mono;
	}

	/**
	 * A non-serial task always starts a new thread. A serial one returns false while its last run
	 * is busy, which leaves the date unchanged so the next check tries again. It is marked busy
	 * before its thread starts, so a check at once after does not start a second run.
	 */
	protected boolean start() {
		if (!isSerial()) {
			new Thread(task).start();
		} else {
			if (running)
				return false;
			running = true;
			new Thread(new PostStart()).start();
		}
		return true;
	}

	/**
	 * Acts only once the current time is after the exec date. RECOVER moves on from the old date,
	 * so missed periods run one at a time. ONLINE moves on from now, and skips without running a
	 * date that came before onlineTime. Other modes never run or adjust.
	 */
	public void testAndExecute(Date currentDate, long onlineTime) {
		if (currentDate.after(getExecDate())) {
			switch (getMode()) {
				case CronTask.MODE_RECOVER :
					if (start())
						adjust(getExecDate());
					break;
				case CronTask.MODE_ONLINE :
					if (onlineTime < getExecDate().getTime()) {
						if (start()) {
							adjust(currentDate);
						}
					} else
						adjust(currentDate);
					break;
				default :
			}
		}
	}
}
