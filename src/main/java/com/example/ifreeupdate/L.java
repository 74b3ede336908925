package com.example.ifreeupdate;

import android.util.Log;

/**
 * 日志: hands log lines on to android.util.Log.
 */
public class L {

	/**
	 * Only error-level lines; there is no other level.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
