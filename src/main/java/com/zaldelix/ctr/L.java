package com.zaldelix.ctr;

import android.util.Log;

/** The game's log: hands on to android.util.Log. */
public class L {
	public static void i(String tag, String msg) {
		// Info level only; tag and message pass through unchanged.
		Log.i(tag, msg);
	}
}
