/*
 * Covers the waypoint list: adding with several coordinate notations, details in each format,
 * editing, deleting with a check on the selected waypoint, and sorted listing. Each test starts
 * with empty data on the Waypoints list. add fills the waypoint form in field order (name, empty
 * description, latitude, longitude, altitude 100), and waypoint reads the stored vector directly.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import gpsj.dane.Waypoint;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

public class WaypointsTest {
    @Before
    public void openWaypoints() {
        start();
        choose("Waypoints");
        list("Waypoints");
    }

    static void add(String name, String latitude, String longitude) {
        choose("Add new");
        fill(form("Waypoint"), name, "", latitude, longitude, "100");
        press("OK");
    }

    static Waypoint waypoint(int i) {
        return (Waypoint) midlet.waypoints.elementAt(i);
    }

    @Test
    public void addReadsEveryCoordinateFormAndRefusesBadOnes() {
        add("decimal", "52.5", "-21.25");
        // Degrees and minutes: 52 + 30/60 = 52.5; W makes the longitude negative, giving -21.25.
        add("minutes", "N 52 30", "W 21 15");
        add("seconds", "52 30 0", "-21 15 0");
        // S negates the latitude and E keeps the longitude positive, so the values are -52.5 and
        // 21.25.
        add("letter seconds", "S 52 30 0", "E 21 15 0");
        // Even with zero degrees the minus sign is kept: "-0 30" gives -0.5.
        add("zero degrees", "-0 30", "0 30");
        assertArrayEquals(new String[] {"decimal", "minutes", "seconds", "letter seconds", "zero degrees",
                "----------", "Import from Portal", "Add new", "----------"}, rows(list("Waypoints")));
        for (int i = 0; i < 3; i++) {
            assertEquals(52.5, waypoint(i).latitude, 1e-4);
            assertEquals(-21.25, waypoint(i).longitude, 1e-4);
        }
        assertEquals(-52.5, waypoint(3).latitude, 1e-4);
        assertEquals(21.25, waypoint(3).longitude, 1e-4);
        assertEquals(-0.5, waypoint(4).latitude, 1e-4);
        assertEquals(0.5, waypoint(4).longitude, 1e-4);

        choose("Add new");
        // The refused forms are out of range, a word, a letter with a minus sign, and a double
        // space; the form stays open, so each try is refilled without choosing Add new again.
        for (String bad : new String[] {"95", "north", "N -5", "N 52  30"}) {
            fill(form("Waypoint"), "bad", "", bad, "21");
            press("OK");
            expectAlert("Incorrect parameters.\nPoint not added!");
        }
        // Only the five valid adds were stored.
        assertEquals(5, midlet.waypoints.size());
    }

    @Test
    public void detailsShowEveryFormat() {
        add("Home", "N 52 30", "W 21 15");
        choose("Home");
        choose("Details");
        String text = text(form("Waypoint"));
        // Each coordinate is shown as degrees-minutes-seconds, degrees-minutes and decimal
        // degrees, with the hemisphere letter on the first line.
        assertTrue(text, text.contains("Latitude:\nN = 52\u00B030'0.00\"\n   = 52\u00B030.000'\n   = 52.50000\u00B0"));
        assertTrue(text, text.contains("Longitude:\nW = 21\u00B015'0.00\"\n   = 21\u00B015.000'\n   = 21.25000\u00B0"));
        assertTrue(text, text.contains("Altitude:\n100.0 m"));
        assertTrue(text, text.contains("Recorded:\n---"));
        assertTrue(text, text.contains("Show on map:\nYes"));
    }

    @Test
    public void editChangesInPlaceAndRefusesBadValues() {
        add("Old", "10", "20");
        choose("Old");
        choose("Edit");
        Form form = form("Waypoint");
        // The edit form shows the stored latitude in the lettered degree-minute-second form.
        assertEquals("N 10 0 0.00", ((javax.microedition.lcdui.TextField) form.get(2)).getString());
        // "E 20 30" gives 20 + 30/60 = 20.5.
        fill(form, "New", "desc", "N 10 0 0.00", "E 20 30");
        press("OK");
        list("New");
        assertEquals(20.5, waypoint(0).longitude, 1e-4);
        assertEquals("desc", waypoint(0).description);
        choose("Edit");
        fill(form("Waypoint"), "New", "desc", "10", "181");
        press("OK");
        // Longitude 181 is out of range; the waypoint keeps its earlier value of 20.5.
        expectAlert("Incorrect parameters.\nPoint not modified!");
        assertEquals(20.5, waypoint(0).longitude, 1e-4);
    }

    @Test
    public void deleteAsksRefusesTheSelectedAndKeepsTheSelection() {
        add("A", "1", "1");
        add("B", "2", "2");
        add("C", "3", "3");
        // Waypoint "C" at index 2 is selected, so deleting it must be refused.
        midlet.setSelectedWaypoint(2);
        choose("C");
        choose("Delete");
        expectAlert("Waypoint in use can't be canceled.\nChange selected waypoint.");
        press("Back");
        list("Waypoints");
        choose("A");
        choose("Delete");
        assertTrue(text(form("Remove")).contains("Are you sure?"));
        press("Yes");
        assertArrayEquals(new String[] {"B", "C"}, java.util.Arrays.copyOf(rows(list("Waypoints")), 2));
        // Deleting "A" at index 0 shifts "C" to index 1, and the selection follows it.
        assertEquals(1, midlet.getSelectedWaypoint());
        assertEquals("C", waypoint(midlet.getSelectedWaypoint()).name);

        restart();
        assertEquals(2, midlet.waypoints.size());
        assertEquals("C", waypoint(midlet.getSelectedWaypoint()).name);
    }

    @Test
    public void sortedListOpensTheRightWaypoint() {
        add("b", "1", "1");
        add("A", "2", "2");
        add("a", "3", "3");
        midlet.setListMode((byte) 1);
        press("Back");
        choose("Waypoints");
        assertArrayEquals(new String[] {"A", "a", "b"}, java.util.Arrays.copyOf(rows(list("Waypoints")), 3));
        // Stored order is b, A, a, but sorted rows show A, a, b; row 1 is "a", the waypoint added
        // with latitude 3, which the details confirm.
        choose(1);
        choose("Details");
        assertTrue(text(form("Waypoint")).contains("N = 3\u00B0"));
    }
}
