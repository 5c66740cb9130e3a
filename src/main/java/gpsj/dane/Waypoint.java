/*
 * Holds one named point and turns it to and from bytes for storage. toBytes and the byte
 * constructor must keep the same field order: name, description, latitude, longitude, height,
 * visible flag, timestamp.
 */
package gpsj.dane;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Punkt: polozenie w stopniach (ujemne na S i W), wysokosc w metrach, czas zapisania */
public final class Waypoint extends NamedItem
{
  public float latitude;
  public float longitude;
  public float height;
  public boolean visible = true;
  /**
   * This stays 0 for the empty constructor; only the positional constructor stamps the current
   * time.
   */
  private long timestamp = 0;

  public Waypoint()
  {
  }

  /** Kopia punktu */
  public Waypoint(Waypoint other)
  {
    name = other.name;
    description = other.description;
    latitude = other.latitude;
    longitude = other.longitude;
    height = other.height;
    visible = other.visible;
    timestamp = other.timestamp;
  }

  /** Punkt zapisany teraz w podanym miejscu */
  public Waypoint(String name, float latitude, float longitude, float height)
  {
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
    this.height = height;
    timestamp = System.currentTimeMillis();
  }

  /** Odczyt z bajtow toBytes(); headerOnly - tylko nazwa i opis */
  public Waypoint(byte[] data, boolean headerOnly) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    name = in.readUTF();
    description = in.readUTF();
    // With headerOnly the reader stops after the two strings, so position stays zero, visible
    // stays true and timestamp stays 0.
    if (headerOnly) return;
    latitude = in.readFloat();
    longitude = in.readFloat();
    height = in.readFloat();
    visible = in.readBoolean();
    timestamp = in.readLong();
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public byte[] toBytes()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF(name);
      out.writeUTF(description);
      // After the two strings the layout is a fixed 21 bytes: three 4-byte floats, a 1-byte flag
      // and an 8-byte long. With an empty name and description the record is 25 bytes, because
      // each writeUTF adds 2 length bytes.
      out.writeFloat(latitude);
      out.writeFloat(longitude);
      out.writeFloat(height);
      out.writeBoolean(visible);
      out.writeLong(timestamp);
      return bytes.toByteArray();
    } catch (IOException e)
    {
      return new byte[0];
    }
  }
}
