// Stand-in for the YouTube player API's thumbnail view, whose service is the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader);

        void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    /** Reports success with a loader when the YouTube app is installed, else failure. */
    public void initialize(String developerKey, OnInitializedListener listener) {
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
        if (result == YouTubeInitializationResult.SUCCESS) {
            listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
        } else {
            listener.onInitializationFailure(this, result);
        }
    }
}
