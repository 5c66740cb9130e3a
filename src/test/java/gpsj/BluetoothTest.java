/*
 * Drives the app through Bluetooth setup, GPS information, track recording and sentence parsing
 * against a GpsReceiverStub running in a separate JVM on the BlueCove emulator stack. Tests run in
 * name order, so the a_ test sees no receiver. The receiver process is started by the first
 * connect, shared by the later tests and killed after the class.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import gps.GpsReceiverStub;

import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs in name order: the first test runs before the GPS receiver stand-in is started. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothTest {
    /**
     * Shared by all tests; null until startReceiver runs.
     */
    static Process receiver;

    static void startReceiver() throws Exception {
        if (receiver != null) return;
        // Runs the stub with this JVM's class path on BlueCove's emulated stack, through an RMI
        // registry on localhost. The five numbers are latitude, longitude, heading, speed and
        // altitude, the order that test e reads back.
        receiver = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dbluecove.stack=emulator", "-Dbluecove.deviceAddress=0B10000000AA", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=18090", "gps.GpsReceiverStub", "52.5", "21", "90", "36", "110")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(receiver.getInputStream()));
        String line = out.readLine();
        // Echoes the child's output until a line contains "ready"; a null line means the process
        // ended first.
        for (; line != null && !line.contains("ready"); line = out.readLine()) System.out.println("receiver: " + line);
        assertNotNull("the receiver stand-in did not start", line);
    }

    @AfterClass
    public static void stopReceiver() {
        // Kills the child JVM so it does not outlive the test run.
        if (receiver != null) receiver.destroyForcibly();
    }

    static void openSetup() {
        start();
        choose("Setup");
        list("Setup");
    }

    /** Searches and selects the receiver stand-in; the Setup menu shows again when connected. */
    static void connect() throws Exception {
        startReceiver();
        openSetup();
        choose("Select GPS receiver");
        expectAlert("Bluetooth searching completed.");
        List devices = list("Select GPS receiver:");
        assertArrayEquals(new String[] {"GPS stand-in"}, rows(devices));
        choose("GPS stand-in");
        list("Setup");
        // The test waits for both a connection and a position fix before it continues.
        waitUntil(() -> midlet.btState.isConnected() && midlet.btState.fix);
    }

    @Test
    public void a_withoutReceiverTheCodesOwnMessagesShow() {
        openSetup();
        choose("Connect/Disconnect");
        expectAlert("No selected GPS receiver!");
        choose("Select GPS receiver");
        assertEquals("Searching in progress...", list("Select GPS receiver:").getString(0));
        expectAlert("No Bluetooth devices available.");
        press("Back");
        // Forces state 5, under which both Select and Connect refuse with the message below.
        midlet.btState.setState(5);
        choose("Select GPS receiver");
        expectAlert("Current connection not completed!");
        choose("Connect/Disconnect");
        expectAlert("Current connection not completed!");
    }

    @Test
    public void b_connectDisconnectAndReconnect() throws Exception {
        connect();
        choose("Connect/Disconnect");
        expectAlert("Disconnected successfuly.");
        assertFalse(midlet.btState.isConnected());
        // After a restart, Connect reconnects without a new search, so the chosen receiver
        // outlasts the restart.
        restart();
        choose("Setup");
        choose("Connect/Disconnect");
        waitUntil(() -> midlet.btState.isConnected());
    }

    @Test
    public void c_gpsInformationShowsTheMovingReceiver() throws Exception {
        connect();
        press("Back");
        choose("GPS information");
        screen(midlet.info);
        // Captures the first reading; the wait below passes only once both the location line and
        // the time line change.
        String[] first = midlet.info.lines();
        assertTrue(first[0], first[0].startsWith("LOCATION DM: N 52\u00B030."));
        assertTrue(first[0], first[0].contains("\n  E 21\u00B0"));
        assertEquals("ELEVATION: 110 m", first[1]);
        assertEquals("SPEED: 35.9 km/h", first[2]);
        assertEquals("HEADING (DGR): 90\u00B0", first[3]);
        assertEquals("SATS: 8", first[4]);
        assertTrue(first[5], first[5].matches("TIME UTC: \\d\\d:\\d\\d:\\d\\d"));
        waitUntil(() -> !midlet.info.lines()[0].equals(first[0]) && !midlet.info.lines()[5].equals(first[5]));
    }

    @Test
    public void d_activeTrackRecordsAtTheInterval() throws Exception {
        connect();
        press("Back");
        choose("Tracks");
        choose("Tracks settings");
        // An interval of 1 second lets four points gather quickly.
        fill(form("Tracks settings"), "1");
        press("Back");
        press("Back");
        choose("Map");
        press("Menu");
        choose("Clear active track");
        screen(midlet.map);
        waitUntil(() -> midlet.map.getActiveTrack().size() >= 4);
        press("Menu");
        choose("Save track");
        expectAlert("Active track saved.");
        gpsj.dane.Entry saved = midlet.tracks.load(0);
        assertTrue(saved.size() >= 4);
        // Distance is in km, so the summed legs must exceed 20 m.
        assertTrue(saved.distance() > 0.02);
    }

    @Test
    public void e_parserTakesHemispheresAndRefusesBadSentences() {
        start();
        gpsj.btgps.BtState gps = midlet.btState;
        String[] s = GpsReceiverStub.sentences(new double[] {-33.5, -70.25, 180, 18.52, 500}, 0).split("\r\n");
        // The sentence with its altitude changed to 600.0 is refused and gives no fix.
        gps.parse(s[0].replace("500.0", "600.0"));
        assertFalse(gps.fix);
        gps.parse(s[1]);
        gps.parse(s[0]);
        assertTrue(gps.fix);
        assertEquals(-33.5, gps.latitude, 1e-5);
        assertEquals(-70.25, gps.longitude, 1e-5);
        assertEquals(500, gps.altitude, 1e-5);
        assertEquals(18.52, gps.speed, 0.1);
        assertEquals(180, gps.heading, 1e-5);
        // An RMC sentence with status V clears the fix.
        gps.parse(GpsReceiverStub.sentence("GPRMC,120000.00,V,,,,,,,010126,,,N"));
        assertFalse(gps.fix);

        for (String line : GpsReceiverStub.sentences(new double[] {0, 0, 0, 0, 0}, 0).split("\r\n")) gps.parse(line);
        // At the equator, 0.1 degree of longitude is 6371 km x 0.1 x pi/180 = 11.119 km due east,
        // which gives the bearing of 90 and the distance below.
        midlet.waypoints.addElement(new gpsj.dane.Waypoint("East", 0, 0.1f, 0));
        midlet.setSelectedWaypoint(0);
        // Replaces values[0] so that lines() gives the six rows asserted.
        midlet.info.values[0] = new Object[] {1, 3, 10, 14, 9, 15};
        assertArrayEquals(new String[] {"BEARING: 90\u00B0", "DIST TO NEXT: 11.119 km", "POINTER: 90\u00B0",
                "WAYPOINT: East", "LOCATION UTM: 31N 166021 0", ""}, midlet.info.lines());
    }
}
