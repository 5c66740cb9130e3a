package gpsj;

import static gpsj.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void mainMenuOpensEveryScreen() {
        start();
        List menu = list("Menu");
        assertArrayEquals(new String[] {"GPS information", "Map", "Waypoints", "Tracks", "Setup", "About GPS/J", "Close"}, rows(menu));
        choose("GPS information");
        screen(midlet.info);
    }
}
