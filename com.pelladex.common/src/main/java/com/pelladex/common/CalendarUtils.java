package com.pelladex.common;

import java.util.Calendar;

public class CalendarUtils {
	
	public enum TimeDepth {
		HOUR,
		MINUTE,
		SECOND,
		CENTS
	}
	
	
	private static CalendarUtils cu = null;
	static{
		cu = new CalendarUtils();
	}
	private CalendarUtils() {	}
	
	
	public static CalendarUtils getDefault(){
		return cu;
	}
	
	/**
	 * Confronta  considerando in comparazione sono le date.
	 *  
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public int compareDate(Calendar cal1, Calendar cal2) {
		//controllo nulli
		if(cal1 == null && cal2 == null)
			return 0;
		if(cal1 == null)
			return -1;
		if(cal2 == null)
			return 1;
		//compare date
		return (int) ((cal1.get(Calendar.YEAR) * 10000L + cal1.get(Calendar.MONTH) * 100L + cal1.get(Calendar.DAY_OF_MONTH)) -
				(cal2.get(Calendar.YEAR) * 10000L + cal2.get(Calendar.MONTH) * 100L + cal2.get(Calendar.DAY_OF_MONTH)));
	}
	
	/**
	 * Confronta  considerando  sono le date e le ore
	 * le ore vengono considerate fino al livello indicato
	 * @param cal1
	 * @param cal2
	 * @param depth
	 * @return
	 */
	public int compareDateAndTime(Calendar cal1, Calendar cal2, TimeDepth depth) {
		//controllo nulli
		if(cal1 == null && cal2 == null)
			return 0;
		if(cal1 == null)
			return -1;
		if(cal2 == null)
			return 1;
		// The time is only compared when the two dates are equal.
		int i = 0;
		if((i = compareDate(cal1, cal2)) != 0)
			return i;
		return compareTime(cal1, cal2, depth);
	}
	
	
	/**
	 * Confronta  considerando sono l'ora
	 * le ore vengono considerate fino al livello indicato
	 * dipendentemente dal livello che viene indicato il compare confronta ore, minuti, secondi e centesimi di secondo
	 * Non viene considerata la data.
	 *  
	 * @param cal1
	 * @param cal2
	 * @param depth
	 * @return
	 */
	public int compareTime(Calendar cal1, Calendar cal2, TimeDepth depth) {
		//controllo nulli
		if(cal1 == null && cal2 == null)
			return 0;
		if(cal1 == null)
			return -1;
		if(cal2 == null)
			return 1;
		// Each depth packs the fields into one number as hhmmss... and returns the difference; for
		// CENTS, 10:05:30.456 becomes 10053045 because milliseconds are cut to hundredths.
		switch(depth) {
			case HOUR:
				//compare ore
				return cal1.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY);
			case MINUTE:
				//compare minuti
				return (int) ((cal1.get(Calendar.HOUR_OF_DAY) * 100L + cal1.get(Calendar.MINUTE)) -
						(cal2.get(Calendar.HOUR_OF_DAY) * 100L + cal2.get(Calendar.MINUTE)));
			case SECOND:
				// compare secondi
				return (int) ((cal1.get(Calendar.HOUR_OF_DAY) * 10000L + cal1.get(Calendar.MINUTE) * 100L + cal1.get(Calendar.SECOND)) -
						(cal2.get(Calendar.HOUR_OF_DAY) * 10000L + cal2.get(Calendar.MINUTE) * 100L + cal2.get(Calendar.SECOND)));
			case CENTS:
				//Compare centesimi di secondo
				return (int) ((cal1.get(Calendar.HOUR_OF_DAY) * 1000000L + cal1.get(Calendar.MINUTE) * 10000L + cal1.get(Calendar.SECOND) * 100L + cal1.get(Calendar.MILLISECOND)/10) -
						(cal2.get(Calendar.HOUR_OF_DAY) * 1000000L + cal2.get(Calendar.MINUTE) * 10000L + cal2.get(Calendar.SECOND) * 100L + cal2.get(Calendar.MILLISECOND)/10));
			default:
				return 0;
		}
	}
	
	public Calendar getDateFromXconda(long input) {
		//controllo parametro
		if(input == 0)
			return null;
		//aggiungo il valore
		input += 19400000;
		//trasformo in stringa
		String s = Long.toString(input);
		//controllo lunghezza corretta
		if(s.length() != 8)
			return null;
		//parso la data
		try{
			// Only year, month and day are set, so the time of day stays the current one.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
			//i mesi in calendar partono da zero.
			c.set(Calendar.MONTH, Integer.parseInt(s.substring(4, 6)) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(6, 8)));
			return c;
		}catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Compares only the time of day; the dates are ignored, and a null Calendar counts as midnight
	 * (0).
	 */
	public long timeDifferenceInCents(Calendar date1, Calendar date2) {
		long t1 = 0;
		long t2 = 0;
		if(date1 != null) {
			t1 = timeInCents(date1);
		}
		if(date2 != null) {
			t2 = timeInCents(date2);
		}
		return t1 - t2;
	}
	
	/**
	 * Calcola la differenza in centesimi di  secondo fra due istanti.
	 * Se una delle date è nulla viene considerata pari a zero.
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public long dateTimeDifferenceInCents(Calendar date1, Calendar date2) {
		long t1 = 0;
		long t2 = 0;
		if(date1 != null) {
			t1 = date1.getTimeInMillis()/10;
		}
		if(date2 != null) {
			t2 = date2.getTimeInMillis()/10;
		}
		return t1 - t2;
	}
	
	//ritorna l'ora in centesimi di secondo
	private long timeInCents(Calendar date) {
		// The largest value, 23:59:59.99, is 8639999, which fits in int before it is widened to
		// long.
		return 
			date.get(Calendar.HOUR_OF_DAY)*100*60*60+
			date.get(Calendar.MINUTE)*100*60+
			date.get(Calendar.SECOND)*100+
			date.get(Calendar.MILLISECOND)/10;
	}
}
