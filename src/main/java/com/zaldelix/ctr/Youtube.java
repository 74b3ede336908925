/*
 * Shows a YouTube video thumbnail with a play button over a GL surface inside a RelativeLayout,
 * and reports results to native code. The constructor creates the thumbnail view and starts its
 * initialization, whose success callback keeps the loader and loads any video id already
 * requested. showThumbnail records the id, episode and request time, then adds a positioned
 * container on the UI thread. A loaded thumbnail becomes visible no sooner than 300 ms after the
 * request, and native code is told of load results and watched episodes through
 * GLSurfaceView.queueEvent. hideThumbnail removes the container again.
 */
package com.zaldelix.ctr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.tencent.tmgp.CTRO.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Youtube implements YouTubeThumbnailView.OnInitializedListener {
    protected static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    protected static final int RECOVERY_DIALOG_REQUEST = 80563;
    protected static final String TAG = "Youtube";

    /**
     * One thread shared by every instance; it only delays the showing of a loaded thumbnail, then
     * hands the real work to the UI and GL threads.
     */
    protected static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Static, so it is shared by every instance: each constructor resets it, sets it only when
     * creating and initializing the thumbnail view did not throw, and onInitializationFailure
     * clears it.
     */
    protected static boolean available = false;
    protected Activity activity = null;
    protected GLSurfaceView view = null;
    protected RelativeLayout parent = null;
    protected YouTubeThumbnailView thumb = null;
    protected ImageView playButton = null;
    protected YouTubeThumbnailLoader loader = null;
    protected String videoID = null;
    protected int episode = -1;
    /**
     * True from a showThumbnail call until the next hideThumbnail, so repeated show calls post the
     * layout work only once.
     */
    protected boolean attached = false;
    /**
     * Position of the container within parent, or -1 when none is attached; only the UI-thread
     * runnables read or change it.
     */
    protected int indexOfView = -1;
    /**
     * Wall-clock milliseconds of the latest showThumbnail call, used to compute the 300 ms display
     * delay.
     */
    protected long showThumbnailRequestAt = -1;

    public Youtube(final Activity activity, final GLSurfaceView view, final RelativeLayout parent) {
        this.activity = activity;
        this.view = view;
        this.parent = parent;
        available = false;

        // Any error here leaves thumb null, so no play button or click handler is made and
        // available stays false.
        try {
            this.thumb = new YouTubeThumbnailView(activity);
            this.thumb.initialize(DEVELOPER_KEY, this);
        } catch (Throwable e) {
            this.thumb = null;
            e.printStackTrace();
        }

        if (this.thumb != null) {
            this.playButton = new ImageView(activity);
            this.playButton.setImageResource(R.drawable.play_button);

            this.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a video id is set; the watched episode is the one
                    // stored at click time, reported on the GL thread after the player is started.
                    if (videoID != null) {
                        activity.startActivity(createIntent(activity, videoID));
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeEpisodeWatched(episode);
                            }
                        });
                    }
                }
            });

            available = true;
        }
    }

    /**
     * Both must hold: the static flag from this class and the library's service check returning
     * SUCCESS.
     */
    public static boolean isYouTubeApiAvailable(final Activity activity) {
        return available && (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity) == YouTubeInitializationResult.SUCCESS);
    }

    public static Intent createIntent(final Activity activity, final String videoID) {

        Intent intent;
        // The standalone player starts at 0 ms with autoplay on and lightbox mode off; otherwise a
        // watch URL opens through ACTION_VIEW in whatever app handles it.
        if (Youtube.isYouTubeApiAvailable(activity)) {
            intent = YouTubeStandalonePlayer.createVideoIntent(activity, DEVELOPER_KEY, videoID, 0, true, false);
        }
        else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoID));
        }
        return intent;
    }

    public void showThumbnail(final int x, final int y, final int width, final int height, final String videoID, final int episode) {
        // With no player service the request is refused at once: nothing is stored and native code
        // hears failure.
        if (!isYouTubeApiAvailable(activity)) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Youtube.this.nativeThumbnailLoaded(false);
                }
            });
            return;
        }

        this.videoID = videoID;
        this.episode = episode;
        this.showThumbnailRequestAt = System.currentTimeMillis();
        if (this.loader != null) {
            // The loader stays null until initialization succeeds; a request made before then
            // stores the id, which the loader loads once it is ready.
            this.loader.setVideo(videoID);
        }

        // The flag flips on the calling thread before the runnable is posted, so a second call
        // made before the UI thread runs it does not post another.
        if (!this.attached) {
            this.attached = true;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // UI-thread runnables run in posting order, so a hide posted before this one
                    // has already reset the index; an existing container is left as it is.
                    if (indexOfView == -1) {

                        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        containerParams.addRule(RelativeLayout.ABOVE, -1);
                        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        containerParams.alignWithParent = true;
                        // x and y place the container's top-left corner in parent pixels.
                        containerParams.leftMargin = x;
                        containerParams.topMargin = y;

                        RelativeLayout container = new RelativeLayout(activity);
                        parent.addView(container, containerParams);
                        // Recorded so hideThumbnail can find this container again.
                        indexOfView = parent.indexOfChild(container);

                        // View id used to anchor the play button over the thumbnail
                        final int id = 100500;

                        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(width, height);
                        container.addView(thumb, thumbParams);
                        thumb.setId(id);
                        // Hidden until a thumbnail arrives, together with the play button below.
                        thumb.setVisibility(View.GONE);

                        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Its layout params pin the thumbnail to width by height (max sizes alone
                        // don't bound an ImageView), and FIT_XY
                        // scales the image to fill that box.
                        thumb.setMaxHeight(height);
                        thumb.setMaxWidth(width);
                        thumb.setMinimumHeight(height);
                        thumb.setMinimumWidth(width);

                        RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Aligning all four edges to the thumbnail's id stretches the play button
                        // over the thumbnail's box.
                        playButtonParams.addRule(RelativeLayout.ALIGN_LEFT, id);
                        playButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
                        playButtonParams.addRule(RelativeLayout.ALIGN_TOP, id);
                        playButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                        container.addView(playButton, playButtonParams);
                        playButton.setVisibility(View.GONE);

                    }
                }
            });
        }
    }

    public void hideThumbnail() {
        if (this.attached) {
            this.attached = false;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (indexOfView != -1) {
                        ((ViewGroup)parent.getChildAt(indexOfView)).removeAllViews();
                        parent.removeViewAt(indexOfView);
                        indexOfView = -1;
                    }
                }
            });

        }
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
        L.i(TAG, "ERROR: " + result);
        // Without a loader no thumbnail loads: a request made before the failure, and any later
        // one, hears that it failed.
        available = false;
        // Native code is told only when a request is waiting; a later request is refused by
        // showThumbnail because available is now false.
        if (videoID != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeThumbnailLoaded(false);
                }
            });
        }
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {

        // Kept so later showThumbnail calls can load directly; the listener is set before the
        // pending id is loaded so no result is missed.
        this.loader = thumbnailLoader;
        thumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String id) {

                // Show the thumbnail no sooner than 300 ms after it was requested
                long waiting = 300 - (System.currentTimeMillis() - showThumbnailRequestAt);
                if (waiting < 0) {
                    waiting = 0;
                }

                // The executor thread only posts: visibility changes go to the UI thread and the
                // result to the GL thread.
                scheduledExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                thumb.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.VISIBLE);
                            }
                        });
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeThumbnailLoaded(true);
                            }
                        });
                    }
                }, waiting, TimeUnit.MILLISECONDS);

            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                // On error both views stay hidden and only native code is told.
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeThumbnailLoaded(false);
                    }
                });
            }
        });
        if (videoID != null) {
            thumbnailLoader.setVideo(videoID);
        }

    }

    /**
     * Implemented in native code; in this class they are only called from runnables queued on the
     * GL thread.
     */
    protected native void nativeThumbnailLoaded(boolean success);
    protected native void nativeEpisodeWatched(int index);
}
