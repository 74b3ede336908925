package com.zaldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zaldelix.ctr.CtrApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Install tracking against the tracking server that the setting tracking_url names. */
public class Tracking {

	/**
	 * Tells the tracking server of this install (the app's package and the device's id that the
	 * analytics use) on the caller's thread, until the server has accepted it once; answers whether
	 * the install is tracked.
	 */
	public static boolean track() {
		CtrApp app = CtrApp.instance;
		SharedPreferences preferences = app.getSharedPreferences("tracking", Context.MODE_PRIVATE);
		// Once the server has accepted the install, it is never sent again.
		if (preferences.getBoolean("installTracked", false)) {
			return true;
		}
		HttpURLConnection connection = null;
		try {
			String device = TalkingDataGA.getDeviceId(app);
			// Both values go as UTF-8 URL-encoded query parameters; a null device id makes encode
			// throw.
			connection = (HttpURLConnection) new URL(serverUrlString() + "?package=" + URLEncoder.encode(app.getPackageName(), "UTF-8")
					+ "&device=" + URLEncoder.encode(device, "UTF-8")).openConnection();
			// Any status but 200, other 2xx codes included, counts as not tracked, so the next
			// call tries again.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// commit writes synchronously, so the flag is stored before true is returned.
			preferences.edit().putBoolean("installTracked", true).commit();
			return true;
		} catch (IOException e) {
			Log.e("Tracking", "track: " + serverUrlString(), e);
			return false;
		} finally {
			// The connection is released on every path, the early return on a status other than
			// 200 included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static String serverUrlString() {
		return CtrApp.instance.setting("tracking_url");
	}
}
