/*
 * Runs the portal features of the waypoint and track screens against a local HTTP stub. Each test
 * starts PortalStub on a free port with two logins, points the MIDlet at it through system
 * properties, and starts it with empty data. The tests export, send and import waypoints and
 * tracks, check the profile form, and check the alerts for failed logins, unreadable items,
 * missing settings, and a reply that arrives after the user has left the wait screen.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import gpsj.dane.Entry;
import gpsj.dane.Protocol;
import gpsj.dane.Waypoint;

import java.net.InetSocketAddress;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import portal.PortalStub;

public class PortalTest {
    HttpServer portal;

    @Before
    public void startPortal() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the URL.
        portal = PortalStub.start(0, "demo:demo", "friend:secret");
        usePortal("http://127.0.0.1:" + portal.getAddress().getPort() + "/portal", "demo");
    }

    /**
     * The MIDlet is expected to read these properties when it starts, so start comes last, and the
     * password is set equal to the user name.
     */
    static void usePortal(String url, String user) {
        System.setProperty("portal.url", url);
        System.setProperty("portal.user", user);
        System.setProperty("portal.password", user);
        System.setProperty("portal.device", "phone1");
        start();
    }

    @After
    public void stopPortal() {
        portal.stop(0);
    }

    static void addWaypoint(String name) {
        Waypoint w = new Waypoint(name, 52.25f, 21f, 100);
        midlet.waypoints.addElement(w);
        // saveWaypoints returns null when the save works.
        assertNull(midlet.saveWaypoints());
    }

    static void waypointAction(String name, String action) {
        choose("Waypoints");
        choose(name);
        choose(action);
    }

    @Test
    public void waypointsExportSendAndImport() {
        addWaypoint("Tower");
        waypointAction("Tower", "Export to Portal");
        expectAlert("Export successful!");
        choose("Tower");
        choose("Send to ...");
        fill(form("Send to"), "friend");
        press("Send");
        expectAlert("Export successful!");
        choose("Tower");
        choose("Export to Portal");
        // A second export of the same waypoint still succeeds but adds a note that it was already
        // on the Portal.
        expectAlert("Export successful!\n\nTower was already on the Portal");

        choose("Import from Portal");
        // The import list for "demo" is expected to offer two entries named "Tower".
        assertArrayEquals(new String[] {"Tower", "Tower"}, rows(list("Import from Portal")));
        choose(1);
        expectAlert("Import successful!");
        restart();
        // After the restart, the imported copy follows the original at index 1, which proves the
        // import was saved.
        assertEquals(2, midlet.waypoints.size());
        Waypoint copy = (Waypoint) midlet.waypoints.elementAt(1);
        assertEquals("Tower", copy.name);
        assertEquals(52.25, copy.latitude, 1e-5);

        // usePortal wipes the data and sets the password to "friend"; the correct password is only
        // picked up after the next restart.
        usePortal(System.getProperty("portal.url"), "friend");
        System.setProperty("portal.password", "secret");
        restart();
        choose("Waypoints");
        choose("Import from Portal");
        // The friend's import list holds one "Tower".
        assertArrayEquals(new String[] {"Tower"}, rows(list("Import from Portal")));
    }

    @Test
    public void tracksExportSendAndImportKeepThePoints() throws Exception {
        Entry track = new Entry(1, true, true);
        track.name = "Walk";
        track.addPoint(52f, 21f, 100, 1000);
        track.addPoint(52.01f, 21.01f, 110, 2000);
        // Stored at index 0, so the imported copy is loaded from index 1.
        midlet.tracks.add(track);
        choose("Tracks");
        choose("Walk");
        choose("Export to Portal");
        expectAlert("Export successful!");
        choose("Walk");
        choose("Send to ...");
        fill(form("Send to"), "nobody");
        press("Send");
        // An unknown recipient yields a failure alert carrying the stub's message.
        expectAlert("Operation failed!: unknown login nobody");
        choose("Import from Portal");
        choose("Walk");
        expectAlert("Import successful!");
        Entry copy = midlet.tracks.load(1);
        assertEquals(2, copy.size());
        // Equal distance and start time show that the points and times came through export and
        // import intact.
        assertEquals(track.distance(), copy.distance(), 1e-6);
        assertEquals(track.getStarted(), copy.getStarted());
    }

    @Test
    public void unreadableItemsShowAnError() throws Exception {
        byte[] unreadable = {0, 4, 'N', 'o', 't', 'e', 0, 0};
        String url = System.getProperty("portal.url");
        // The same payload is stored directly with two request codes; the loop below expects each
        // list's import to offer it as "Note" and then fail to read it.
        Protocol.request((byte) 3, url, "demo", "demo", "web", null, unreadable);
        Protocol.request((byte) 0, url, "demo", "demo", "web", null, unreadable);
        for (String screen : new String[] {"Waypoints", "Tracks"}) {
            choose(screen);
            choose("Import from Portal");
            choose("Note");
            // The failure alert is expected to start with the code and the EOFException raised
            // while reading.
            assertTrue(alert().startsWith("Operation failed! 02\njava.io.EOFException"));
            list(screen);
            press("Back");
        }
    }

    @Test
    public void portalProfileIsReadAndSaved() {
        choose("Setup");
        choose("Portal profile");
        Form form = form("Portal profile");
        // With a fresh portal account the first profile field starts empty.
        assertEquals("", ((TextField) form.get(0)).getString());
        fill(form, "Jan", "jk");
        press("Send");
        expectAlert("Operation succeeded!");
        // Reopening the form fetches the profile again, so the fields show what the stub stored.
        choose("Portal profile");
        form = form("Portal profile");
        assertEquals("Jan", ((TextField) form.get(0)).getString());
        assertEquals("jk", ((TextField) form.get(1)).getString());
    }

    @Test
    public void errorsAreShownAndBackDropsTheReply() throws Exception {
        // "stranger" is not one of the stub's logins.
        usePortal("http://127.0.0.1:" + portal.getAddress().getPort() + "/portal", "stranger");
        choose("Waypoints");
        choose("Import from Portal");
        expectAlert("Operation failed!: wrong login or password");

        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/portal", exchange -> {
            // The slow server holds each reply for 1.5 s, long enough to press Back on the wait
            // screen.
            sleep(1500);
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes());
            exchange.close();
        });
        slow.start();
        usePortal("http://127.0.0.1:" + slow.getAddress().getPort() + "/portal", "demo");
        addWaypoint("Tower");
        waypointAction("Tower", "Export to Portal");
        form("Please wait");
        press("Back");
        list("Waypoints");
        // Sleeping past the reply time shows that the late answer does not take over the screen.
        sleep(2500);
        assertEquals("Waypoints", list("Waypoints").getTitle());
        slow.stop(0);

        // An empty URL and user make the import stop with the profile's parameter alert before any
        // request.
        usePortal("", "");
        choose("Tracks");
        choose("Import from Portal");
        expectAlert("Portal profile: Incorrect parameters");
    }
}
