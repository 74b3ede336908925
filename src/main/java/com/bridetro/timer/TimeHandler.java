/*
 * Process-wide singleton that keeps each timer's tick count in a concurrent map, mirrored to
 * SecretPreferences under "ticks_" keys, and each timer's delay under "delay_" keys. Every count
 * change is written to preferences first and then to the map. Reads of counts come only from the
 * map, which the constructor seeds from preferences for the three TimerId values.
 */
package com.bridetro.timer;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetro.utils.Log;

import java.util.concurrent.ConcurrentHashMap;

public class TimeHandler {
	
	public static final String PREFERENCES_NAME = "timerhanlder_preferences";
	public static final String DELAY_PREFIX = "delay_";
	private static final String TICKS_PREFIX = "ticks_";
	
	private SecretPreferences preferences;
	
	private ConcurrentHashMap<String, Long> mTicks = new ConcurrentHashMap<String, Long>(2);
	
	private TimeHandler(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences = new SecretPreferences(context, prefs);
        
        // Missing keys default to 0, so a first run starts every timer at zero. Only these three
        // ids are preloaded; any other id enters the map only through updateTickCount.
        updateTickCount(TimerId.SOFT_POWER_TIMER.getStrValue(), preferences.getLong(TICKS_PREFIX + TimerId.SOFT_POWER_TIMER.getStrValue(), 0));
        updateTickCount(TimerId.PAY_WALL_TIMER.getStrValue(), preferences.getLong(TICKS_PREFIX + TimerId.PAY_WALL_TIMER.getStrValue(), 0));
        updateTickCount(TimerId.SUPER_POWER_TIMER.getStrValue(), preferences.getLong(TICKS_PREFIX + TimerId.SUPER_POWER_TIMER.getStrValue(), 0));
	}
	
	private static volatile TimeHandler _instance = null;
	
	/**
	 * Double-checked locking on a volatile field builds the instance once. Only the first caller's
	 * context is used to build it.
	 */
	public static TimeHandler get(Context context) {
		if (_instance == null) {
			synchronized (TimeHandler.class) {
				if (_instance == null) {
					_instance = new TimeHandler(context);
				}
			}
		}
		return _instance;
	}
	
	
	public void setTimerDelay(String aTimerId, int aDelay) {
        preferences.edit().putInt(DELAY_PREFIX + aTimerId, aDelay).commit();
	}
	
	public int getTimerDelay(String aTimerId) {
		return preferences.getInt(DELAY_PREFIX + aTimerId, 0);
	}
	
	public void incrementTickCount(String aTimerId) {
		long tickCount = this.getTickCount(aTimerId);
		this.updateTickCount(aTimerId, tickCount + 1);
	}
	
	public void updateTickCount(String aTimerId, long aTickCount) {
		Log.d(BraveTimeService.TAG, "updateTickCount (" + aTimerId + ", " + aTickCount + ")");
		// commit writes synchronously, so the saved count is on disk before the in-memory value
		// changes.
		preferences.edit().putLong(TICKS_PREFIX + aTimerId, aTickCount).commit();
		mTicks.put(aTimerId, aTickCount);
	}
	
	public long getTickCount(String aTimerId, long aDefaultCount) {
		return (mTicks.containsKey(aTimerId) ? mTicks.get(aTimerId) : aDefaultCount);
	}
	
	public long getTickCount(String aTimerId) {
		return getTickCount(aTimerId, 0);
	}
	
	public boolean isTickingFinished(String aTimerId) {
		// A delay of 0 is the default and is also written on finish and stop. With that delay, any
		// count of 0 or more reports finished.
		return getTickCount(aTimerId) >= getTimerDelay(aTimerId);
	}
}
