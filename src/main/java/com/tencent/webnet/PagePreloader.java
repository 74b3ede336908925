/*
 * Preloads seven local HTML pages one after another into a single WebView. The constructor posts
 * MSG_INIT to a main-looper PreloadHandler, which creates the WebView and starts this thread. run
 * picks the base URL, posts the first load, then waits until stage passes 6. PreloadChromeClient
 * starts each later page when the previous one reaches 100%, and setPaused can halt and resume the
 * chain. All of them share stage, paused, webView and baseUrl, and the static methods reach the
 * thread through instance.
 */
package com.tencent.webnet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/* 预加载线程 */
class PagePreloader extends Thread {
	static final int MSG_INIT = 0;

	protected static PagePreloader instance = null;
	private Handler handler = null;

	/**
	 * Counts page loads started so far, from 0 to 7; it is written on the main thread and polled
	 * by this thread's loop, which is why it is volatile.
	 */
	volatile int stage = 0;
	WebView webView = null;
	String baseUrl = null;
	boolean paused = false;
	
	protected PagePreloader() {
		super();
		// Without a network the constructor returns before setting instance or sending MSG_INIT,
		// so the thread never starts and the static methods do nothing.
		if (WebNetInterface.isNetworkUnavailable()) return;
		
		setName("PrePull");
		instance = this;
		handler = new PreloadHandler( this, Looper.getMainLooper() );

		Message msg = new Message();
		msg.what = MSG_INIT;
		handler.sendMessage(msg); // 让Handler在主线程里执行初始化操作
	}

	/* 停止预加载 */
	protected static void stopPreload() {
		if (instance != null && instance.isAlive()) {
			try {
				instance.stop();
			} catch (Exception e) { ; }
		}
	}

	/* 暂停或恢复预加载 */
	protected static void setPaused(boolean value) {
		if (instance == null) return;
		// Once all seven loads have been started (stage 7), pausing and resuming no longer act.
		if (instance.stage > 6) return;
		if (instance.paused == value) return;

		instance.paused = value;
		if (instance.paused == true && instance.webView != null) {
			instance.webView.stopLoading();
			if (instance.stage > 0) {
				// Stepping back makes resume reload the interrupted page, e.g. pausing while
				// friends-list loads (stage 6) gives 5, and resuming loads friends-list again.
				instance.stage--;
			}
		} else if (instance.webView != null) {
			switch (instance.stage) {
			/* 共预加载7个页面，其中前三个在URL中包含 cpId 和 gameId */
			case 0:
				instance.webView.loadUrl(instance.baseUrl + "game-item-self.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 1:
				instance.webView.loadUrl(instance.baseUrl + "game-ranking.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 2:
				instance.webView.loadUrl(instance.baseUrl + "game-achievement.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 3:
				instance.webView.loadUrl(instance.baseUrl + "center.html" + "?isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 4:
				instance.webView.loadUrl(instance.baseUrl + "profile-self.html" + "?isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 5:
				instance.webView.loadUrl(instance.baseUrl + "friends-list.html" + "?isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			case 6:
				instance.webView.loadUrl(instance.baseUrl + "profile-mygame.html" + "?isPreload=1");
				instance.stage = instance.stage + 1;
				break;
			}
		}
	}

	/**
	 * Runs only after the handler has set webView; calling start() before that would make the
	 * first use of webView fail. The WebView's calls go to the main thread, which created it.
	 */
	public void run() {
		/* 当前的html页面生效路径 */
		if (!FileUtils.exists(WebNetCommon.fallbackActivity.getFilesDir() + "/html/")) {
			// The bundled assets are used unless an html folder exists in the app files directory.
			baseUrl = "file:///android_asset/html/";
		} else {
			baseUrl = "file:///" + WebNetCommon.fallbackActivity.getFilesDir() + "/html/";
		}
		handler.post(new Runnable() {
			public void run() {
				webView.setWebChromeClient(new PreloadChromeClient(PagePreloader.this));
				webView.loadUrl(baseUrl + "game-item-self.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				// Stage becomes 1 here, which is the first value the chrome client acts on.
				stage = stage + 1;
			}
		});

		// Once the last page has been started, instance is cleared so later static calls no longer
		// reach this thread.
		while (stage <= 6) {
			WebNetCommon.sleepBriefly();
		}
		instance = null;
	}
}
