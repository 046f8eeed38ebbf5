/*
 * Keeps app-wide state in static fields and stores settings in the default SharedPreferences: a
 * paid flag, a best-time string for each of rounds 1 to 5, and a mode number. Each setter writes
 * one key and commits. Each getter returns the stored value, or its own default when the key was
 * never written. onCreate saves the Application as the static context and then builds four sound
 * players from raw resources, so context must be set before playSounds runs.
 */
package com.welverex.witch.memory.match;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.format.Time;

public class ApplicationController extends Application {
	
	/**
	 * Set to the Application instance in onCreate; playSounds reads it, so it is null until
	 * onCreate has run.
	 */
	static Context context;
	
	static String yourTime = "00:00";
	static boolean isSplash = true;
	/**
	 * Starts at 1, like getMode's default; setMode writes only to preferences, not to this field.
	 */
	static int mode = 1;

	/**
	 * All four are created together in playSounds; mp and doubleSound load the same raw resource.
	 */
	static MediaPlayer mp,suc,doubleSound,fail;
	
	/**
	 * commit() writes synchronously before returning, so a following getpaid sees the new value.
	 */
	public static void setpaid(Context c, boolean paid) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putBoolean("witch_paid", paid);
	
		editor.commit();
	}
	
	
	/**
	 * Returns false until setpaid has stored a value.
	 */
	public static boolean getpaid(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("witch_paid", false);
	}
	
	
	/**
	 * The string is stored exactly as given, with no check of its form.
	 */
	public static void setBestTimeRound1(Context c, String bestTime) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putString("witch_best1", bestTime);
	
		editor.commit();
	}
	
	
	/**
	 * Each round getter has its own default, rising from 00:15 here to 01:45 for round 5, until a
	 * best time is stored.
	 */
	public static  String getBestRound1(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("witch_best1", "00:15");
	}
	
	
	
	public static void setBestTimeRound2(Context c, String bestTime) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putString("witch_best2", bestTime);
	
		editor.commit();
	}
	
	
	public static String getBestRound2(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("witch_best2", "00:30");
	}
	
	
	
	public static void setBestTimeRound3(Context c, String bestTime) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putString("witch_best3", bestTime);
	
		editor.commit();
	}
	
	
	public static String getBestRound3(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("witch_best3", "00:40");
	}
	
	
	public static void setBestTimeRound4(Context c, String bestTime) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putString("witch_best4", bestTime);
	
		editor.commit();
	}
	
	
	public static String getBestRound4(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("witch_best4", "01:05");
	}
	
	
	public static void setBestTimeRound5(Context c, String bestTime) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putString("witch_best5", bestTime);
	
		editor.commit();
	}
	
	
	public static String getBestRound5(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("witch_best5", "01:45");
	}
	




	
	/**
	 * Only the witch_mode preference changes; the static mode field keeps its value.
	 */
	public static void setMode(Context c, int mode) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		
		Editor editor = pref.edit();
		
		editor.putInt("witch_mode", mode);
	
		editor.commit();
	}
	
	
	/**
	 * Returns 1 when unset, matching the static field's starting value.
	 */
	public static int getMode(Context ctx) {
		
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("witch_mode", 1);
	}
	






	static Time time1,time2;
	

		
		/**
		 * Each call creates new players and replaces the static references; it needs context set
		 * first.
		 */
		public static void playSounds()
		{
			 
			ApplicationController.mp = MediaPlayer.create(ApplicationController.context, R.raw.pencil_slect);
			ApplicationController.suc = MediaPlayer.create(ApplicationController.context, R.raw.ding);
			ApplicationController.doubleSound = MediaPlayer.create(ApplicationController.context, R.raw.pencil_slect);
			ApplicationController.fail = MediaPlayer.create(ApplicationController.context, R.raw.buzzer);
			
		}
		
	    @Override
	    public void onCreate() {
	        
	    	super.onCreate();
	    	
	    	// This must come before playSounds, which builds its players from this context.
	    	context=this;
	    	
	    	playSounds();
	       
	    }

}
