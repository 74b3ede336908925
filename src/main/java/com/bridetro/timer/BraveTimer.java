/*
 * Wraps one TickCounter created for a timer ID and the service's Handler, forwarding start, stop
 * and loop duration to it. The ID is used only in log lines.
 */
package com.bridetro.timer;

import android.content.Context;
import android.os.Handler;

import com.bridetro.utils.Log;

public class BraveTimer {
	
	private TickCounter mTickCounter;
	
	private String ID;
	
	public static final String EXTRA_TIMER_ID = "extra_timer_id";
	public static final String INTENT_ACTION = "com.bridetro.timer.timer_action";
	
	
	public void start() {
		mTickCounter.startTimer();
	}
	
	
	public void stop() {
		Log.d(BraveTimeService.TAG, "stop timer " + ID);
		mTickCounter.stopTimer();
	}
	
	public BraveTimer(Context context, String id, Handler handler) {
		Log.d(BraveTimeService.TAG, "start timer " + id);
		ID = id;
		mTickCounter = new TickCounter(context, id, handler);
	}
	
	
	/**
	 * The value matches the delay BraveTimeService stores or reads through TimeHandler for this
	 * ID.
	 */
	public void setLoopDuration(int loopDuration) {
		Log.d(BraveTimeService.TAG, ID + " timer duration " + loopDuration);
		mTickCounter.setLoopDuration(loopDuration);
	}
	
	
	public int getLoopDuration() {
		return mTickCounter.getLoopDuration();		
	}
	

}
