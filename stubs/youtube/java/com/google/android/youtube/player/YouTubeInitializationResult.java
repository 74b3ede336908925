// Stand-in for the YouTube player API's initialization result, whose service is the YouTube app.
package com.google.android.youtube.player;

/**
 * The real API has many more results, such as SERVICE_DISABLED; this stub has only two.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
