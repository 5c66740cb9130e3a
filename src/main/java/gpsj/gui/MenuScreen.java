/*
 * Base for menu screens. It holds the midlet, the implicit List built by buildMenu and the
 * commands that subclasses handle. Errors and alerts return to that menu afterwards. buildMenu
 * must run before showMenu or either alert method, since menu starts null.
 */
package gpsj.gui;

import gpsj.GPSMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** Ekran z menu: komendy, ekrany bledow i komunikatow, licznik zadan do Portalu */
public abstract class MenuScreen implements CommandListener
{
  protected GPSMIDlet midlet;
  protected List menu = null;
  protected Command exitCommand, okCommand, cancelCommand, abortCommand;
  /** Numer ostatniego zadania; odpowiedz na starsze zadanie jest pomijana */
  protected int requestCounter = 0;
  protected String url, user, password, deviceId;

  public MenuScreen(GPSMIDlet midlet)
  {
    this.midlet = midlet;
    exitCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    okCommand = new Command(midlet.texts.selectAction, Command.OK, 1);
    cancelCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    abortCommand = new Command(midlet.texts.backAction, Command.STOP, 1);
  }

  protected void buildMenu(String title, String[] items, Image[] icons)
  {
    // icons may be null or give one image per row, matched by position.
    menu = new List(title, List.IMPLICIT, items, icons);
    menu.addCommand(exitCommand);
    // Selecting a row fires okCommand to this listener.
    menu.setSelectCommand(okCommand);
    menu.setCommandListener(this);
  }

  public void showMenu()
  {
    Display.getDisplay(midlet).setCurrent(menu);
  }

  protected void showError(String text, Exception e)
  {
    // When an exception is given, its text goes on a new line below the message.
    midlet.showAlert(midlet.texts.errorTitle, e == null ? text : text + "\n" + e, 1, menu);
  }

  public void showAlert(String title, String text, int type)
  {
    midlet.showAlert(title, text, type, menu);
  }
}
