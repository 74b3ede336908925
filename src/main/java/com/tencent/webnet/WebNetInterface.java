package com.tencent.webnet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's entry: Init and Destroy, the game's calls to the game center, and the SMS billing points.
 */
public class WebNetInterface
{
	/* per index: number, text (the SMS) and price (shown before buying) */
	private static final String BILLING_POINTS = "QQGameCenter/billingpoints.properties";
	private static int smsSends = 0;

	/**
	 * start the SDK: shared state, crash reporter, session store, result notifier and task
	 * thread, then log in, report the install and fetch the message count
	 */
	public static void Init(Activity activity, WebNetEvent event)
	{
		// Comes first because the classes set up below reach the activity through
		// WebNetCommon.getActivity().
		WebNetCommon.setup(activity);
		WebNetCommon.webNetEvent = event;
		WebNetCommon.webNetInternalEvent = new WebNetInternalEvent();
		WebNetCommon.running = true;
		CrashReporter.install();
		WebNetCommon.sessionStore = SessionStore.getInstance();
		Object sid = WebNetCommon.sessionStore.get(SessionStore.SID_KEY);
		WebNetCommon.sessionId = sid == null ? "" : (String) sid;
		WebNetCommon.statusMonitor = new ResultNotifier();
		// The tasks below are queued only once the task thread exists, since addTask drops tasks
		// while there is none.
		WebNetCommon.taskManager = new TaskThread();
		WebNetCommon.isInit = true;

		addTask(TaskThread.FETCH_LOGIN);
		addTask(TaskThread.REPORT_INSTALL);
		addTask(TaskThread.FETCH_MESSAGES);
	}

	/*
	 * The game's calls to the game center: each queues its task, whose result the result notifier
	 * shows; before Init they do nothing.
	 */
	public static void SubmitScore(int key, int score, String label)
	{
		addTask(TaskThread.SUBMIT_SCORE, key, score, label);
	}

	public static void DeleteScore(int key, String label)
	{
		addTask(TaskThread.DELETE_SCORE, key, label);
	}

	public static void SubmitData(String data, String label)
	{
		addTask(TaskThread.SUBMIT_DATA, data, label);
	}

	public static void FetchData(String key)
	{
		addTask(TaskThread.FETCH_DATA, key);
	}

	public static void ReportGPS()
	{
		addTask(TaskThread.REPORT_GPS);
	}

	/**
	 * open the game center screen
	 */
	public static int GotoWeb()
	{
		if (!WebNetCommon.isInit)
			return WebNetEvent.GotoWeb_Event_Error;
		Activity activity = WebNetCommon.getActivity();
		activity.startActivity(new Intent(activity, WebNetMain.class));
		return WebNetEvent.GotoWeb_Event_OK;
	}

	/* queues a task with its params in the order TaskThread.run() reads them */
	private static void addTask(int type, Object... params)
	{
		TaskThread tasks = WebNetCommon.taskManager;
		// No task thread before Init or after Destroy, so the call is dropped without a result.
		if (tasks == null)
			return;
		Task task = tasks.newTask(type);
		for (Object param : params)
			task.addParam(param);
		tasks.addTask(task);
	}

	public static boolean isNetworkUnavailable()
	{
		Activity activity = WebNetCommon.getActivity();
		if (activity == null)
			return true;
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/**
	 * stop the task thread and keep the session store
	 */
	public static void Destroy()
	{
		if (WebNetCommon.taskManager != null)
			WebNetCommon.taskManager.requestStop();
		// Cleared so that later game calls are dropped instead of reaching a stopped thread.
		WebNetCommon.taskManager = null;
		if (WebNetCommon.sessionStore != null)
			WebNetCommon.sessionStore.saveAndRelease();
		WebNetCommon.sessionStore = null;
		WebNetCommon.isInit = false;
		WebNetCommon.running = false;
	}

	/**
	 * the price text of a billing point, for the player to confirm
	 */
	public static PreSMSReturn PreSMSBillingPoint(int index)
	{
		PreSMSReturn ret = new PreSMSReturn();
		// The properties are read again on every call. With no price for the index, the result
		// keeps its defaults.
		String price = billingPoints().getProperty(index + ".price");
		if (price != null)
		{
			ret.m_bSuccess = true;
			ret.m_contents = price;
		}
		return ret;
	}

	/**
	 * send the billing point's SMS; its sent result reaches WebNetEvent.SendSMSCB with the mark
	 */
	public static void SMSBillingPoint(int index, final String mark)
	{
		// statusMonitor exists only after Init, so calling this earlier throws.
		WebNetCommon.statusMonitor.postMessageCode(ResultNotifier.MSG_SMS_SENDING_14);
		Properties points = billingPoints();
		String number = points.getProperty(index + ".number");
		if (number == null)
		{
			// A missing number, which includes a missing properties file, is reported at once as
			// an error.
			WebNetCommon.statusMonitor.postSmsResult(WebNetEvent.SendSMS_Event_Error, mark);
			return;
		}

		Context context = WebNetCommon.getActivity().getApplicationContext();
		// an action of each send's own, so that each answer reaches its own listener
		int send = ++smsSends;
		String action = context.getPackageName() + ".SMS_SENT." + send;
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent)
			{
				// Each receiver serves one send and unregisters itself at its first answer.
				context.unregisterReceiver(this);
				int result;
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					result = WebNetEvent.SendSMS_Event_OK;
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					result = WebNetEvent.SendSMS_Event_Generic_Failure;
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					result = WebNetEvent.SendSMS_Event_Radio_Off;
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					result = WebNetEvent.SendSMS_Event_NULL_PDU;
					break;
				default:
					result = WebNetEvent.SendSMS_Event_Error;
				}
				WebNetCommon.statusMonitor.postSmsResult(result, mark);
			}
		}, new IntentFilter(action));
		// Limited to this package, so only this app receives the sent result.
		Intent sent = new Intent(action).setPackage(context.getPackageName());
		// No delivery intent is passed, so only the sent result is reported.
		SmsManager.getDefault().sendTextMessage(number, null, points.getProperty(index + ".text"),
				PendingIntent.getBroadcast(context, send, sent, 0), null);
	}

	private static Properties billingPoints()
	{
		Properties points = new Properties();
		try
		{
			// Read as UTF-8 so that Chinese text in the file survives; Properties.load on a raw
			// stream would read it as ISO-8859-1.
			InputStreamReader in = new InputStreamReader(WebNetCommon.getActivity().getAssets().open(BILLING_POINTS), "UTF-8");
			points.load(in);
			in.close();
		}
		catch (Exception e)
		{
			WebNetLog.logError("billing points missing", e);
		}
		// Empty on any failure, so every lookup gives null.
		return points;
	}
}
