// Stand-in for the YouTube player API's standalone player: an intent for the YouTube app's player.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {
    /** An intent for the YouTube app's player, carrying the video id and the playing options. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
            boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW).setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }
}
