// Stand-in for the YouTube player API's service check: the service is the YouTube app (host program).
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeApiServiceUtil {
    /** The YouTube app's package, which gives the player service. */
    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** SUCCESS when the YouTube app is installed, else SERVICE_MISSING. */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return YouTubeInitializationResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return YouTubeInitializationResult.SERVICE_MISSING;
        }
    }
}
