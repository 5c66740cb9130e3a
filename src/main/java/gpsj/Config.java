/*
 * Shows six chosen fields of the latest receiver reading as text lines on a canvas, one line per
 * field. The choice lives in values as Integer indexes into items, read from a comma-separated
 * string in the constructor and written back in the same form by serialize. On each paint, lines()
 * asks value() for every chosen field, which reads the shared receiver state and the selected
 * waypoint from the midlet. clear and drawLines are static so other canvases can use the same
 * background and text layout.
 */
package gpsj;

import gpsj.btgps.BtState;
import gpsj.dane.Entry;
import gpsj.dane.NumberFormat;
import gpsj.dane.Waypoint;
import gpsj.gui.ScreenHost;
import gpsj.gui.WaypointEditor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Ekran GPS informacje: szesc wybranych pol (indeksy w infoFieldNames) z wartosciami z ostatniego
 * odczytu odbiornika, jako tekst.
 */
public final class Config extends Canvas implements CommandListener
{
  /** Pola ekranu: values[profil][6] - Integer z indeksem w items */
  public Object[][] values = new Object[1][6];
  /**
   * Row of values used by lines() and serialize; the constructor creates only row 0, so this must
   * stay 0.
   */
  public int selectedProfile = 0;
  /** Nazwy pol w stalej kolejnosci (infoFieldNames) */
  public String[] items;
  private GPSMIDlet midlet;
  private Command optionsCommand, backCommand;

