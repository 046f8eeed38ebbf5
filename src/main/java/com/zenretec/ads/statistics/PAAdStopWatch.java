package com.zenretec.ads.statistics;

import android.util.Log;

import java.util.Calendar;

public class PAAdStopWatch 
{	
	private Calendar startDate; /* Storing the start date */
	private double duration; /* Duration */
	
	/**
	 * Constructor
	 */
	public PAAdStopWatch()
	{
		startDate = null;
		// -1 means no duration has been measured yet; stop() without start() leaves it at -1.
		duration = -1;
	}
	
	/**
	 * Getting the start date
	 * @return The string start date
	 */
	protected String getStartDate()
	{
		// Requires start() first, since startDate is null before that.
		return startDate.toString();
	}
	
	/**
	 * Getting the duration
	 * @return The double in seconds
	 */
	protected double getDuration()
	{
		return duration;
	}
	
	/**
	 * Starting the clock
	 */
	protected void start()
	{
		startDate = Calendar.getInstance();
	}
	
	/**
	 * Stopping the timer
	 */
	protected void stop()
	{
		Calendar endDate = Calendar.getInstance();
		
		Log.d("PA","Start date exists : "+(startDate != null));
		if(startDate != null)
		{
			try {
				long startDateMillisec = startDate.getTimeInMillis();
				long currentDateMillisec = endDate.getTimeInMillis();
				// Milliseconds to seconds; 1500 ms gives 1.5.
				duration = (currentDateMillisec - startDateMillisec) / 1000.0;
			} catch (IllegalArgumentException exception) {
				exception.printStackTrace();
			}	
		}
	}	
}
