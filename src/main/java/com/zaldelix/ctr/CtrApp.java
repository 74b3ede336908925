/*
 * Builds the game's screen as a RelativeLayout holding a full-size CtrView, then starts analytics,
 * TalkingData, monetization, Youtube and billing helpers in that order. Monetization parameters
 * load on a separate thread, from the URL named by the manifest's parameters_url meta-data. The
 * static instance, set in onCreate, is how other code such as Tracking reaches the activity.
 * onResume and onPause pass the lifecycle on to the view, analytics and billing.
 */
package com.zaldelix.ctr;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridetro.monetization.MonetizationManager;
import com.zaldelix.ctr.billing.purchasechannel.CtrBillingPurchaseChannel;
import com.zaldelix.ctr.billing.purchasechannel.TalkingData;

/**
 * The game's activity: the engine's GL view in a RelativeLayout, and the Java parts the engine
 * calls, kept here for it.
 */
public class CtrApp extends Activity {

	static {
		// Runs once, when the class is first loaded, before any instance exists.
		System.loadLibrary("ctr");
	}

	/**
	 * Null until the first onCreate, so callers such as Tracking must not run before the activity
	 * is created.
	 */
	public static CtrApp instance;

	public RelativeLayout layout;
	public CtrView view;
	public MonetizationManager monetization;
	public Analytics analytics;
	public Youtube youtube;
	public CtrBillingPurchaseChannel billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the helpers below are built, so any of them can already reach the activity
		// through it.
		instance = this;
		layout = new RelativeLayout(this);
		view = new CtrView(this);
		layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		analytics = new Analytics(this);
		analytics.onStartSession();
		TalkingData.TalkingInit(this, "YOUR_TALKINGDATA_APP_KEY", "TX_CTRO_2C");

		monetization = new MonetizationManager(getApplicationContext(), setting("parameters_url"));
		// The load runs on its own thread, so onCreate does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				monetization.loadMonetizationParameters();
			}
		}).start();
		// Youtube takes the view and layout, and billing takes the view, so both must be built
		// after them.
		youtube = new Youtube(this, view, layout);
		billing = new CtrBillingPurchaseChannel(this, view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A GLSurfaceView must be told of resume and pause to restart and stop its GL thread.
		view.onResume();
		analytics.onResume();
		billing.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		analytics.onPause();
		billing.onPause();
	}

	/** A setting of the manifest's meta-data. */
	public String setting(String name) {
		try {
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException, asked for the app's own package, becomes unchecked, so
			// callers need no try.
			throw new IllegalStateException(e);
		}
	}
}
