package gpsj;

import gpsj.btgps.BtState;
import gpsj.dane.Entry;
import gpsj.dane.NumberFormat;
import gpsj.dane.Waypoint;
import gpsj.gui.ScreenHost;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Mapka: srodek (tryb 0 - odczyt GPS, tryb 1 - punkt z "idz do punktu"), aktywna droga zapisywana
 * co interwal przy polaczeniu z odczytem, wybrana droga. Stan pokazywany jako tekst, bez rysowania map.
 */
public final class DeviceConfig extends Canvas implements CommandListener, Runnable
{
  /** Zrodlo map - ten kod go nie ma */
  public Object source = null;
  private GPSMIDlet midlet;
  private int mode = 0;
  private float latitude, longitude;
  private Entry active;
  private volatile boolean running = true;
  private Command menuCommand, backCommand;

  public DeviceConfig(GPSMIDlet midlet)
  {
    this.midlet = midlet;
    clearActiveTrack();
    menuCommand = new Command(midlet.texts.menuCommand, Command.SCREEN, 1);
    backCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    addCommand(menuCommand);
    addCommand(backCommand);
    setCommandListener(this);
    new Thread(this).start();
  }

  /** Aktywna droga */
  public Entry getActiveTrack()
  {
    return active;
  }

  /** Nowa aktywna droga z biezacymi ustawieniami zapisu */
  public void clearActiveTrack()
  {
    active = new Entry(midlet.tracks.getInterval(), midlet.tracks.savesAltitude(), midlet.tracks.savesTime());
  }

  public int getMode()
  {
    return mode;
  }

  /** Srodek mapki w punkcie (tryb 1) */
  public void setPosition(float latitude, float longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
    mode = 1;
  }

  /** Wybor drogi (-1 - brak) */
  public void selectTrack(int index)
  {
    midlet.setSelectedTrack(index);
    try
    {
      midlet.setCurrentEntry(index < 0 ? null : midlet.tracks.load(index));
    } catch (Exception e)
    {
      midlet.setCurrentEntry(null);
    }
  }

  /** Dodaje punkt w srodku mapki; null, "0" gdy brak odczytu GPS, albo opis bledu zapisu */
  public String addWaypoint()
  {
    BtState gps = midlet.btState;
    if (mode == 0 && !gps.fix) return "0";
    Waypoint point = mode == 0 ? new Waypoint("P" + (midlet.waypoints.size() + 1), gps.latitude, gps.longitude, gps.altitude)
        : new Waypoint("P" + (midlet.waypoints.size() + 1), latitude, longitude, 0);
    midlet.waypoints.addElement(point);
    String error = midlet.saveWaypoints();
    if (error != null) midlet.waypoints.removeElement(point);
    return error;
  }

  public void stop()
  {
    running = false;
  }

  /** Co sekunde: zapis punktu drogi co interwal (przy odczycie GPS) i odswiezenie ekranow */
  public void run()
  {
    long next = 0;
    while (running)
    {
      BtState gps = midlet.btState;
      if (gps.isConnected() && gps.fix && System.currentTimeMillis() >= next)
      {
        active.addPoint(gps.latitude, gps.longitude, gps.altitude, System.currentTimeMillis());
        next = System.currentTimeMillis() + active.getInterval() * 1000L - 100;
      }
      if (isShown()) repaint();
      if (midlet.info.isShown()) midlet.info.repaint();
      try
      {
        Thread.sleep(1000);
      } catch (InterruptedException e)
      {
        return;
      }
    }
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == menuCommand) ScreenHost.open(this, midlet.actions);
    else midlet.returnToMenu();
  }

  /** Wiersze ekranu: srodek, aktywna droga, wybrana droga */
  public String[] lines()
  {
    BtState gps = midlet.btState;
    boolean known = mode == 1 || gps.fix;
    float lat = mode == 0 ? gps.latitude : latitude, lon = mode == 0 ? gps.longitude : longitude;
    float km = active.distance();
    return new String[] {
      midlet.texts.statusLabel + ": " + (mode == 0 ? "GPS" : midlet.texts.waypointLabel),
      midlet.texts.latitudeLabel + ": " + (known ? NumberFormat.format(lat, 5) : "---"),
      midlet.texts.longitudeLabel + ": " + (known ? NumberFormat.format(lon, 5) : "---"),
      midlet.texts.trackLabel + ": " + active.size() + ", " + (midlet.getUnit() == 1
          ? NumberFormat.format(km / 1.609344f, 3) + " mi" : NumberFormat.format(km, 3) + " km"),
      midlet.texts.selectTrack + ": " + (midlet.currentEntry == null ? "---" : midlet.currentEntry.name)};
  }

  protected void paint(Graphics g)
  {
    Config.clear(this, g, midlet);
    Config.drawLines(g, lines());
  }
}
