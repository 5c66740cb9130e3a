/*
 * Drives the Options screen of the GPS information view through the Phone helper and checks what
 * the MIDlet keeps. openOptions and pick walk the same path a user takes: main menu, info screen,
 * options list, then a one-choice form per row. The tests cover choosing a field and seeing it on
 * the info view and after a restart, picking by translated name in Polish, the waypoint chooser,
 * and the alert shown when saving fails. The `@After` hook clears the locale property so later
 * tests start in English again.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import gpsj.dane.Waypoint;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class OptionsTest {
    @After
    public void englishAgain() {
        System.clearProperty("microedition.locale");
    }

    static void openOptions() {
        // Row 0 of the main menu must lead to midlet.info; the screen call waits for that before
        // the options command is pressed.
        choose(0);
        screen(midlet.info);
        press(midlet.texts.optionsAction);
        list(midlet.texts.optionsTitle);
    }

    /** Opens the row's value choice, checks the stored name and picks the named field. */
    static void pick(int row, String stored, String field) {
        choose(row);
        // The value form is expected to hold its ChoiceGroup as item 0; the stored name is read
        // from the current selection before anything changes.
        ChoiceGroup choice = (ChoiceGroup) screen(Form.class).get(0);
        assertEquals(stored, choice.getString(choice.getSelectedIndex()));
        // Matching is by displayed text, so the same call works in any language; if no entry
        // matches, the stored selection stays and OK keeps the old field.
        for (int i = 0; i < choice.size(); i++) if (choice.getString(i).equals(field)) choice.setSelectedIndex(i, true);
        press("OK");
    }

    @Test
    public void fieldsAreChosenSavedShownAndKept() {
        start();
        openOptions();
        // Each row is "n> NAME" for a field slot, followed by the waypoint chooser row.
        assertArrayEquals(new String[] {"1> LOCATION DM", "2> ELEVATION", "3> SPEED", "4> HEADING (DGR)", "5> SATS",
                "6> TIME UTC", "Select waypoint"}, rows(list("Options")));
        pick(0, "LOCATION DM", "WAYPOINT");
        assertEquals("1> WAYPOINT", list("Options").getString(0));
        press("OK");
        screen(midlet.info);
        // With no waypoint selected, the WAYPOINT field shows "---" as its value.
        assertEquals("WAYPOINT: ---", midlet.info.lines()[0]);
        // A restart reads file record stores again, so this proves the choice was saved and not
        // only held in memory.
        restart();
        openOptions();
        assertEquals("1> WAYPOINT", list("Options").getString(0));
    }

    @Test
    public void polishSortedNamesMapBackToTheSameField() {
        System.setProperty("microedition.locale", "pl");
        start();
        openOptions();
        // The Polish choice list is sorted by translated name, so a pick only lands on the right
        // field if the sorted position maps back to the field; serialize must then match the
        // expected list.
        pick(2, "PRĘDKOŚĆ", "NAMIAR");
        pick(3, "KIERUNEK (ST)", "CZAS UTC");
        assertEquals("3> NAMIAR", list("Opcje").getString(2));
        assertEquals("7,4,1,13,11,13", midlet.info.serialize());
    }

    @Test
    public void waypointChooserSelectsTheWaypoint() {
        start();
        // Added as "b" then "A", so vector index 1 is "A"; list mode 1 makes the chooser show them
        // sorted.
        for (String name : new String[] {"b", "A"}) midlet.waypoints.addElement(new Waypoint(name, 1, 1, 0));
        midlet.setListMode((byte) 1);
        openOptions();
        choose("Select waypoint");
        assertArrayEquals(new String[] {"--- none ---", "A", "b"}, rows(list("Select waypoint")));
        choose("A");
        list("Options");
        // Selection is stored as the index in midlet.waypoints, not the sorted row: "A" is row 2
        // of the chooser but index 1.
        assertEquals(1, midlet.getSelectedWaypoint());
        choose("Select waypoint");
        choose("--- none ---");
        list("Options");
        // The "--- none ---" row clears the selection to -1.
        assertEquals(-1, midlet.getSelectedWaypoint());
    }

    @Test
    public void saveFailureIsShown() throws Exception {
        start();
        openOptions();
        // The test opens the "settings" record store itself and holds it while OK is pressed; the
        // expected result is the saving-failure alert, and the store is closed afterwards.
        RecordStore held = RecordStore.openRecordStore("settings", true);
        press("OK");
        assertTrue(alert().startsWith("Saving data failed!\n"));
        held.closeRecordStore();
    }
}
