/*
 * Holds the link to a GPS receiver and its latest reading. connect opens the stream and starts a
 * reader thread that gathers bytes into lines and hands each line to parse. parse checks the NMEA
 * checksum and updates the public reading fields, which screens and the tracking thread read while
 * this thread writes them. disconnect clears connection first, which tells the reader thread to
 * stop.
 */
package gpsj.btgps;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Polaczenie z odbiornikiem GPS. Stan: 1 - gotowy (polaczony albo nie), 2 - trwa wyszukiwanie,
 * 5 - trwa laczenie. Watek czyta zdania NMEA (GGA, RMC) i trzyma ostatni odczyt.
 */
public final class BtState implements Runnable
{
  /**
   * 1 ready, 2 searching, 5 connecting; BtDeviceSearch and connect set it.
   */
  private int state = 1;
  private StreamConnection connection = null;
  private InputStream input = null;

  // ostatni odczyt
  public boolean fix = false;
  /**
   * Latitude and longitude in decimal degrees (negative south and west), speed in km/h, heading in
   * degrees.
   */
  public float latitude, longitude, altitude, speed, heading, hdop;
  public int satellites;
  /** Czas UTC hh:mm:ss */
  public String time = "";

  public int getState()
  {
    return state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public boolean isConnected()
  {
    return connection != null;
  }

  /** Laczy z odbiornikiem (blokuje) i uruchamia watek czytajacy */
  public void connect(String url) throws Exception
  {
    // Closing any earlier link first makes its reader thread end.
    disconnect();
    state = 5;
    try
    {
      StreamConnection c = (StreamConnection)Connector.open(url);
      input = c.openInputStream();
      // connection is set only after the stream opens, so isConnected turns true only on success.
      connection = c;
      new Thread(this).start();
    } finally
    {
      // The state returns to 1 whether the connect succeeds or throws.
      state = 1;
    }
  }

  public void disconnect()
  {
    StreamConnection c = connection;
    // Clearing the field before closing makes the reader loop see a different connection and stop.
    connection = null;
    fix = false;
    try
    {
      if (c != null)
      {
        input.close();
        c.close();
      }
    } catch (Exception e)
    {
      // polaczenie juz zamkniete
    }
  }

  public void run()
  {
    // The thread keeps its own connection; after a reconnect the field no longer matches, and this
    // thread ends.
    StreamConnection c = connection;
    InputStream in = input;
    StringBuffer line = new StringBuffer();
    try
    {
      int ch;
      while (connection == c && (ch = in.read()) >= 0)
      {
        if (ch == '\n')
        {
          // trim removes the '\r' before the '\n' and any spaces.
          parse(line.toString().trim());
          line.setLength(0);
        } else
        {
          line.append((char)ch);
        }
      }
    } catch (Exception e)
    {
      // zerwane polaczenie
    }
    // Disconnects only if this thread's link is still the current one, so a newer connection stays
    // open.
    if (connection == c) disconnect();
  }

  /** Rozbior jednego zdania NMEA z suma kontrolna; inne zdania i bledne sumy sa pomijane */
  public void parse(String sentence)
  {
    int star = sentence.indexOf('*');
    if (!sentence.startsWith("$") || star < 0) return;
    int sum = 0;
    // Checksum is the XOR of the characters between '$' and '*': "$AB*03" gives 0x41 ^ 0x42 =
    // 0x03.
    for (int i = 1; i < star; i++) sum ^= sentence.charAt(i);
    try
    {
      // The hex after '*' must equal the checksum; a mismatch or a parse error drops the sentence.
      if (Integer.parseInt(sentence.substring(star + 1).trim(), 16) != sum) return;
      String[] f = fields(sentence.substring(1, star));
      if (f[0].endsWith("GGA"))
      {
        // An empty or "0" fix quality means no fix; the satellite count is still stored.
        fix = f[6].length() > 0 && !f[6].equals("0");
        satellites = f[7].length() > 0 ? Integer.parseInt(f[7]) : 0;
        if (!fix) return;
        position(f, 2);
        hdop = Float.parseFloat(f[8]);
        altitude = Float.parseFloat(f[9]);
        // UTC time hhmmss from field 1, shown as hh:mm:ss.
        time = f[1].substring(0, 2) + ":" + f[1].substring(2, 4) + ":" + f[1].substring(4, 6);
      } else if (f[0].endsWith("RMC"))
      {
        // Status "A" means a valid fix; anything else clears fix and keeps the old position.
        fix = f[2].equals("A");
        if (!fix) return;
        position(f, 3);
        // Speed over ground in knots, times 1.852 to get km/h.
        speed = Float.parseFloat(f[7]) * 1.852f;
        // An empty course field leaves the previous heading.
        if (f[8].length() > 0) heading = Float.parseFloat(f[8]);
      }
    } catch (Exception e)
    {
      // bledne zdanie
    }
  }

  /** Szerokosc i dlugosc z pol ddmm.mmmm,N,dddmm.mmmm,E od podanego pola */
  private void position(String[] f, int i)
  {
    // Two degree digits, then minutes: "5212.3000" gives 52 + 12.3 / 60 = 52.205; longitude uses
    // three degree digits.
    float lat = Float.parseFloat(f[i].substring(0, 2)) + Float.parseFloat(f[i].substring(2)) / 60;
    float lon = Float.parseFloat(f[i + 2].substring(0, 3)) + Float.parseFloat(f[i + 2].substring(3)) / 60;
    latitude = f[i + 1].equals("S") ? -lat : lat;
    longitude = f[i + 3].equals("W") ? -lon : lon;
  }

  private static String[] fields(String s)
  {
    int n = 1;
    // n is the comma count plus one, so empty fields come out as "": "GPRMC,,V" gives ["GPRMC",
    // "", "V"].
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) == ',') n++;
    String[] f = new String[n];
    int start = 0;
    for (int i = 0; i < n; i++)
    {
      int end = s.indexOf(',', start);
      if (end < 0) end = s.length();
      f[i] = s.substring(start, end);
      start = end + 1;
    }
    return f;
  }
}