  /** serialized - zapis z serialize() albo "" (pola domyslne) */
  public Config(GPSMIDlet midlet, String serialized)
  {
    this.midlet = midlet;
    // The last entry of items works as the "empty" field: lines() gives a blank line for it and
    // parseValue falls back to it.
    items = midlet.texts.infoFieldNames;
    // An empty string picks the default six indexes, so a fresh install still shows six filled
    // lines.
    String fields = serialized.length() > 0 ? serialized : "7,4,12,6,11,13";
    // Each pass cuts one number up to the next comma; for "7,4,12,6,11,13" the first pass takes
    // "7" (end 1, next start 2), and the last pass finds no comma and ends at the string length.
    for (int i = 0, start = 0; i < 6; i++)
    {
      int end = fields.indexOf(',', start);
      if (end < 0) end = fields.length();
      values[selectedProfile][i] = new Integer(Integer.parseInt(fields.substring(start, end)));
      start = end + 1;
    }
    optionsCommand = new Command(midlet.texts.optionsAction, Command.SCREEN, 1);
    backCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    addCommand(optionsCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public String formatValue(Object value)
  {
    // value must be an Integer index into items, as the constructor and parseValue create.
    return items[((Integer)value).intValue()];
  }

  /** Pole o nazwie name (z dowolnej listy nazw tego jezyka) */
  public Object parseValue(String name)
  {
    for (int i = 0; i < items.length; i++)
    {
      if (items[i].equals(name)) return new Integer(i);
    }
    // An unknown name maps to the last index, which lines() shows as an empty line.
    return new Integer(items.length - 1);
  }

  public String serialize()
  {
    StringBuffer buffer = new StringBuffer();
    // Writes the Integers of the active row separated by commas, the same format the constructor
    // reads back.
    for (int i = 0; i < 6; i++) buffer.append(i > 0 ? "," : "").append(values[selectedProfile][i]);
    return buffer.toString();
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == optionsCommand) ScreenHost.open(this, midlet.options);
    else midlet.returnToMenu();
  }

  /** Wiersze ekranu: "NAZWA: wartosc" dla szesciu pol */
  public String[] lines()
  {
    String[] lines = new String[6];
    for (int i = 0; i < 6; i++)
    {
      int field = ((Integer)values[selectedProfile][i]).intValue();
      // The last index gives an empty string, so the slot stays blank on screen.
      lines[i] = field == items.length - 1 ? "" : items[field] + ": " + value(field);
    }
    return lines;
  }

  /** Wartosc pola z ostatniego odczytu ("---" bez odczytu) */
  private String value(int field)
  {
    BtState gps = midlet.btState;
    Waypoint target = null;
    // Only an in-range selected index gives a target; -1 or an index past the list end leaves
    // target null.
    if (midlet.getSelectedWaypoint() >= 0 && midlet.getSelectedWaypoint() < midlet.waypoints.size())
    {
      target = (Waypoint)midlet.waypoints.elementAt(midlet.getSelectedWaypoint());
    }
    // The target name and the satellite count do not need a fix, so they are handled before the
    // no-fix check.
    if (field == 14) return target == null ? "---" : target.name;
    if (field == 11) return String.valueOf(gps.satellites);
    // Without a fix every other field shows "---"; target bearing, target distance and relative
    // bearing also need a target.
    if (!gps.fix || ((field == 1 || field == 3 || field == 10) && target == null)) return "---";
    // The bearing is worked out only when a target exists; otherwise 0 is used and the fields that
    // need it have already returned "---".
    float bearing = target == null ? 0
        : (float)Math.toDegrees(bearing(gps.latitude, gps.longitude, target.latitude, target.longitude));
    // Unit setting 1 means miles; other values mean kilometres.
    boolean miles = midlet.getUnit() == 1;
    switch (field)
    {
      case 0: return NumberFormat.format(gps.hdop, 1);
      case 1: return NumberFormat.format(bearing, 0) + "\u00B0";
      case 3: float km = Entry.distance(gps.latitude, gps.longitude, target.latitude, target.longitude);
              // Divides by 1.609344, the kilometres in a mile, to show miles.
              return miles ? NumberFormat.format(km / 1.609344f, 3) + " mi" : NumberFormat.format(km, 3) + " km";
      case 4: return NumberFormat.format(gps.altitude, 0) + " m";
      case 2:
      case 5: return direction(gps.heading);
      case 6: return NumberFormat.format(gps.heading, 0) + "\u00B0";
      case 7: return position(2);
      case 8: return position(3);
      case 9: return utm(gps.latitude, gps.longitude);
      // Bearing to target minus heading, shifted into -180..179: bearing 10, heading 350 gives (10
      // - 350 + 540) % 360 - 180 = 20.
      case 10: return NumberFormat.format((bearing - gps.heading + 540) % 360 - 180, 0) + "\u00B0";
      // Speed is stored in km/h, so miles per hour divide by 1.609344.
      case 12: return miles ? NumberFormat.format(gps.speed / 1.609344f, 1) + " mph" : NumberFormat.format(gps.speed, 1) + " km/h";
      case 13: return gps.time;
    }
    return "";
  }

  private String position(int format)
  {
    BtState gps = midlet.btState;
    // Hemisphere letters come from the sign; the coordinate and the format number go to
    // WaypointEditor.formatCoordinate, and the two halves sit on separate screen lines.
    return (gps.latitude >= 0 ? "N " : "S ") + WaypointEditor.formatCoordinate(gps.latitude, format, true) + "\n  "
        + (gps.longitude >= 0 ? "E " : "W ") + WaypointEditor.formatCoordinate(gps.longitude, format, true);
  }

  private static String direction(float heading)
  {
    String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    // Adding 22.5 centres each 45-degree sector on its name: heading 350 gives 372.5 / 45 = 8, and
    // 8 % 8 = 0, so "N"; heading 30 gives 1, "NE".
    return names[((int)((heading + 22.5f) / 45)) % 8];
  }

  /** Kierunek (radiany, od polnocy w prawo) z punktu 1 do punktu 2 */
  private static double bearing(double lat1, double lon1, double lat2, double lon2)
  {
    // Latitudes and the longitude difference go to radians for the initial great-circle bearing
    // formula.
    double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
    double b = Entry.atan2(Math.sin(dl) * Math.cos(f2),
        Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl));
    // Negative angles are shifted up by 2π so the result runs clockwise from north in 0..2π.
    return b < 0 ? b + 2 * Math.PI : b;
  }

