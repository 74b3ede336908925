/*
 * Tests the update SDK against a stub UpdateServer. The server serves offer.properties and
 * CTRO.apk from copies in a temporary folder, so each test can rewrite the offer. A newer version
 * shows a dialog, from the check or from the demo button; its yes downloads the APK and starts its
 * install. The same version shows nothing. The detection service's alarm posts the update and push
 * notifications, and the push is not posted again for a repeated check. The download rules covered
 * are resuming from a .tmp file, taking a complete .tmp without a request, starting over when
 * Range is ignored, and failing without a card or URL.
 */
package com.example.ifreeupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.Supplier;

import stubservers.UpdateServer;

/** The update check, the background check and push, the demo screen, and the download rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private byte[] apk;

    @Before
    public void startServer() throws Exception {
        // Downloads need mounted external storage; the download test unmounts it only to see
        // failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each stub file is copied, so rewriting the offer never touches the shared stubs.
        for (File file : new File(System.getProperty("stubs.dir"), "servers/update").listFiles()) {
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
        }
        // The served bytes, which every downloaded file is compared with.
        apk = Files.readAllBytes(new File(folder.getRoot(), "CTRO.apk").toPath());
        server = UpdateServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Rewrites the served offer with the given key, value pairs changed. */
    private Properties offer(String... changes) throws Exception {
        File file = new File(folder.getRoot(), "offer.properties");
        Properties offer = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            offer.load(in);
        }
        // Changes come in key and value pairs, as in offer("version", "1.0"); an odd count would
        // index past the array.
        for (int i = 0; i < changes.length; i += 2) {
            offer.setProperty(changes[i], changes[i + 1]);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            offer.store(out, null);
        }
        return offer;
    }

    /** Runs the main looper until the value is there (background threads post to it), or null after 10 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T found;
        // Polls every 20 ms for up to 10 s, idling the main looper so posts from background
        // threads run; on timeout it returns null and the caller's assertion fails.
        while ((found = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return found;
    }

    private Intent awaitInstall() throws Exception {
        // The install is the next activity the application starts, after the download ends.
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/ifreeDownLoad/CTRO.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        return install;
    }

    @Test
    public void newerVersionShowsTheDialogWhoseYesDownloadsAndInstalls() throws Exception {
        Properties offer = offer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateServerManager.enterGameDetection(activity, "2024", "2015", "abcd", false);

        // The check runs on a background thread, so the dialog appears only once the main looper
        // runs.
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(offer.getProperty("title"), shadowOf(dialog).getTitle().toString());
        assertEquals(offer.getProperty("content"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstall();
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // A served version of 1.0 is treated as the installed version, so no update is offered.
        offer("version", "1.0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateServerManager.enterGameDetection(activity, "2024", "2015", "abcd", false);

        // A saved message id shows the check has finished; the short wait and idle let any late
        // dialog show.
        assertNotNull(await(() -> UpdateSharedPerence.getUpdateMessageID(app, null)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateButtonShowsTheOffersDialog() throws Exception {
        Properties offer = offer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo screen's update button runs the same check.
        activity.findViewById(R.id.updateBtn).performClick();

        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(offer.getProperty("title"), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void dailyAlarmNotifiesTheUpdateWhoseConfirmInstallsAndANewPushOnce() throws Exception {
        Properties offer = offer();
        // The service reads the product and channel ids saved here.
        UpdateSharedPerence.saveUpdateProductId(app, "2024");
        UpdateSharedPerence.saveUpdateChannelId(app, "2015");
        Robolectric.buildService(UpdateDetectionService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // Creating the service schedules the alarm; its PendingIntent is sent at once instead of
        // waiting.
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        alarm.send();
        assertEquals(offer.getProperty("title"), await(() -> notifications.getNotification(UpdateNotification.UpdateFlag)).tickerText);
        assertEquals(offer.getProperty("pushTitle"), await(() -> notifications.getNotification(UpdateNotification.PushFlag)).tickerText);
        // This broadcast stands for the tap on the update notification.
        app.sendBroadcast(new Intent(UpdateNotification.NotifyUpdateAction));
        awaitInstall();

        // Cleared so that the second alarm's notifications can be seen.
        manager.cancelAll();
        alarm.send();
        assertNotNull(await(() -> notifications.getNotification(UpdateNotification.UpdateFlag)));
        Thread.sleep(300);
        // The repeated check posts the update again but not the same push.
        assertNull(notifications.getNotification(UpdateNotification.PushFlag));
        // A push built and posted directly still appears, so only the repeated check leaves it
        // out.
        new UpdateNotification(app, null, UpdateNotification.PushFlag, "again", "", UpdateNotification.PushTxtFlag).mNotifyAll();
        assertEquals("again", notifications.getNotification(UpdateNotification.PushFlag).tickerText);
    }

    @Test
    public void downloadResumesATmpTakesAWholeTmpStartsOverWithoutRangesAndFailsWithoutCardOrUrl() throws Exception {
        String url = "http://127.0.0.1:" + UpdateServer.PORT + UpdateServer.BASE + "/CTRO.apk";
        // versionCode 1: a fresh download, whose file then stands for an interrupted one
        File apkFile = new File(FileLoadUtils.downLoadFile(app, url, 1, 0));
        assertTrue(apkFile.getPath().endsWith("/ifreeDownLoad/CTRO.apk"));
        File tmp = new File(apkFile.getParentFile(), "CTRO.tmp");
        assertTrue(apkFile.delete());
        // The first 1000 bytes stand for a download that was interrupted.
        Files.write(tmp.toPath(), Arrays.copyOf(apk, 1000));

        // versionCode 0 resumes from the 1000 bytes already in the .tmp file; the result must be
        // byte-for-byte the APK.
        FileLoadUtils.downLoadFile(app, url, 0, 0);
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // The handler is static, so the finished message is checked on it directly.
        assertTrue(UpdateServerManager.mHandler.hasMessages(FileLoadUtils.LoadFinish));

        // the stored total is the whole length: a tmp that long is taken without a request
        assertTrue(apkFile.renameTo(tmp));
        // Port 1 has no server, so getting the path back shows no request was made.
        assertEquals(apkFile.getPath(), FileLoadUtils.downLoadFile(app, "http://127.0.0.1:1/CTRO.apk", 0, 0));
        assertTrue(apkFile.exists() && !tmp.exists());
        assertTrue(UpdateServerManager.mHandler.hasMessages(FileLoadUtils.FileExist));

        // a server that ignores the Range answers the whole file, here at a URL without extension
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", exchange -> {
            // Status 200 with the whole length, not a partial answer, although a Range was asked
            // for.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        whole.start();
        assertTrue(apkFile.delete());
        Files.write(tmp.toPath(), Arrays.copyOf(apk, 1000));
        // Even without an extension in the URL, the file is saved as CTRO.apk.
        assertEquals(apkFile.getPath(), FileLoadUtils.downLoadFile(app, "http://127.0.0.1:" + whole.getAddress().getPort() + "/CTRO", 0, 0));
        whole.stop(0);
        // Equal to the APK alone, so the 1000 bytes in the .tmp file were dropped and not
        // prepended.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed, the call returns null and posts LoadError.
        assertNull(FileLoadUtils.downLoadFile(app, url, 0, 0));
        assertTrue(UpdateServerManager.mHandler.hasMessages(FileLoadUtils.LoadError));
        // Removed so the next check sees only the LoadError from the empty URL.
        UpdateServerManager.mHandler.removeMessages(FileLoadUtils.LoadError);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(FileLoadUtils.downLoadFile(app, "", 0, 0));
        assertTrue(UpdateServerManager.mHandler.hasMessages(FileLoadUtils.LoadError));
    }
}
