/*
 * Tests the game-center screen and the page preloader. The preloader test reports a finished load
 * to the preload WebView's chrome client seven times and records each loaded URL, with one pause
 * and resume in between. The screen test checks GotoWeb before and after Init, then builds
 * WebNetMain from the intent GotoWeb started. It then calls the JavaScript object registered as
 * "sdk" to store data, change page, clear history, set the message count, read terminal info and
 * detect a camera. The back button is checked along the way.
 */
package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The game center screen, its JavaScript bridge and back button; the pages' preloading. */
@RunWith(RobolectricTestRunner.class)
public class WebNetMainTest extends WebNetHost {
    @Test
    public void preloaderWalksTheSevenPages() throws Exception {
        init();
        // Stage 1 is reached once the preloader has started loading its first page.
        waitFor(() -> PagePreloader.instance != null && PagePreloader.instance.stage == 1);
        WebView preload = PagePreloader.instance.webView;
        ShadowWebView shadow = shadowOf(preload);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Pausing and resuming before the fourth report must reload the current page, not
            // advance, because the recorded list still holds seven distinct pages in order.
            if (i == 3) { // a page paused the preload, the screen resumes it: the same page again
                PagePreloader.setPaused(true);
                PagePreloader.setPaused(false);
            }
            pages.add(shadow.getLastLoadedUrl().replace("file:///android_asset/html/", ""));
            // Progress 100 stands for a finished page load, which moves the preloader on to its
            // next page.
            shadow.getWebChromeClient().onProgressChanged(preload, 100);
        }
        // The first three pages carry the cpId and gameId query, and the last four only isPreload.
        String ids = "?cpId=1000&gameId=1001&isPreload=1";
        assertEquals(List.of("game-item-self.html" + ids, "game-ranking.html" + ids, "game-achievement.html" + ids,
                "center.html?isPreload=1", "profile-self.html?isPreload=1", "friends-list.html?isPreload=1",
                "profile-mygame.html?isPreload=1"), pages);
        waitFor(() -> PagePreloader.instance == null);
    }

    @Test
    public void gotoWebOpensTheScreenThatTheBridgeDrives() throws Exception {
        assertEquals(WebNetEvent.GotoWeb_Event_Error, WebNetInterface.GotoWeb()); // before Init
        // -1 stands for no count received yet, so the wait below ends once Init's count has
        // arrived, before the page can send one.
        WebNetCommon.messageCount = -1;
        init();
        waitFor(() -> WebNetCommon.messageCount >= 0); // Init's message count has come, before the page's
        assertEquals(WebNetEvent.GotoWeb_Event_OK, WebNetInterface.GotoWeb());
        // Building the activity from the intent GotoWeb started hands WebNetMain the extras that
        // GotoWeb put in it.
        WebNetMain main = Robolectric.buildActivity(WebNetMain.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf(main.webView);
        assertEquals("file:///android_asset/html/center.html", page.getLastLoadedUrl());
        JavaScript bridge = (JavaScript) page.getJavascriptInterface("sdk");

        bridge.SetData("level", "12");
        assertEquals("12", bridge.GetData("level"));
        bridge.ToPage("game-ranking.html");
        assertEquals(main.baseUrl + "game-ranking.html", page.getLastLoadedUrl());

        // With the history cleared, the back button stays disabled after SetMessageNum, while its
        // normal bitmap is replaced to show the count.
        bridge.ClearHistory();
        Bitmap plain = main.backButton.normalBitmap;
        bridge.SetMessageNum("5");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.backButton.isEnabled());
        assertNotSame(plain, main.backButton.normalBitmap);
        assertEquals("{\"OSName\":\"Android\",\"OSVer\":\"" + Build.VERSION.RELEASE + "\"}", bridge.GetTermInfo());
        assertEquals("false", bridge.HaveCame());
        // Registering an activity for the image capture intent turns HaveCame from "false" to
        // "true", so the answer follows what the package manager resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        assertEquals("true", bridge.HaveCame());

        // A finished load, a new page and a WebView that can go back together let the back button
        // enable again once the looper runs.
        page.performSuccessfulPageLoadClientCallbacks();
        bridge.ToPage("profile-self.html");
        page.setCanGoBack(true); // a page loaded after the cleared history
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.backButton.isEnabled());
    }
}