  /** Polozenie UTM (WGS84): strefa, pas, wschodnia i polnocna w metrach */
  private static String utm(double lat, double lon)
  {
    // Six-degree zones counted from 180 W: longitude 21 gives floor(201 / 6) + 1 = 34.
    int zone = (int)Math.floor((lon + 180) / 6) + 1;
    double a = 6378137, e2 = 0.00669438, k0 = 0.9996, ep2 = e2 / (1 - e2);
    // l is the longitude offset from the zone's central meridian, zone * 6 - 183; for zone 34 that
    // meridian is 21.
    double f = Math.toRadians(lat), l = Math.toRadians(lon - (zone * 6 - 183));
    double sin = Math.sin(f), cos = Math.cos(f), tan = Math.tan(f);
    double n = a / Math.sqrt(1 - e2 * sin * sin), t = tan * tan, c = ep2 * cos * cos, x = l * cos;
    double m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64) * f - (3 * e2 / 8 + 3 * e2 * e2 / 32) * Math.sin(2 * f)
        + (15 * e2 * e2 / 256) * Math.sin(4 * f));
    // Series for easting, scaled by k0 and moved by a false easting of 500000 m so values in the
    // zone stay positive.
    double east = k0 * n * (x + (1 - t + c) * x * x * x / 6
        + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * x * x * x * x * x / 120) + 500000;
    double north = k0 * (m + n * tan * (x * x / 2 + (5 - t + 9 * c + 4 * c * c) * x * x * x * x / 24
        + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * x * x * x * x * x * x / 720));
    // Southern latitudes get a false northing of 10000000 m.
    if (lat < 0) north += 10000000;
    // Latitude bands are 8 degrees from -80: latitude 52 gives floor(132 / 8) = 16, the letter U;
    // the repeated last X covers the top band.
    char band = "CDEFGHJKLMNPQRSTUVWXX".charAt((int)Math.floor((lat + 80) / 8));
    // Rounds easting and northing to whole metres by adding 0.5 before the cast.
    return zone + "" + band + " " + (long)(east + 0.5) + " " + (long)(north + 0.5);
  }

  /** Tlo ekranu (tryb nocny - ciemne, brak odczytu przy tle braku zasiegu - czerwone) i kolor tekstu */
  static void clear(Canvas canvas, Graphics g, GPSMIDlet midlet)
  {
    // Setting value 1 means night mode, which switches to dark colours.
    boolean night = midlet.getNightMode() == 1;
    int background = night ? 0x000000 : 0xFFFFFF;
    // The red-tinted background is used only when there is no fix and that option is set to 1.
    if (!midlet.btState.fix && midlet.getNoSignalBackground() == 1) background = night ? 0x400000 : 0xFFC0C0;
    g.setColor(background);
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    // Sets the text colour last, so text drawn afterwards by the caller uses it.
    g.setColor(night ? 0xC00000 : 0x000000);
  }

  /** Wiersze tekstu od gory ekranu ('\n' dzieli wiersz) */
  static void drawLines(Graphics g, String[] lines)
  {
    // y starts at 2 and keeps growing across all entries, so every entry and every '\n' piece goes
    // one font height lower.
    int height = Font.getDefaultFont().getHeight(), y = 2;
    for (int i = 0; i < lines.length; i++)
    {
      // The condition start <= length makes an empty string still take one line, and a trailing
      // '\n' adds one more empty line.
      for (int start = 0, end; start <= lines[i].length(); start = end + 1, y += height)
      {
        end = lines[i].indexOf('\n', start);
        if (end < 0) end = lines[i].length();
        g.drawString(lines[i].substring(start, end), 2, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  protected void paint(Graphics g)
  {
    // The background is filled first, then the lines are drawn over it in the text colour set by
    // clear.
    clear(this, g, midlet);
    drawLines(g, lines());
  }
}
