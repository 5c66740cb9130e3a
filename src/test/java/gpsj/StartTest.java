/*
 * Checks the start of the app: the main menu opens each screen and Close stops the map's running
 * flag. It also checks the Polish language pack chosen from the locale property and the screen
 * that autostart opens after a restart. The `@After` hook clears the locale so other tests run in
 * English.
 */
package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void englishAgain() {
        System.clearProperty("microedition.locale");
    }

    @Test
    public void mainMenuOpensEveryScreenAndCloseEnds() {
        start();
        List menu = list("Menu");
        assertArrayEquals(new String[] {"GPS information", "Map", "Waypoints", "Tracks", "Setup", "About GPS/J", "Close"}, rows(menu));
        choose("GPS information");
        screen(midlet.info);
        press("Back");
        choose("Map");
        screen(midlet.map);
        press("Back");
        choose("Waypoints");
        list("Waypoints");
        press("Back");
        choose("Tracks");
        list("Tracks");
        press("Back");
        choose("Setup");
        list("Setup");
        press("Back");
        choose("About GPS/J");
        // About shows an alert; dismissing it returns to the menu so Close can be chosen.
        assertTrue(alert().startsWith("Up-to-date information"));
        choose("Close");
        // running is declared on DeviceConfig and read by reflection from the map object.
        waitUntil(() -> !(Boolean) field(midlet.map, DeviceConfig.class, "running"));
    }

    @Test
    public void polishLocaleGivesThePolishPack() {
        // A locale with a region, "pl-PL", still selects the Polish pack, as plain "pl" does
        // elsewhere.
        System.setProperty("microedition.locale", "pl-PL");
        start();
        assertArrayEquals(new String[] {"GPS informacje", "Mapka", "Punkty", "Drogi", "Ustawienia", "O aplikacji", "Zamknij"},
                rows(list("Menu")));
    }

    @Test
    public void autostartOpensTheChosenScreen() {
        start();
        // setAutostart returns null on success; value 3 opens the map and value 1 the info view
        // after a restart.
        assertNull(midlet.setAutostart((byte) 3));
        restart();
        screen(midlet.map);
        assertNull(midlet.setAutostart((byte) 1));
        restart();
        screen(midlet.info);
    }
}
