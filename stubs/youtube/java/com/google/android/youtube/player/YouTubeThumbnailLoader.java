// Stand-in for the YouTube player API's thumbnail loader, whose service is the YouTube app: a video's
// thumbnail is a plain placeholder, loaded on the main thread.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

public class YouTubeThumbnailLoader {

    public enum ErrorReason { EMPTY_VIDEO_ID }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId);

        void onThumbnailError(YouTubeThumbnailView thumbnailView, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder thumbnail and reports it loaded; an empty id reports an error. */
    public void setVideo(final String videoId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoId == null || videoId.isEmpty()) {
                    listener.onThumbnailError(view, ErrorReason.EMPTY_VIDEO_ID);
                    return;
                }
                view.setImageDrawable(new ColorDrawable(Color.DKGRAY));
                listener.onThumbnailLoaded(view, videoId);
            }
        });
    }
}
