package com.zaldelix.ctr;

import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubservers.ParametersHost;

/** J1: the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CtrAppTest {
    private ParametersHost host;

    @Before
    public void startHost() throws Exception {
        host = ParametersHost.start(new File(System.getProperty("stubs.dir"), "servers/parameters"));
    }

    @After
    public void stopHost() {
        host.stop();
    }

    @Test
    public void startShowsTheGameViewAndAnswersFromTheHostsParameters() throws Exception {
        CtrApp app = Robolectric.buildActivity(CtrApp.class).setup().get();

        assertTrue(app.layout.getChildAt(0) instanceof CtrView);
        long end = System.currentTimeMillis() + 10000;
        while (!app.monetization.hasPayWallOn(0, 12) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(app.monetization.hasPayWallOn(0, 12));
    }
}
