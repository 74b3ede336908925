/*
 * Runs on the main looper: MSG_INIT sets up HttpConnection, creates and configures the preloader's
 * WebView on that thread, and only then starts the preloader thread, so run finds webView already
 * set.
 */
package com.tencent.webnet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

class PreloadHandler extends Handler {

	final PagePreloader owner;
	PreloadHandler(PagePreloader outer, Looper mainLooper) {
		super(mainLooper);
		owner = outer;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PagePreloader.MSG_INIT:
			HttpConnection.init(WebNetCommon.fallbackActivity);
			if (HttpConnection.isNetworkUp()) {
				WebView.enablePlatformNotifications();
			}

			owner.webView = new WebView(WebNetCommon.fallbackActivity);
			WebNetMain.configureWebView(owner.webView, false);
			owner.start();
			break;
		}
	}
}
