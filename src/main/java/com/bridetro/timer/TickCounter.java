/*
 * Counts one-second ticks for a single timer id on the supplied Handler until the stored tick
 * count reaches the loop duration, then broadcasts that id within the app's own package. Tick
 * counts live in the shared TimeHandler, not here, so they persist across instances. Callers must
 * call setLoopDuration with a positive value before startTimer.
 */
package com.bridetro.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bridetro.utils.Log;

public class TickCounter {
	
	private int mIntervalDuration;
	
	private Handler mTimerHandler;
	
	private TimeHandler mTimeHandler;
	
	private boolean mRunning;
	
	private Runnable mTickerRunnable;
	
	protected Context mContext;
	
	public String mId;
	
	private class TickerRunnable implements Runnable {
		
		public void run() {
			if (mRunning) {
				mTimeHandler.incrementTickCount(mId);
				long ticks = mTimeHandler.getTickCount(mId);
				
				Log.d(BraveTimeService.TAG, mId + " tick! :" + ticks);
				
				// The count is not reset on start, so a run resumes from the saved value. For
				// example, with duration 3 and a saved count of 0, ticks 1 and 2 repost and tick 3
				// finishes.
				if (ticks >= mIntervalDuration) {
					Log.d(BraveTimeService.TAG, mId + " Timer finished");
					
					mIntervalDuration = 0;
					mTimerHandler.removeCallbacks(this);
					Log.d(BraveTimeService.TAG, mId + " Timer stopped");
					
					// Saves the now-zero duration as this id's delay. The tick count is left at
					// its final value.
					TimeHandler.get(mContext).setTimerDelay(mId, mIntervalDuration);
					mRunning = false;
					notifyApplication();
				} else {
					mTimerHandler.postDelayed(this, 1000);
					mRunning = true;
				}
			}
		}
	}
	
	public TickCounter(Context context, String id, Handler handler) {
		mTimerHandler = handler;
		mTimeHandler = TimeHandler.get(context);
		mIntervalDuration = 0;
		mContext = context;
		mRunning = false;
		mId = id;
		mTickerRunnable = new TickerRunnable();
	}
	
	public void setLoopDuration(int duration) {
		if (mIntervalDuration != duration) {
			mIntervalDuration = duration;
		}
	}
	
	public int getLoopDuration() {
		return mIntervalDuration;
	}
	
	public void startTimer() {
		// Does nothing if the duration is zero or negative, or if the timer is already running, so
		// repeated calls never double-post the runnable.
		if (mIntervalDuration > 0 && !isRunning()) {
			Log.d(BraveTimeService.TAG, mId + " Timer started, interval is " + mIntervalDuration);
			mTimerHandler.removeCallbacks(mTickerRunnable);
			mTimerHandler.postDelayed(mTickerRunnable, 1000);
			mRunning = true;
		}
	}
	
	public void stopTimer() {
		// Unlike a natural finish, stopping clears the saved tick count to 0 and sends no
		// broadcast.
		mTimeHandler.updateTickCount(mId, 0);
		
		mIntervalDuration = 0;
		mTimerHandler.removeCallbacks(mTickerRunnable);
		Log.d(BraveTimeService.TAG, mId + " Timer stopped");
		
		TimeHandler.get(mContext).setTimerDelay(mId, mIntervalDuration);
		mRunning = false;
	}
	
	public boolean isRunning() {
		return mRunning;
	}
	
	protected void notifyApplication() {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("com.bridetro.timer.timer_action");
		// TimerIntentsReceiver reads this action and extra.
		intent.putExtra("extra_timer_id", mId);
		mContext.sendBroadcast(intent);
	}
}
