/*
 * Sends game analytics to the TalkingData game analytics SDK and also writes events to the Android
 * log. The constructor starts the SDK with the hosting activity. onStartSession then registers an
 * anonymous account built from the device id, and onResume and onPause pass the activity's
 * lifecycle on to the SDK. logEvent turns three level events into mission begin, complete and fail
 * calls, then sends every event as a plain event. setInfo and incrementInfo only write to the log.
 */
package com.zaldelix.ctr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.zaldelix.utils.Tracking;

import java.util.Iterator;
import java.util.Map;

public class Analytics {

    protected Activity app = null;
    protected TDGAAccount account;

	public Analytics (Activity activity) {
		app = activity;
		TalkingDataGA.init( activity, "YOUR_TALKINGDATA_APP_ID", "TX_CTRO_2C" );
		TalkingDataGA.DEBUG = true;
	}

    public void onStartSession() {
        // The account id is the SDK's device id with the same suffix string given to init
        // appended. It reads app, so the constructor must have run first.
        account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(app.getApplicationContext()) + "TX_CTRO_2C");
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
    }
	
    public void onResume () {
        TalkingDataGA.onResume(app);
    }

    public void onPause () {

        TalkingDataGA.onPause(app);
    }
	
    public void onEndSession () {

    }

    public void onDestroy () {
    }
	
    public void logEvent (String key, Map<String,String> parameters) {
    	
    	Log.i("STATISTICS EVENT: ",key);
    	// Each key's value is looked up and logged before anything is sent. A null parameters map
    	// throws NullPointerException here, so the SDK receives nothing.
    	Iterator<String> iterator = parameters.keySet().iterator();
    	while (iterator.hasNext()) {
    		String pKey = iterator.next();
    		String pVal = parameters.get(pKey);
    		Log.i("\t STATISTICS PARAMS: "+pKey,pVal);
    	}

        // Matching ignores case, so "level_started" also begins a mission. The map's "level" entry
        // names the mission, and a restart counts as a failed mission with the reason "restart".
        if (key.equalsIgnoreCase("LEVSCR_LEVEL_WON")) {
            TDGAMission.onCompleted(parameters.get("level"));
        } else if (key.equalsIgnoreCase("LEVEL_STARTED")) {
            TDGAMission.onBegin(parameters.get("level"));
        } else if (key.equalsIgnoreCase("LEVSCR_RESTARTBT_PRESSED")) {
            TDGAMission.onFailed(parameters.get("level"), "restart");
        }

        // This runs for every key, including the three mission keys, so level events show up both
        // as missions and as plain events.
        TalkingDataGA.onEvent( key, parameters );
    }

    /**
     * Sends the event directly, with no log output and no mission mapping.
     */
    public void logEvent1 (String key, Map<String,String> parameters) {

        TalkingDataGA.onEvent(key, parameters);

    }

    /**
     * Because it is static, code without an Analytics instance can send events. Like logEvent1, it
     * skips logging and mission mapping.
     */
    public static void logNewEvent (String key, Map<String,String> parameters) {
        TalkingDataGA.onEvent(key, parameters);
    }
    
    // Shows the tracking server URL, only in debug builds
    public void trackInstall () {
    	
    	if (Tracking.track() && "release".contains("debug")	) {    	
	    	// runOnUiThread moves building and showing the dialog onto the UI thread, where
	    	// Android requires dialogs to be shown.
	    	app.runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
		    		new AlertDialog.Builder(app)
					.setTitle("Tracking")
					.setMessage(Tracking.serverUrlString())
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							   dialog.dismiss();
						 }
					 }).show();
	    		}
	    	});
    	}
    }
    
    public void setInfo(String targetName, String value) {
    	Log.i("STATISTICS INFO FAIRED: ", targetName + " = " + value);
    }
    
    public void incrementInfo(String targetName, int amount) {
    	Log.i("STATISTICS INFO FAIRED INCREMENT: ", targetName + " += " + amount);
    }
     
}
