/*
 * Exercises the map's Menu actions: adding waypoints, going to a waypoint, saving, selecting and
 * clearing tracks, and managing maps. Each test starts the app on the map screen. fix feeds
 * GpsReceiverStub sentences straight into the parser, so no Bluetooth link is needed.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import gpsj.dane.Entry;
import gpsj.dane.Waypoint;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class MainActionsTest {
    @Before
    public void openMap() {
        start();
        choose("Map");
        screen(midlet.map);
    }

    static void action(String row) {
        screen(midlet.map);
        press("Menu");
        list("Menu");
        choose(row);
    }

    static void fix(double latitude, double longitude) {
        // The altitude of 120 is what the waypoint test checks as height.
        for (String s : gps.GpsReceiverStub.sentences(new double[] {latitude, longitude, 90, 36, 120}, 0).split("\r\n")) {
            midlet.btState.parse(s);
        }
    }

    @Test
    public void addWaypointAtTheFixOrTheCentre() {
        action("Add waypoint");
        // Without a fix the action refuses.
        expectAlert("Active waypoint not added!");
        fix(52.5, -21.25);
        action("Add waypoint");
        expectAlert("Active waypoint added.");
        Waypoint added = (Waypoint) midlet.waypoints.elementAt(0);
        assertEquals(52.5, added.latitude, 1e-4);
        assertEquals(-21.25, added.longitude, 1e-4);
        assertEquals(120, added.height, 1e-4);

        // With the map centred at 10, 20, the point is taken from the centre instead; the restart
        // then shows that both points were stored.
        midlet.map.setPosition(10, 20);
        action("Add waypoint");
        expectAlert("Selected waypoint added.");
        restart();
        assertEquals(2, midlet.waypoints.size());
        assertEquals(20, ((Waypoint) midlet.waypoints.elementAt(1)).longitude, 1e-4);
    }

    @Test
    public void goToWaypointCentresAndSelectsIt() {
        midlet.waypoints.addElement(new Waypoint("b", 1, 2, 0));
        midlet.waypoints.addElement(new Waypoint("A", 3, 4, 0));
        // Mode 1 sorts names ignoring case, so "A" comes before "b" even though it was added
        // second.
        midlet.setListMode((byte) 1);
        action("Go to waypoint");
        assertArrayEquals(new String[] {"A", "b"}, rows(list("Select waypoint")));
        choose("A");
        screen(midlet.map);
        assertEquals(1, midlet.map.getMode());
        assertEquals("Latitude: 3.00000", midlet.map.lines()[1]);
        // The selection is the index in waypoints, 1, not the sorted row 0.
        assertEquals(1, midlet.getSelectedWaypoint());
    }

    @Test
    public void saveTrackSavesOnlyATrackWithPoints() {
        action("Save track");
        expectAlert("There is no current track!");
        midlet.map.getActiveTrack().addPoint(1, 1, 0, 0);
        action("Save track");
        expectAlert("Active track saved.");
        assertEquals(1, midlet.tracks.entries.size());
    }

    @Test
    public void selectTrackMarksAndSelects() throws Exception {
        for (String name : new String[] {"one", "two"}) {
            Entry track = new Entry(1, false, false);
            track.name = name;
            midlet.tracks.add(track);
        }
        action("Select track");
        List tracks = list("Select track");
        // The none row comes first and is checked while no track is selected.
        assertArrayEquals(new String[] {"--- none ---", "one", "two"}, rows(tracks));
        assertSame(midlet.checkedIcon, tracks.getImage(0));
        choose("two");
        screen(midlet.map);
        // "two" is row 2; without the none row that is track index 1.
        assertEquals(1, midlet.getSelectedTrack());
        assertEquals("Select track: two", midlet.map.lines()[4]);
        action("Select track");
        assertSame(midlet.checkedIcon, list("Select track").getImage(2));
        choose("--- none ---");
        screen(midlet.map);
        // Choosing none clears the selection to -1.
        assertEquals(-1, midlet.getSelectedTrack());
    }

    @Test
    public void clearStartsANewTrackAndManageMapsDoesNothing() {
        fix(1, 1);
        midlet.btState.fix = true;
        Entry old = midlet.map.getActiveTrack();
        old.addPoint(1, 1, 0, 0);
        action("Clear active track");
        screen(midlet.map);
        // Clearing puts a new, empty Entry in place of the old one.
        assertNotSame(old, midlet.map.getActiveTrack());
        assertEquals(0, midlet.map.getActiveTrack().size());
        action("Manage maps");
        // The pause gives Manage maps time to change the screen; the menu must still be current
        // afterwards.
        sleep(300);
        assertSame(list("Menu"), current());
    }
}
