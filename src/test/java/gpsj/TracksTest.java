/*
 * Covers the track list and its menus. Before each test, three tracks "b", "A" and "c" are stored
 * in that order, each with two points 0.1 degree of longitude apart on the equator. The tests
 * check plain and sorted listing, details in kilometres and miles, renaming, deleting with a check
 * on the selected track, and the interval setting with its refused values, using restart to prove
 * what is stored.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import gpsj.dane.Entry;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TracksTest {
    @Before
    public void startWithTracks() {
        start();
        for (String name : new String[] {"b", "A", "c"}) {
            Entry track = new Entry(5, true, false);
            track.name = name;
            // Both points have latitude 0 and differ by 0.1 degree of longitude: with a 6371 km
            // radius that is 6371 * 0.1 * pi / 180 = 11.119 km.
            track.addPoint(0, 0, 10, 0);
            track.addPoint(0, 0.1f, 20, 0);
            assertNull(midlet.tracks.add(track));
        }
    }

    static void openTracks() {
        choose("Tracks");
        list("Tracks");
    }

    @Test
    public void listIsPlainOrSorted() {
        openTracks();
        // In plain mode tracks keep their stored order, followed by separators and the fixed
        // action rows.
        assertArrayEquals(new String[] {"b", "A", "c", "----------", "Import from Portal", "Tracks settings", "----------"},
                rows(list("Tracks")));
        press("Back");
        midlet.setListMode((byte) 1);
        openTracks();
        // In sorted mode only the first three rows, the names, are compared.
        assertArrayEquals(new String[] {"A", "b", "c"}, Arrays.copyOf(rows(list("Tracks")), 3));
        choose("A");
        // Opening a track shows its menu titled with the track's name.
        list("A");
    }

    @Test
    public void detailsFollowTheUnit() {
        openTracks();
        choose("A");
        choose("Details");
        String text = text(form("Track"));
        assertTrue(text, text.contains("Name:\nA"));
        assertTrue(text, text.contains("Length:\n11.119 km"));
        assertTrue(text, text.contains("Number of points:\n2"));
        assertTrue(text, text.contains("Altitude included:\nYes"));
        assertTrue(text, text.contains("Timestamp included:\nNo"));
        assertTrue(text, text.contains("Waypoint interval [s]:\n5"));
        assertFalse(text, text.contains("Recorded:\n---"));
        midlet.setUnit((byte) 1);
        press("Back");
        choose("Details");
        // Unit 1 gives miles: 11.119 km / 1.609 = 6.909 mi.
        assertTrue(text(form("Track")).contains("Length:\n6.909 mi"));
    }

    @Test
    public void renameSavesTheNewText() throws Exception {
        openTracks();
        choose("c");
        choose("Change name/description");
        fill(form("Track"), "Renamed", "along the river");
        press("Save");
        list("Renamed");
        // "c" is index 2, so its saved description is loaded from there.
        assertEquals("along the river", midlet.tracks.load(2).description);
        restart();
        openTracks();
        assertEquals("Renamed", rows(list("Tracks"))[2]);
    }

    @Test
    public void deleteAsksRefusesTheSelectedAndKeepsTheSelection() {
        // Track "c" at index 2 is made the selected one, so deleting it must be refused.
        midlet.map.selectTrack(2);
        openTracks();
        choose("c");
        choose("Delete");
        expectAlert("Track in use can't be canceled.\nChange selected track.");
        press("Back");
        choose("b");
        choose("Delete");
        press("Yes");
        assertArrayEquals(new String[] {"A", "c"}, Arrays.copyOf(rows(list("Tracks")), 2));
        // Deleting "b" at index 0 shifts "c" down to index 1, and the selection follows it.
        assertEquals(1, midlet.getSelectedTrack());
        assertEquals("c", midlet.currentEntry.name);
        restart();
        assertEquals(2, midlet.tracks.entries.size());
        assertEquals("c", midlet.currentEntry.name);
    }

    @Test
    public void settingsAreStoredAndBadValuesRefused() {
        openTracks();
        choose("Tracks settings");
        fill(form("Tracks settings"), "30");
        press("Back");
        list("Tracks");
        assertEquals(30, midlet.tracks.getInterval());
        // 0, 121, empty and negative are all refused, while 30 was accepted above.
        for (String bad : new String[] {"0", "121", "", "-5"}) {
            choose("Tracks settings");
            fill(form("Tracks settings"), bad);
            press("Back");
            expectAlert("Incorrect parameters");
        }
        restart();
        openTracks();
        choose("Tracks settings");
        // After the restart, the form shows the stored interval of 30.
        assertEquals("30", ((javax.microedition.lcdui.TextField) form("Tracks settings").get(0)).getString());
    }
}
