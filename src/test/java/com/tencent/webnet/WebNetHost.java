package com.tencent.webnet;

import android.app.Activity;

import com.zaldelix.ctr.Device;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubservers.GameCenterServer;

/** Shared by the SDK's tests: the game center stand-in in a folder of its own, Init, waiting. */
abstract class WebNetHost {
    protected GameCenterServer server;
    protected File folder;
    protected Activity activity;
    /** What reached the handler that was installed before Init, as Android's runtime has one. */
    protected final List<Throwable> crashes = new ArrayList<>();
    protected final List<String> smsResults = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Installed before Init so that the SDK's reporter has a previous handler to hand on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        folder = Files.createTempDirectory("gamecenter").toFile();
        server = GameCenterServer.start(folder);
    }

    @After
    public void stop() throws Exception {
        // Cleared first so that the threads stopped below do not land in crashes.
        Thread.setDefaultUncaughtExceptionHandler(null); // the preloader's stop is no crash
        Device.stopGame(); // every task thread, a second Init's first one too
        PagePreloader.stopPreload();
        // These static singletons would otherwise carry into the next test.
        PagePreloader.instance = null;
        HtmlUpdateDownloader.instance = null;
        SessionStore.getInstance().saveAndRelease();
        WebNetCommon.webNetMain = null;
        // A static count, reset so that tests checking it start from zero.
        WebNetCommon.messageCount = 0;
        server.stop();
    }

    /** Init on the test's activity, which the first call starts. */
    protected void init() {
        // Made once, so a second init() is a second Init on the same activity.
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        WebNetInterface.Init(activity, new WebNetEvent() {
            public boolean SendSMSCB(int result, String mark) {
                // Records "result mark", the form the SMS test compares.
                return smsResults.add(result + " " + mark);
            }

            public boolean SyncMicBlogCB(int result, String path) {
                return true;
            }
        });
    }

    /** Runs the main looper until the condition holds, as the device's would. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Device.waitFor(condition);
    }

    protected void waitForLogin() throws InterruptedException {
        waitFor(() -> session("sid") != null);
    }

    protected static String session(String key) {
        return (String) SessionStore.getInstance().get(key);
    }
}
