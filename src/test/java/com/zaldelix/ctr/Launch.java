/*
 * Starts one activity, CtrApp unless -Dactivity names another, with all four stub servers running.
 * It then alternates between running the loopers and printing what the screen shows: texts of
 * visible views, WebView URLs, the showing dialog, new toasts, notifications, started activities
 * and services, and engine and TalkingData log lines. PNG shots of the window and dialog go to
 * target/screens. Each -Dtap text is looked up as a visible button, in the showing dialog if there
 * is one, otherwise in the activity's window, and clicked. The servers are stopped in a finally
 * block whatever the run or the taps throw.
 */
package com.zaldelix.ctr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubservers.GameCenterServer;
import stubservers.ParametersHost;
import stubservers.StubServer;
import stubservers.TrackingServer;
import stubservers.UpdateServer;

/**
 * Starts the app under Robolectric the way a device would, with the stub servers and the engine
 * stand-in, and prints what a user would see. Kept out of the normal test run (its name matches
 * no test pattern): mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 * -Dactivity=NAME starts another activity; -Dtap="A;B" taps the buttons with those texts in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Every stub server started, stopped in turn when the launch ends.
     */
    private final List<StubServer> servers = new ArrayList<>();
    /**
     * How many shown toasts have already been printed, so a later show prints only the toasts that
     * came after.
     */
    private int toastsShown;
    /**
     * Running count that numbers the screenshot files in the order they were taken.
     */
    private int screens;
    /**
     * The last text message answered, so a later run sends no second result for the same message.
     */
    private ShadowSmsManager.TextSmsParams answeredSms;

    @Test
    public void launch() throws Exception {
        // What Android gives and Robolectric does not.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // Marks external storage as mounted for code that checks its state before writing there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File stubs = new File(System.getProperty("stubs.dir"));
        servers.add(ParametersHost.start(new File(stubs, "servers/parameters")));
        servers.add(UpdateServer.start(new File(stubs, "servers/update")));
        servers.add(GameCenterServer.start(new File(stubs, "servers/gamecenter")));
        servers.add(TrackingServer.start());
        try {
            // The class name comes from -Dactivity and defaults to CtrApp. asSubclass throws
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> started = Class.forName(System.getProperty("activity", CtrApp.class.getName())).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(started).setup().get();
            // Run before the first show, so the start's background work and posted messages have
            // had their time.
            run();
            show("started " + started.getSimpleName(), activity);
            String taps = System.getProperty("tap", "");
            // An empty property gives no taps: "".split(";") would give one empty text and look
            // for a button with no label.
            for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
                tap(activity, text);
                run();
                show("after tapping " + text, activity);
            }
        } finally {
            for (StubServer server : servers) {
                server.stop();
            }
        }
    }

    /** Lets the loopers and background threads run for a few seconds, as a device does. */
    private void run() throws Exception {
        // Thirty rounds. Each advances the main looper's clock by 100 ms and sleeps 100 ms of real
        // time, so about 3 s pass for both posted messages and background threads.
        for (int i = 0; i < 30; i++) {
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                // Only background loopers whose thread is still alive are idled here; the main
                // looper is run by idleFor below.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The radio's answer to a text message sent meanwhile: this host has none, generic failure.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Answers only a newly sent message that has a sent intent. Without the answeredSms check,
        // every later run would report the same message's failure again.
        if (sms != null && sms != answeredSms && sms.getSentIntent() != null) {
            answeredSms = sms;
            sms.getSentIntent().send(RuntimeEnvironment.getApplication(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
            // Gives the sent-result receiver half a second of main-looper time to run and call its
            // callback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog sits in front of the activity's window, so its buttons are searched
        // instead of the window's.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Button button = findButton(root, text);
        if (button == null) {
            throw new AssertionError("no button \"" + text + "\" on the screen");
        }
        button.performClick();
    }

    private static Button findButton(View view, String text) {
        // Matches only a shown Button whose text equals the given one; contentEquals compares
        // against any CharSequence, styled text included.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first in child order, so the first matching button in layout order is the one
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null makes tap fail with the text it looked for.
        return null;
    }

    private void show(String when, Activity activity) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("==== " + when);
        System.out.println("-- window of " + activity.getClass().getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView(), "   ");
        screenshot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // ShadowDialog keeps the latest dialog even after it closes, so isShowing decides whether
        // it is still on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            if (dialog instanceof AlertDialog) {
                System.out.println("   title: " + shadowOf((AlertDialog) dialog).getTitle());
            }
            printTexts(dialog.getWindow().getDecorView(), "   ");
            screenshot("dialog", dialog.getWindow().getDecorView());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Moves toastsShown past every toast shown since the previous call.
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists every posted notification with its ticker and title, as a status bar would show
        // them.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("-- notification: " + notification.tickerText + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // a later show lists only newer starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("-- started activity: " + intent + (intent.getData() == null ? "" : " data " + intent.getData()));
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("-- started service: " + intent);
        }
        // Only engine and TalkingData lines are printed, and the log is cleared afterwards so the
        // next show prints only new lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("engine") || item.tag.equals("TalkingData")) {
                System.out.println("-- " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
    }

    private static void printTexts(View view, String indent) {
        // isShown is false for a hidden view and for any view under a hidden parent, so the whole
        // hidden subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons print in brackets, which marks the texts that can be given to -Dtap.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void screenshot(String name, View view) throws Exception {
        // A view that has not been laid out has zero width or height, and createBitmap rejects
        // those sizes, so no shot is taken.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Numbered by the running count: a first CtrApp window shot becomes 1-CtrApp.png, and a
        // dialog shot right after it becomes 2-dialog.png.
        File file = new File("target/screens", (++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- screen: " + file);
    }
}
