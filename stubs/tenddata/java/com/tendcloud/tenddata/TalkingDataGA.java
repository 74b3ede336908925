// Stand-in for the TalkingData game analytics SDK (TalkingDataGA), whose service is not rebuilt here:
// each call is logged with tag "TalkingData" and its arguments, so runs and tests read what the app sent.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    public static boolean DEBUG = false;

    static void log(String line) {
        Log.i("TalkingData", line);
    }

    public static void init(Context context, String appId, String channelId) {
        log("init " + appId + " " + channelId);
    }

    /** One stable id per install, kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TalkingData", Context.MODE_PRIVATE);
        String id = preferences.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, ?> parameters) {
        log("onEvent " + eventId + " " + parameters);
    }

    public static void setVerboseLogEnabled() {
        log("setVerboseLogEnabled");
    }
}
