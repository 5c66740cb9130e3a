package gpsj.dane;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Droga: punkty (szerokosc, dlugosc, a gdy zapisywane: wysokosc i czas), interwal zapisu,
 * czas rozpoczecia i czas zapisania.
 */
public final class Entry extends NamedItem
{
  private int interval;
  private boolean withAltitude;
  private boolean withTime;
  private long started;
  long saved = 0;
  /** Punkty: double[] {szerokosc, dlugosc, wysokosc, czas} */
  private Vector points = new Vector();

  /** Nowa (aktywna) droga z ustawieniami zapisu */
  public Entry(int interval, boolean withAltitude, boolean withTime)
  {
    this.interval = interval;
    this.withAltitude = withAltitude;
    this.withTime = withTime;
    started = System.currentTimeMillis();
  }

  /** Odczyt z bajtow encode(); headerOnly - tylko nazwa i opis */
  public Entry(byte[] data, boolean headerOnly) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    name = in.readUTF();
    description = in.readUTF();
    if (headerOnly) return;
    interval = in.readInt();
    withAltitude = in.readBoolean();
    withTime = in.readBoolean();
    started = in.readLong();
    saved = in.readLong();
    for (int n = in.readInt(); n > 0; n--)
    {
      double[] p = new double[4];
      p[0] = in.readFloat();
      p[1] = in.readFloat();
      if (withAltitude) p[2] = in.readFloat();
      if (withTime) p[3] = in.readLong();
      points.addElement(p);
    }
  }

  public byte[] encode()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF(name);
      out.writeUTF(description);
      out.writeInt(interval);
      out.writeBoolean(withAltitude);
      out.writeBoolean(withTime);
      out.writeLong(started);
      out.writeLong(saved);
      out.writeInt(points.size());
      for (int i = 0; i < points.size(); i++)
      {
        double[] p = (double[])points.elementAt(i);
        out.writeFloat((float)p[0]);
        out.writeFloat((float)p[1]);
        if (withAltitude) out.writeFloat((float)p[2]);
        if (withTime) out.writeLong((long)p[3]);
      }
      return bytes.toByteArray();
    } catch (IOException e)
    {
      return new byte[0];
    }
  }

  public void addPoint(float latitude, float longitude, float altitude, long time)
  {
    points.addElement(new double[] {latitude, longitude, altitude, time});
  }

  public int size()
  {
    return points.size();
  }

  /** Dlugosc drogi w km */
  public float distance()
  {
    float km = 0;
    for (int i = 1; i < points.size(); i++)
    {
      double[] a = (double[])points.elementAt(i - 1);
      double[] b = (double[])points.elementAt(i);
      km += distance(a[0], a[1], b[0], b[1]);
    }
    return km;
  }

  /** Odleglosc po kole wielkim w km */
  public static float distance(double lat1, double lon1, double lat2, double lon2)
  {
    double dLat = Math.toRadians(lat2 - lat1) / 2, dLon = Math.toRadians(lon2 - lon1) / 2;
    double h = Math.sin(dLat) * Math.sin(dLat)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon) * Math.sin(dLon);
    return (float)(2 * 6371.0 * atan2(Math.sqrt(h), Math.sqrt(1 - h)));
  }

  /** atan2 (CLDC 1.1 nie ma funkcji odwrotnych): dwa razy polowienie kata i szereg Taylora */
  public static double atan2(double y, double x)
  {
    if (x == 0) return y > 0 ? Math.PI / 2 : (y < 0 ? -Math.PI / 2 : 0);
    double t = y / x;
    t = t / (1 + Math.sqrt(1 + t * t));
    t = t / (1 + Math.sqrt(1 + t * t));
    double sum = 0, power = t;
    for (int k = 0; k < 12; k++, power *= -t * t) sum += power / (2 * k + 1);
    double a = 4 * sum;
    if (x < 0) a += (y >= 0) ? Math.PI : -Math.PI;
    return a;
  }

  /** Bajty potrzebne do zapisania drogi */
  public int getRequiredSpace()
  {
    return encode().length;
  }

  /** Czy zapisywana jest wysokosc */
  public boolean hasAltitude()
  {
    return withAltitude;
  }

  /** Czy zapisywany jest znacznik czasu */
  public boolean hasTime()
  {
    return withTime;
  }

  /** Czas rozpoczecia */
  public long getStarted()
  {
    return started;
  }

  /** Czas zapisania (0 - droga nie zapisana) */
  public long getSaved()
  {
    return saved;
  }

  /** Interwal zapisu w sekundach */
  public int getInterval()
  {
    return interval;
  }
}
