/*
 * Runs up to three named timers (paywall, soft power, super power) on one background HandlerThread
 * inside a started service. Start and stop intents carry a timer ID and a duration, and the delay
 * is also stored through TimeHandler so the timers can be rebuilt later. While any timer is
 * unfinished, a repeating RTC_WAKEUP alarm sends ACTION_RESTART every 30 seconds, which rebuilds
 * missing timers from stored delays and restarts unfinished ones. Once TimeHandler reports all
 * three finished, the alarm is cancelled and the service stops itself.
 */
package com.bridetro.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.bridetro.utils.Log;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class BraveTimeService extends Service {

	public static final String TAG = BraveTimeService.class.getSimpleName();

	public static final String TIMER_DELAY_KEY = "duration";

	public static final String TIMER_ID_KEY = "timer_id_key";

	public static final String ACTION_TIMER_START = "brave_timer_start_action";

	public static final String ACTION_TIMER_STOP = "brave_timer_stop_action";

	public static final String PW_ID = "paywall_timer";

	public static final String SP_ID = "soft_power_timer";
	
	public static final String SUPER_POWER_ID = "super_power_timer";

	public static final String ACTION_RESTART = "timeservice_restart_action";

	private static final int RESTART_INTERVAL = 30; // seconds

	/**
	 * Timer objects by ID. The map is new in each service instance, so after the process is
	 * recreated only the stored TimeHandler state survives, and handleRestart rebuilds the
	 * entries.
	 */
	private ConcurrentHashMap<String, BraveTimer> mTimers;

	/**
	 * Posts to the background thread. It is null before restartThreadIfNeeded runs and after
	 * onDestroy.
	 */
	private Handler mHandler;

	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate");
		mTimers = new ConcurrentHashMap<String, BraveTimer>();
		restartThreadIfNeeded();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand");
		// A sticky restart can deliver a null intent, in which case nothing is handled and the
		// service just stays started.
		if (intent != null && intent.getAction() != null) {
			Log.v(TAG, "onStartCommand: intent=%s", intent);
			String action = intent.getAction();
			// Makes sure mHandler is set before any BraveTimer is built with it.
			restartThreadIfNeeded();
			if (action.equals(ACTION_TIMER_START)) {
				handleStart(intent);

			} else if (action.equals(ACTION_TIMER_STOP)) {
				handleStop(intent);

			} else if (action.equals(ACTION_RESTART)) {
				handleRestart();
			}
		}

		return START_STICKY;
	}

	private void restartThreadIfNeeded() {
		if (mHandler == null) {
			HandlerThread thread = new HandlerThread("BraveTimeService thread");
			thread.start();
			mHandler = new Handler(thread.getLooper());
		}
	}

	private void handleRestart() {
		Log.v(TAG, "handleRestart:");
		Log.v(TAG, "handleRestart:SP ticks is %d, duration=%d",
		        TimeHandler.get(this).getTickCount(SP_ID),
		        TimeHandler.get(this).getTimerDelay(SP_ID));
		
		Log.v(TAG, "handleRestart:PW ticks is %d, duration=%d",
		        TimeHandler.get(this).getTickCount(PW_ID),
		        TimeHandler.get(this).getTimerDelay(PW_ID));
		
		Log.v(TAG, "handleRestart:SUPER POWER ticks is %d, duration=%d",
		        TimeHandler.get(this).getTickCount(SUPER_POWER_ID),
		        TimeHandler.get(this).getTimerDelay(SUPER_POWER_ID));

		// Timers missing from the map get their loop duration from the stored delay, while timers
		// already present keep theirs. start is called only when TimeHandler says ticking is not
		// finished.
		BraveTimer spTimer = mTimers.get(SP_ID);
		if (spTimer == null) {
			spTimer = new BraveTimer(this, SP_ID, mHandler);
			mTimers.put(SP_ID, spTimer);			
			spTimer.setLoopDuration(TimeHandler.get(this).getTimerDelay(SP_ID));
		}
		boolean spTimerStopped = TimeHandler.get(this).isTickingFinished(SP_ID);
		if (!spTimerStopped) {			
			spTimer.start();
		}

		BraveTimer pwTimer = mTimers.get(PW_ID);
		if (pwTimer == null) {
			pwTimer = new BraveTimer(this, PW_ID, mHandler);
			mTimers.put(PW_ID, pwTimer);			
			pwTimer.setLoopDuration(TimeHandler.get(this).getTimerDelay(PW_ID));
		}
		boolean pwTimerStopped = TimeHandler.get(this).isTickingFinished(PW_ID);
		if (!pwTimerStopped) {			
			pwTimer.start();
		}
		
		BraveTimer superPowerTimer = mTimers.get(SUPER_POWER_ID);
		if (superPowerTimer == null) {
			superPowerTimer = new BraveTimer(this, SUPER_POWER_ID, mHandler);
			mTimers.put(SUPER_POWER_ID, superPowerTimer);			
			superPowerTimer.setLoopDuration(TimeHandler.get(this).getTimerDelay(SUPER_POWER_ID));
		}
		boolean superPowerTimerStopped = TimeHandler.get(this).isTickingFinished(SUPER_POWER_ID);
		if (!superPowerTimerStopped) {			
			superPowerTimer.start();
		}
		
		// Re-arming with the same PendingIntent replaces the earlier alarm rather than adding a
		// second one.
		if (!pwTimerStopped || !spTimerStopped || !superPowerTimerStopped) {
			scheduleRestart();
		}
		
		stopServiceIfNeeded();
	}

	private void stopServiceIfNeeded() {
		boolean pwTimerStopped = TimeHandler.get(this).isTickingFinished(PW_ID);
		boolean spTimerStopped = TimeHandler.get(this).isTickingFinished(SP_ID);
		boolean superPowerTimerStopped = TimeHandler.get(this).isTickingFinished(SUPER_POWER_ID);
		Log.v(TAG, "stopServiceIfNeeded: spTimerStopped=%b, pwTimerStopped=%b, superPowerTimerStopped=%b",
				spTimerStopped, pwTimerStopped, superPowerTimerStopped);

		// The service stops only when all three IDs are finished, so one running timer keeps the
		// service and its alarm alive.
		if (pwTimerStopped && spTimerStopped && superPowerTimerStopped) {
			handleServiceStop();
		}
	}

	private void handleServiceStop() {
		Log.v(TAG, "handleServiceStop");
		PendingIntent pendingIntent = getPendingIntent();
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
		stopSelf();
	}

	private void handleStop(Intent stopintent) {
		Log.v(TAG, "got stop intent");
		// IDs match ignoring case, and each known ID has its stored delay set to 0. When no timer
		// object exists, whether the ID is unknown or simply not built yet, the else branch only
		// sets the stored tick count for that ID to 0.
		String id = stopintent.getExtras().getString(TIMER_ID_KEY);
		BraveTimer timer = null;
		
		if (id.equalsIgnoreCase(SP_ID)) {
			Log.v(TAG, "for SP timer");
			timer = mTimers.get(SP_ID);
			TimeHandler.get(this).setTimerDelay(SP_ID, 0);
			
		} else if (id.equalsIgnoreCase(PW_ID)) {
			Log.v(TAG, "for PW timer");
			timer = mTimers.get(PW_ID);			
			TimeHandler.get(this).setTimerDelay(PW_ID, 0);
			
		} else if (id.equalsIgnoreCase(SUPER_POWER_ID)) {
			Log.v(TAG, "for SUPER POWER timer");
			timer = mTimers.get(SUPER_POWER_ID);			
			TimeHandler.get(this).setTimerDelay(SUPER_POWER_ID, 0);
			
		} if (timer != null) {
			Log.v(TAG, "timer is not null");
			timer.stop();				
		} else {
			Log.v(TAG, "timer is null!!!");
			TimeHandler.get(this).updateTickCount(id, 0L);
		}
		
		stopServiceIfNeeded();
	}

	private void handleStart(Intent startIntent) {
		Log.v(TAG, "got start intent");
		Bundle extras = startIntent.getExtras();
		// Bundle.getInt returns 0 when the duration extra is missing, so such a start sets a loop
		// duration of 0.
		int duration = extras.getInt(TIMER_DELAY_KEY);
		String id = extras.getString(TIMER_ID_KEY);
		BraveTimer timer = null;
		
		if (id.equalsIgnoreCase(SP_ID)) {
			timer = mTimers.get(SP_ID);
			if (timer == null) {
				timer = new BraveTimer(this, SP_ID, mHandler);
				mTimers.put(SP_ID, timer);	
			}
			TimeHandler.get(this).setTimerDelay(SP_ID, duration);
		
		} else if (id.equalsIgnoreCase(PW_ID)) {
			timer = mTimers.get(PW_ID);
			if (timer == null) {
				timer = new BraveTimer(this, PW_ID, mHandler);
				mTimers.put(PW_ID, timer);	
			}
			TimeHandler.get(this).setTimerDelay(PW_ID, duration);		
			
		} else if (id.equalsIgnoreCase(SUPER_POWER_ID)) {
			timer = mTimers.get(SUPER_POWER_ID);
			if (timer == null) {
				timer = new BraveTimer(this, SUPER_POWER_ID, mHandler);
				mTimers.put(SUPER_POWER_ID, timer);	
			}
			TimeHandler.get(this).setTimerDelay(SUPER_POWER_ID, duration);			
		}
		
		// An unknown ID leaves timer null. Nothing starts and no alarm is scheduled.
		if (timer != null) {
			// Unlike handleRestart, this resets the loop duration on every start, so a second
			// start with a new duration replaces the old one.
			timer.setLoopDuration(duration);
			timer.start();
			scheduleRestart();
		}		
	}

	private void scheduleRestart() {
		Log.v(TAG, "scheduleRestart");
		Calendar cal = Calendar.getInstance();
		PendingIntent pintent = getPendingIntent();

		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Restart service every 30 seconds

		cal.add(Calendar.SECOND, RESTART_INTERVAL);
		// The first trigger is 30 s from now, then every 30 * 1000 = 30000 ms, and RTC_WAKEUP
		// wakes the device for it.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), RESTART_INTERVAL * 1000L, pintent);
		Log.v(TAG, "on Destroy: alarm set to " + cal.toString());
	}

	/**
	 * Quits the looper, dropping messages still queued for the timers, but leaves the alarm in
	 * place, so the next alarm starts the service again if it is still set.
	 */
	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		super.onDestroy();
		if (mHandler != null) {
			mHandler.getLooper().quit();
			mHandler = null;
		}
	}

	private Intent getRestartIntent(Context context) {
		Intent intent = new Intent(ACTION_RESTART);
		intent.setClass(context, BraveTimeService.class);
		return intent;
	}

	/**
	 * Uses request code 0 and the same restart intent each time, so cancel in handleServiceStop
	 * matches the alarm set in scheduleRestart.
	 */
	private PendingIntent getPendingIntent() {
		return PendingIntent.getService(this, 0, getRestartIntent(this),
		        PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
