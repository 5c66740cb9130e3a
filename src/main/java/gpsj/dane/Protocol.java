/*
 * Sends one command to a server as an HTTP POST and returns the raw reply bytes. The whole body is
 * built in memory before the connection opens, so Content-Length is exact. The reply is read to
 * the end of the stream, and the connection is closed in every case, even when a step throws.
 */
package gpsj.dane;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Jedno zadanie do Portalu: POST na adres Portalu. Tresc: bajt komendy, uzytkownik, haslo,
 * identyfikator urzadzenia i parametr tekstowy (writeUTF), dlugosc danych (-1 gdy brak) i dane.
 */
public final class Protocol
{
  public static byte[] request(byte command, String url, String user, String password,
                               String device, String param, byte[] data) throws Exception
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(body);
    out.writeByte(command);
    out.writeUTF(user);
    out.writeUTF(password);
    out.writeUTF(device);
    out.writeUTF(param == null ? "" : param);
    // The receiver gets -1 when no data follows; an empty array sends 0 and no bytes.
    out.writeInt(data == null ? -1 : data.length);
    if (data != null) out.write(data);
    byte[] bytes = body.toByteArray();

    HttpConnection connection = (HttpConnection)Connector.open(url);
    try
    {
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
      OutputStream os = connection.openOutputStream();
      os.write(bytes);
      // The request stream is closed before the reply stream is opened.
      os.close();
      InputStream is = connection.openInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      int n;
      while ((n = is.read(buffer)) > 0) reply.write(buffer, 0, n);
      is.close();
      return reply.toByteArray();
    } finally
    {
      connection.close();
    }
  }
}
