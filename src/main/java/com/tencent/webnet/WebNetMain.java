package com.tencent.webnet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.InputStream;

/**
 * The game center screen: the center's pages in a WebView with the JavaScript bridge, under a
 * back button whose badge shows the number of new messages.
 */
public class WebNetMain extends Activity
{
	/* 1: back button enabled from arg1 (the page's ClearHistory disables it); 2: badge from WebNetCommon.messageCount */
	protected static Handler mainHandler = null;

	protected WebView webView = null;
	protected String baseUrl = null;
	protected MessageButton backButton = null;

	/**
	 * enable JavaScript and register the bridge; show is false for the preloader's hidden view
	 */
	protected static void configureWebView(WebView webView, boolean show)
	{
		// The pages reach the bridge as the JavaScript object sdk.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScript(show), "sdk");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebNetCommon.webNetMain = this;

		// apply a finished HTML update before the pages are used
		HtmlUpdateDownloader.getInstance().finishUpdate();
		// A copy of the pages under the files dir, once present, is used instead of the pages in
		// the assets.
		if (FileUtils.exists(getFilesDir() + "/html/"))
			baseUrl = "file://" + getFilesDir() + "/html/";
		else
			baseUrl = "file:///android_asset/html/";

		// The images are for disabled, normal and pressed; a missing one comes back from image as
		// null.
		backButton = new MessageButton(this, image("back_disabled.png"), image("back.png"), image("back_pressed.png"), true);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Back walks the WebView history first and closes the center only when there is
				// nothing to go back to.
				if (webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		});
		webView = new WebView(this);
		configureWebView(webView, true);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url)
			{
				// a page loaded after the page's ClearHistory can go back again
				if (view.canGoBack())
					backButton.setEnabled(true);
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		// Bound to the main looper, so messages sent from other threads still change the button on
		// the UI thread.
		mainHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					backButton.setEnabled(msg.arg1 != 0);
					break;
				case 2:
					backButton.setMessage(WebNetCommon.messageCount > 0 ? String.valueOf(WebNetCommon.messageCount) : null);
					break;
				}
			}
		};
		// Shows the current count on the badge at once; a count of 0 or less clears the badge.
		mainHandler.sendEmptyMessage(2);
		webView.loadUrl(baseUrl + "center.html");
	}

	@Override
	protected void onDestroy()
	{
		// Only the current center clears the shared references, so a newer center that started
		// before this one is destroyed keeps them.
		if (WebNetCommon.webNetMain == this)
		{
			WebNetCommon.webNetMain = null;
			mainHandler = null;
		}
		// the center is closed: preloading goes on
		PagePreloader.setPaused(false);
		super.onDestroy();
	}

	private Bitmap image(String name)
	{
		try
		{
			InputStream in = getAssets().open("QQGameCenter/" + name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		}
		catch (Exception e)
		{
			// A missing image is logged and gives null instead of stopping the screen from
			// opening.
			WebNetLog.logError("back button image missing " + name, e);
			return null;
		}
	}
}
