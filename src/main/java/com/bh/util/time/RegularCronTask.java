package com.bh.util.time;

import java.util.Calendar;
import java.util.Date;

/**
* Representa una tarea con horario asociado.
*/
public class RegularCronTask extends CronTask {
	String regexp; //<'S'|'s'|'m'|'h'><'='|'/'><NUMERO>
	

	public RegularCronTask(Runnable theTask, int theMode, boolean isSerial, String expression){
		super(theTask, theMode, isSerial);
		regexp = expression;
	}
	
	/**
	* Ajusta la fecha para la proxima ejecucion de la tarea segun la expresion.
	* @param current Objecto conteniendo la hora del dia cuando se esta ejecutando la tarea.
	*/
	public void adjust(Date current){
		// Expects at least three characters. An unknown field letter falls back to minutes.
		char campo = regexp.charAt(0);
		boolean divisor = regexp.charAt(1) == '/';
		int val = Integer.parseInt(regexp.substring(2));
		int field = Calendar.MINUTE;
		switch (campo){
			case 'S':
				field = Calendar.MILLISECOND;
				break;
			case 's':
				field = Calendar.SECOND;
				break;
			case 'm':
				field = Calendar.MINUTE;
				break;
			case 'h':
				// Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23.
				field = Calendar.HOUR_OF_DAY;
				break;
			default:
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(current);
		int dif;
		if (divisor){
			// Moves to the next multiple of val. For s/3, second 7 gives 3-1=2, so second 9.
			// Second 9 gives 3, so second 12.
			dif = val - (c.get(field) % val);
			if (dif == 0)
				dif = val;
			
			c.add(field, dif);
		} else {
			// Moves to the next time the field equals val. For s=0 at second 45, max=60 and
			// dif=15. If the field already equals val, it moves a full cycle. Smaller fields are
			// not reset.
			int max = 1 + c.getActualMaximum(field);
			dif = (max + val - c.get(field)) % max;
			if (dif == 0)
				dif = max;
			c.add(field, dif);
		}
		setExecDate(c.getTime());
	}
}
