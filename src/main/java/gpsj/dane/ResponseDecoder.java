package gpsj.dane;

import java.io.UnsupportedEncodingException;

/** Zamiana bajtow odpowiedzi Portalu na tekst (UTF-8) */
public final class ResponseDecoder
{
  public static String decode(byte[] reply)
  {
    try
    {
      return new String(reply, "UTF-8");
    } catch (UnsupportedEncodingException e)
    {
      return new String(reply);
    }
  }
}
