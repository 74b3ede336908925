/*
 * Keeps a daily 19:00 alarm scheduled and turns system and notification broadcasts into messages
 * for UpdateServerManager.mHandler. Creating the service registers the repeating alarm. The nested
 * receiver, registered for the alarm action, connectivity changes, boot and notification actions,
 * first restarts the service and then forwards a message. Each message has an event code in what,
 * a Context in obj, 0 in arg1 and the trigger source in arg2. The service context is shared with
 * the receiver through the static mContext.
 */
package com.example.ifreeupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;

public class UpdateDetectionService extends Service{

	public final static String Tag = "UpdateDetectionService";
	/**
	 * NetWorkOrClockAvailable, UpdateDownload and PushDownload go in what. NetMessage and
	 * ClockMessage go in arg2 so the handler can tell whether a connectivity change or the alarm
	 * caused the check.
	 */
	public final static int NetWorkOrClockAvailable = 10,
			UpdateDownload = 11,PushDownload = 12 ,NetMessage = 99,ClockMessage = 98;
	public final static long OneDay = AlarmManager.INTERVAL_DAY;
	public final static String AlarmClockAction = "IFreeupdate.UpdateDetection";
	public final static String Net_Change = "android.net.conn.CONNECTIVITY_CHANGE";
	public final static String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	
	private static Context mContext;
	private static AlarmManager alarmManager;
	
	public static void initIntent(Context context){
		Intent intent = new Intent(context,NetWorkBroadCastReceiver.class);
		intent.setAction(AlarmClockAction);//重写定时任务action
		// Same component, action and request code produce the same PendingIntent, so each onCreate
		// replaces the earlier alarm instead of adding another one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent, 0);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// getCalendar() returns wall-clock time, so an RTC alarm type is required
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getCalendar().getTimeInMillis(), OneDay, pendingIntent);
		L.e(Tag, "initIntent");
	}
	
	/**
	 * Returns today at 19:00:00.000 local time. If it is already past 19:00, the start time is in
	 * the past and AlarmManager fires the first alarm right away, then repeats every day.
	 */
	public static Calendar getCalendar(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
		L.e(Tag,"Calendar:"+cal.getTimeInMillis());
		return cal;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		L.e(Tag, "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		L.e(Tag, "onCreate");
		// The application context is kept so the receiver does not hold on to the service
		// instance.
		mContext = this.getApplicationContext();
		initIntent(mContext);
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags = START_STICKY;
		L.e(Tag, "onStartCommand:"+flags);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		L.e(Tag, "onDestroy");
		super.onDestroy();
	}
	
	public static void startServiceSelf(Context context){
		Intent in = new Intent();
		in.setClass(context, UpdateDetectionService.class);
		context.startService(in);
	}
	
	private static void sendRequestMessage(int what,Object context,int flag,int fromType) {
		Handler mhandler = UpdateServerManager.mHandler;
		Message msg = mhandler.obtainMessage();
		msg.what = what;
		msg.obj = context;
		msg.arg1 = flag;
		msg.arg2 = fromType;
		msg.sendToTarget();
	}
	
	
	public static class NetWorkBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// startService is asynchronous, so on the first broadcast onCreate may not have run
			// and mContext is still null. In that case the receiver's own context is used.
			Context ct = mContext;
			UpdateDetectionService.startServiceSelf(context);
			if(ct == null){
				ct = context;
			}
			L.e(Tag, "onReceive:action="+intent.getAction());
			// On boot the only work needed is starting the service, whose onCreate schedules the
			// alarm.
			if(BOOT_COMPLETED.equals(intent.getAction())){
				return;
			}
			if(UpdateNotification.NotifyUpdateAction.equals(intent.getAction())){
				L.e(Tag, "onReceive NotifyUpdateAction---->下载");
				sendRequestMessage(UpdateDownload, ct,0,UpdateNotification.UpdateFlag);
				return;
			}
			if(Net_Change.equals(intent.getAction())){
				// Connectivity and alarm events are forwarded only when a network is up. Otherwise
				// they are logged and dropped until the next trigger.
				if(UpdateUtils.isNetworkConnected(context)) {
					sendRequestMessage(NetWorkOrClockAvailable,ct,0,NetMessage);
			    }else{
					L.e(Tag, "onReceive11：网络不可用");
				}
				L.e(Tag, "onReceive11----->");
			}else if(AlarmClockAction.equals(intent.getAction())){
				if(UpdateUtils.isNetworkConnected(context)) {
					sendRequestMessage(NetWorkOrClockAvailable,ct,0,ClockMessage);
				} else {
					L.e(Tag, "onReceive22:网络不可用");
				}
				L.e(Tag, "onReceive22----->");
			}else if(UpdateNotification.NotifyPushAction.equals(intent.getAction())){
				L.e(Tag, "onReceive NotifyPushAction--- push->");
				sendRequestMessage(PushDownload, ct,0,UpdateNotification.PushFlag);
				return;
			}
		}
	}
}
