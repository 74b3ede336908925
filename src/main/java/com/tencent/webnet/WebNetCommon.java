package com.tencent.webnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * The SDK's shared state, set by WebNetInterface.Init, and the helpers that its classes share.
 */
class WebNetCommon
{
	/* the SDK build id, given in error reports */
	protected static final String sdkBuildId = "20120920101810";

	protected static Activity fallbackActivity = null;
	protected static WebNetMain webNetMain = null;
	protected static boolean chineseLocale = false;
	protected static boolean isInit = false;
	protected static boolean running = false;

	/* the game's cpId and gameId, from the settings */
	protected static int cpId = 0;
	protected static int gameId = 0;

	/* the session's sid when Init ran */
	protected static String sessionId = "";
	protected static String macAddress = null;

	/* the OS name and version */
	protected static String osName = "Android";
	protected static String osVersion = Build.VERSION.RELEASE;

	/* the number of new messages, shown on the back button's badge */
	protected static int messageCount = 0;

	protected static TaskThread taskManager = null;
	protected static ResultNotifier statusMonitor = null;
	protected static SessionStore sessionStore = null;
	protected static LocationInfo locationInfo = null;
	protected static WebNetEvent webNetEvent = null;
	protected static WebNetInternalEvent webNetInternalEvent = null;

	/* the game center server's address, setting webnet_server */
	private static String server = null;

	/**
	 * the open game center screen, else the activity that Init got
	 */
	protected static Activity getActivity()
	{
		// Null before Init. While the game center screen is open it takes the place of Init's
		// activity.
		return webNetMain != null ? webNetMain : fallbackActivity;
	}

	/**
	 * read the settings (manifest meta-data) and the device's facts
	 */
	protected static void setup(Activity activity)
	{
		fallbackActivity = activity;
		// Only the language is compared, so every Chinese region counts.
		chineseLocale = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
		try
		{
			Bundle settings = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Without these settings server stays null, and every request from
			// createSessionRequest is null.
			server = settings.getString("webnet_server");
			// getInt gives 0 for a missing key.
			cpId = settings.getInt("webnet_cp_id");
			gameId = settings.getInt("webnet_game_id");
		}
		catch (Exception e)
		{
			WebNetLog.logError("webnet settings missing", e);
		}
		try
		{
			WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			macAddress = wifi.getConnectionInfo().getMacAddress();
		}
		catch (Exception e)
		{
			macAddress = null;
		}
	}

	/**
	 * a request for the command in the current session
	 */
	protected static HttpConnection createRequest(String command)
	{
		SessionStore store = SessionStore.getInstance();
		// Without a session store or a stored sid, the request goes out with an empty sid.
		return createSessionRequest(command, store == null ? null : (String) store.get(SessionStore.SID_KEY));
	}

	/**
	 * a request for the command in the given session; null without a server setting
	 */
	protected static HttpConnection createSessionRequest(String command, String sid)
	{
		if (server == null)
			return null;
		// The sid is URL-encoded, so any characters in it keep the query intact.
		return new HttpConnection(server + "/" + command + "?sid=" + (sid == null ? "" : android.net.Uri.encode(sid)));
	}

	protected static void sleepBriefly()
	{
		try
		{
			// An interrupt is swallowed and the wait just ends early.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
	}

	protected static boolean isIntentAvailable(Context context, String action)
	{
		// True when at least one activity accepts the action with the default category.
		return !context.getPackageManager().queryIntentActivities(new Intent(action),
				PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
