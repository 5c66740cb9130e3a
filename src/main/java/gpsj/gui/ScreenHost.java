package gpsj.gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** Baza aplikacji: jej jedyna instancja i powrot do ekranu, ktory otworzyl menu */
public abstract class ScreenHost extends MIDlet
{
  public static gpsj.GPSMIDlet midlet = null;
  private static Displayable opener = null;

  /** Otwiera menu z ekranu from */
  public static void open(Displayable from, ListScreen screen)
  {
    opener = from;
    screen.showMenu();
  }

  /** Powrot do ekranu, ktory otworzyl menu */
  public static void goBack()
  {
    Display.getDisplay(midlet).setCurrent(opener);
  }
}
