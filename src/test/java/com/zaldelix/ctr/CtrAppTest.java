/*
 * Starts the whole app with the parameters, update and game-center stub servers, each serving
 * files from its own folder under stubs.dir. It then checks what starting creates: CtrView as the
 * layout's first child, a TalkingData account, the pay wall from the served parameters, a
 * game-center login with its install report, and an update dialog. The game is stopped before the
 * servers, so its task thread ends first.
 */
package com.zaldelix.ctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubservers.GameCenterServer;
import stubservers.ParametersHost;
import stubservers.StubServer;
import stubservers.UpdateServer;

/** The app's start, with every part it creates, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class CtrAppTest {
    private GameCenterServer gameCenter;
    private List<StubServer> servers;

    @Before
    public void startServers() throws Exception {
        // The folder comes from the stubs.dir system property, which the test run has to supply.
        File stubs = new File(System.getProperty("stubs.dir"), "servers");
        servers = List.of(ParametersHost.start(new File(stubs, "parameters")), UpdateServer.start(new File(stubs, "update")),
                gameCenter = GameCenterServer.start(new File(stubs, "gamecenter")));
    }

    @After
    public void stopServers() throws InterruptedException {
        Device.stopGame();
        servers.forEach(StubServer::stop);
    }

    @Test
    public void startShowsTheGameAndCreatesEveryPart() throws Exception {
        CtrApp app = Device.startGame();

        assertTrue(app.layout.getChildAt(0) instanceof CtrView);
        assertTrue(Device.logged("TalkingData").stream().anyMatch(line -> line.startsWith("setAccount ")));
        // hasPayWallOn(0, 12) becomes true only once the parameters from the host have been
        // loaded, so it is waited for rather than checked at once.
        Device.waitFor(() -> app.monetization.hasPayWallOn(0, 12));
        Device.waitFor(() -> !gameCenter.sessions.isEmpty() && !gameCenter.installReports.isEmpty());
        // The update check runs in the background, so the dialog is waited for before its title is
        // read.
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the version that the update stub offers.
        assertEquals("发现新版本 1.1", shadowOf(update).getTitle().toString());
    }
}
