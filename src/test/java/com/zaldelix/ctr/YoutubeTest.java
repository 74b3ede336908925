/*
 * Robolectric tests of the game's YouTube thumbnail, first without and then with a package named
 * com.google.android.youtube installed in the shadow package manager. Each test starts the game
 * through Device, calls app.youtube, checks the views it adds to app.layout and waits for the
 * engine's answer lines; @After stops the game.
 */
package com.zaldelix.ctr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The YouTube thumbnail, with and without the YouTube app. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {

    /** Waits, idling the main looper, until the engine has heard the line. */
    private static void awaitEngine(String line) throws InterruptedException {
        // Clearing the log makes a later wait for the same line need a new one, and the third test
        // waits for thumbnailLoaded false twice.
        Device.waitFor(() -> Device.logged("engine").contains(line));
        ShadowLog.clear();
    }

    @After
    public void stopGame() throws InterruptedException {
        Device.stopGame();
    }

    @Test
    public void withoutTheYouTubeAppTheWatchPageOpensAndNoThumbnailLoads() throws Exception {
        CtrApp app = Device.startGame();

        // Without the YouTube app the intent views the web watch page: id abc gives watch?v=abc.
        Intent intent = Youtube.createIntent(app, "abc");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=abc", intent.getDataString());
        app.youtube.showThumbnail(10, 20, 160, 90, "abc", 2);
        awaitEngine("thumbnailLoaded false");
        // No thumbnail container is added here, while with the app it becomes child 1.
        assertEquals(1, app.layout.getChildCount());
    }

    private static CtrApp startGameWithTheYouTubeApp() {
        PackageInfo youtubeApp = new PackageInfo();
        youtubeApp.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtubeApp);
        return Device.startGame();
    }

    @Test
    public void withTheYouTubeAppTheThumbnailShowsPlaysAndHides() throws Exception {
        CtrApp app = startGameWithTheYouTubeApp();

        app.youtube.showThumbnail(10, 20, 160, 90, "abc", 2);
        // The thumbnail is the container's first child and stays GONE until the load answer.
        ViewGroup container = (ViewGroup) app.layout.getChildAt(1);
        View thumb = container.getChildAt(0);
        assertEquals(View.GONE, thumb.getVisibility());
        awaitEngine("thumbnailLoaded true");
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());

        // A tap opens the player in the YouTube package, and the engine then hears episode 2, the
        // last showThumbnail argument.
        thumb.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.youtube", player.getPackage());
        assertEquals("abc", player.getStringExtra("video_id"));
        awaitEngine("episodeWatched 2");

        // Hiding removes the container, and a later show adds one again.
        app.youtube.hideThumbnail();
        assertEquals(1, app.layout.getChildCount());
        app.youtube.showThumbnail(10, 20, 160, 90, "def", 3);
        assertEquals(2, app.layout.getChildCount());
        awaitEngine("thumbnailLoaded true");
    }

    @Test
    public void aThumbnailAskedForBeforeTheServiceAnswersLoadsOnSuccessAndFailsOnFailure() throws Exception {
        CtrApp app = startGameWithTheYouTubeApp();
        YouTubeThumbnailLoader ready = app.youtube.loader;
        // Showing before the loader is set must hold the request until onInitializationSuccess
        // hands over the saved loader.
        app.youtube.loader = null; // the service has not answered yet

        app.youtube.showThumbnail(10, 20, 160, 90, "abc", 2);
        app.youtube.onInitializationSuccess(app.youtube.thumb, ready);
        awaitEngine("thumbnailLoaded true");

        app.youtube.loader = null;
        // The failure itself answers false, and so does a show asked for after it.
        app.youtube.onInitializationFailure(app.youtube.thumb, YouTubeInitializationResult.SERVICE_MISSING);
        awaitEngine("thumbnailLoaded false");
        app.youtube.showThumbnail(10, 20, 160, 90, "def", 3);
        awaitEngine("thumbnailLoaded false");
    }
}
