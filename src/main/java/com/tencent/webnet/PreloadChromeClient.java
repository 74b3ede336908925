/*
 * Advances the preload chain: when the page in the shared WebView reports 100% progress and
 * preloading is not paused, it loads the next page chosen by the owner's stage and increments
 * stage. Each finished load therefore starts the next one until stage reaches 7.
 */
package com.tencent.webnet;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PreloadChromeClient extends WebChromeClient {
	final PagePreloader owner;

	PreloadChromeClient(PagePreloader outer) {
		owner = outer;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		/* 达到100%，开始下一个页面的加载 */
		if (progress == 100 && owner.paused == false) {
			// Stage 0 has no case because the first page is started from PagePreloader.run or
			// setPaused; at stage 7 no case matches, so the chain ends.
			switch (owner.stage) {
			case 1:
				owner.webView.loadUrl(owner.baseUrl + "game-ranking.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			case 2:
				owner.webView.loadUrl(owner.baseUrl + "game-achievement.html?" + "cpId=" + WebNetCommon.cpId + "&gameId=" + WebNetCommon.gameId + "&isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			case 3:
				owner.webView.loadUrl(owner.baseUrl + "center.html" + "?isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			case 4:
				owner.webView.loadUrl(owner.baseUrl + "profile-self.html" + "?isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			case 5:
				owner.webView.loadUrl(owner.baseUrl + "friends-list.html" + "?isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			case 6:
				owner.webView.loadUrl(owner.baseUrl + "profile-mygame.html" + "?isPreload=1");
				owner.stage = owner.stage + 1;
				break;
			}
		}
	}
}
