/*
 * Tests loading of monetization parameters: a stub host serves a folder, and a manager is pointed
 * at it and loaded. A verified hosted file replaces the seed from assets. A file whose XML no
 * longer matches its checksum, or no host at all, leaves the seed in use. Single rows are also
 * parsed directly, to show which attributes a PayWall or SoftPower row needs.
 */
package com.bridetro.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubservers.ParametersHost;

/** The monetization parameters, seeded from assets, refreshed from the host, verified. */
@RunWith(RobolectricTestRunner.class)
public class MonetizationManagerTest {
    static {
        System.loadLibrary("ctr");
    }

    /**
     * Needs the stubs.dir system property from the test run; this folder holds the hosted XML and
     * its sha256 file.
     */
    private static final File HOSTED = new File(System.getProperty("stubs.dir"), "servers/parameters");

    /** Loads with the host serving the folder (none when null); the host's file has a paywall on level 12, the assets' on 18. */
    private static MonetizationManager load(File folder) throws Exception {
        // With a null folder nothing listens on the port, so the manager's fetch must fail.
        ParametersHost host = folder == null ? null : ParametersHost.start(folder);
        try {
            // The URL is loopback at the host's fixed PORT and BASE path, so each test's host
            // answers at the same address.
            MonetizationManager manager = new MonetizationManager(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + ParametersHost.PORT + ParametersHost.BASE);
            // Must return true even when the fetch fails, since the no-host and tampered cases
            // still load the seed.
            assertTrue(manager.loadMonetizationParameters());
            return manager;
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port taken for the next
            // test.
            if (host != null) {
                host.stop();
            }
        }
    }

    /** The files that this process holds open. */
    private static List<String> openFiles() throws IOException {
        List<String> files = new ArrayList<>();
        // On Linux each entry of /proc/self/fd is a symbolic link to the file that descriptor
        // holds open.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    files.add(Files.readSymbolicLink(descriptor).toString());
                } catch (IOException closedMeanwhile) {
                    // the listing's own descriptor
                }
            }
        }
        return files;
    }

    @Test
    public void hostsVerifiedFileReplacesTheSeed() throws Exception {
        MonetizationManager manager = load(HOSTED);

        assertTrue(manager.hasPayWallOn(0, 12));
        assertFalse(manager.hasPayWallOn(0, 18));
        // The same 5400 that the tampered test replaces in the XML.
        assertEquals(5400, manager.getPayWallOn(0, 12).getInt("unlockTime"));
        assertEquals("unlockLevel1", manager.getPayWallOn(1, 9).getString("iapid"));
        assertEquals(5, manager.getSoftPower().getInt("maxLimit"));
        assertEquals(50, manager.getSuperPower().getInt("winPercentage"));
        assertEquals("box2", manager.getPack(1).getString("name"));
        // A stream on the parameters XML left open after loading would fail this.
        assertFalse(openFiles().stream().anyMatch(file -> file.endsWith("monetization_parameters.xml")));
    }

    @Test
    public void tamperedFileFallsBackToTheAssets() throws Exception {
        File folder = Files.createTempDirectory("tampered").toFile();
        // The checksum file is copied unchanged, but the XML is altered below, so the two no
        // longer agree.
        Files.copy(new File(HOSTED, "monetization_parameters_sha256.txt").toPath(), new File(folder, "monetization_parameters_sha256.txt").toPath());
        String xml = new String(Files.readAllBytes(new File(HOSTED, "monetization_parameters.xml").toPath()), "UTF-8");
        // Changing unlockTime from 5400 to 1 is enough to break the match.
        Files.write(new File(folder, "monetization_parameters.xml").toPath(), xml.replace("5400", "1").getBytes("UTF-8"));

        MonetizationManager manager = load(folder);

        // Level 18 is the seed's paywall and 12 the hosted one, so the hosted file was rejected.
        assertTrue(manager.hasPayWallOn(0, 18));
        assertFalse(manager.hasPayWallOn(0, 12));
    }

    @Test
    public void withNoHostTheSeedFromAssetsIsUsed() throws Exception {
        MonetizationManager manager = load(null);

        assertTrue(manager.hasPayWallOn(0, 18));
        assertFalse(manager.hasPayWallOn(2, 9));
    }

    /** A parser standing on the start tag of the given row. */
    private static XmlPullParser row(String xml) throws Exception {
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(new StringReader(xml));
        // nextTag moves to the row's start tag, where parse expects the parser to stand.
        xpp.nextTag();
        return xpp;
    }

    @Test
    public void rowsMissingARequiredAttributeOrHoldingMinusOneAreNotTaken() throws Exception {
        // Neither iapid nor cost is given: the row is still taken, with null and 0 in their place.
        PayWall payWall = PayWall.parse(row("<paywall level=\"3\" pack=\"0\" unlockTime=\"60\" />"));
        assertEquals(3, payWall.getLevel());
        assertNull(payWall.getIapId());
        assertEquals(0, payWall.getCost());
        // Without unlockTime the row is dropped.
        assertNull(PayWall.parse(row("<paywall level=\"4\" pack=\"0\" />")));
        // A -1 in a required attribute drops the row, as a missing one does.
        assertNull(PayWall.parse(row("<paywall level=\"-1\" pack=\"0\" unlockTime=\"60\" />")));

        assertEquals(7, SoftPower.parse(row("<softpower maxLimit=\"5\" startMax=\"3\" respawnInterval=\"10\" cost=\"7\" />")).getCost());
        assertNull(SoftPower.parse(row("<softpower maxLimit=\"-1\" startMax=\"3\" respawnInterval=\"10\" />")));
    }
}
