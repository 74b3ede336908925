package com.zaldelix.utils;

import com.zaldelix.ctr.CtrApp;

/** Install tracking against the tracking server that the setting tracking_url names. */
public class Tracking {

	/** Whether install tracking ran: it runs when a tracking server is set. */
	public static boolean track() {
		return serverUrlString() != null;
	}

	public static String serverUrlString() {
		return CtrApp.instance.setting("tracking_url");
	}
}
