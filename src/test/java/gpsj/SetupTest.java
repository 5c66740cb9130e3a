/*
 * Exercises the Setup list: choice rows that open a one-choice form, toggle rows whose icon flips,
 * and the backlight pair that exclude each other. Each test starts with empty data and opens Setup
 * from the main menu; persistence is checked with restart, which keeps file record stores. The
 * helpers change, icon and background read state straight from the screens, and the close test
 * follows the Autosave choice through the closing flow.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import com.nokia.mid.ui.DeviceControl;

import gpsj.dane.Entry;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class SetupTest {
    @Before
    public void openSetup() {
        start();
        choose("Setup");
        list("Setup");
    }

    /** Opens the choice form of the row, checks the stored choice and picks another. */
    static void change(String row, int stored, int chosen) {
        // The form's first item is the ChoiceGroup; Back is what stores the new choice and returns
        // to Setup.
        choose(row);
        ChoiceGroup choice = (ChoiceGroup) screen(Form.class).get(0);
        assertEquals(stored, choice.getSelectedIndex());
        choice.setSelectedIndex(chosen, true);
        press("Back");
        list("Setup");
    }

    @Test
    public void choicesAreStoredAndShownAgain() {
        change("Autostart", 1, 2);
        change("Autosave", 0, 1);
        change("Unit of length", 0, 1);
        restart();
        // After the restart the app opens the map first, matching the Autostart choice made above;
        // Back then leads to the main menu.
        screen(midlet.map);
        press("Back");
        choose("Setup");
        change("Autostart", 2, 2);
        change("Autosave", 1, 1);
        change("Unit of length", 1, 1);
    }

    static Image icon(int row) {
        return list("Setup").getImage(row);
    }

    @Test
    public void togglesSwitchTheirIconAndPersist() {
        // Icons are compared by identity with the MIDlet's shared checked and unchecked images.
        for (int row : new int[] {6, 8, 9}) {
            assertSame(midlet.uncheckedIcon, icon(row));
            choose(row);
            assertSame(midlet.checkedIcon, icon(row));
        }
        // Row 9 is toggled a second time, so only the other two rows stay on across the restart.
        choose(9);
        assertSame(midlet.uncheckedIcon, icon(9));
        restart();
        assertEquals(1, midlet.getNightMode());
        assertEquals(1, midlet.getNoSignalBackground());
        assertEquals(0, midlet.getListMode());
    }

    static int background(javax.microedition.lcdui.Canvas screen) {
        // Paints the view into a 50x50 image and reads the pixel at (45, 45), assumed to be
        // background; masking drops the alpha byte.
        Image image = Image.createImage(50, 50);
        if (screen == midlet.info) midlet.info.paint(image.getGraphics());
        else midlet.map.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 45, 45, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void nightModeAndNoSignalBackgroundColourTheViews() {
        assertEquals(0xFFFFFF, background(midlet.info));
        choose("No GPS signal background");
        assertEquals(0xFFC0C0, background(midlet.info));
        assertEquals(0xFFC0C0, background(midlet.map));
        // Setting fix by hand brings the map back to the plain background without a GPS
        // connection.
        midlet.btState.fix = true;
        assertEquals(0xFFFFFF, background(midlet.map));
        choose("Night mode");
        assertEquals(0x000000, background(midlet.info));
        midlet.btState.fix = false;
        // With night mode on and no fix, the map's expected background is 0x400000, unlike the
        // plain 0x000000 of the info view.
        assertEquals(0x400000, background(midlet.map));
    }

    @Test
    public void backlightModesExcludeEachOtherAndStop() {
        choose("SE anti-screensaver");
        assertSame(midlet.checkedIcon, icon(10));
        // Turning on the anti-screensaver should start level-100 calls to DeviceControl.
        waitUntil(() -> DeviceControl.level == 100 && DeviceControl.calls > 0);
        choose("Device backlight");
        assertSame(midlet.checkedIcon, icon(7));
        assertSame(midlet.uncheckedIcon, icon(10));
        assertEquals(1, midlet.getBacklightMode());
        // Once device backlight replaces the anti-screensaver, the call count must stay still for
        // 2.5 s.
        int calls = DeviceControl.calls;
        sleep(2500);
        assertEquals(calls, DeviceControl.calls);
        choose("SE anti-screensaver");
        waitUntil(() -> DeviceControl.calls > calls);
        choose("SE anti-screensaver");
        assertEquals(0, midlet.getBacklightMode());
        // After switching off, the first wait lets a call already under way finish before the
        // count is checked for another 2.5 s.
        sleep(2500);
        int after = DeviceControl.calls;
        sleep(2500);
        assertEquals(after, DeviceControl.calls);
    }

    @Test
    public void closeSavesTheActiveTrackAsAutosaveSays() {
        Entry active = midlet.map.getActiveTrack();
        active.addPoint(1, 1, 0, 0);
        // Choice 2 of Autosave saves the active track on Close without asking.
        change("Autosave", 0, 2);
        press("Back");
        choose("Close");
        waitUntil(() -> midlet.tracks.entries.size() == 1);

        start();
        midlet.map.getActiveTrack().addPoint(1, 1, 0, 0);
        // Autosave 1 makes Close ask first; answering Yes saves the track.
        midlet.setAutosave((byte) 1);
        choose("Close");
        assertEquals("Do you want to save active track?", ((javax.microedition.lcdui.StringItem) form("Closing").get(0)).getText());
        press("Yes");
        waitUntil(() -> midlet.tracks.entries.size() == 1);
    }

    @Test
    public void exitReturnsToTheMainMenu() {
        press("Back");
        assertSame(midlet.mainMenu, screen(List.class));
    }
}
