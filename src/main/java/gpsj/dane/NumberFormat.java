package gpsj.dane;

/** Zaokraglanie i zapis liczb ze stala liczba miejsc po przecinku */
public final class NumberFormat
{
  /** Zaokragla do podanej liczby miejsc po przecinku */
  public static float round(float value, int decimals)
  {
    float factor = 1;
    for (int i = 0; i < decimals; i++) factor *= 10;
    return (float)(Math.floor(value * factor + 0.5) / factor);
  }

  /** Zapis liczby z dokladnie podana liczba miejsc po przecinku, np. format(1.5f, 3) = "1.500" */
  public static String format(float value, int decimals)
  {
    long factor = 1;
    for (int i = 0; i < decimals; i++) factor *= 10;
    long scaled = (long)Math.floor(Math.abs(value) * factor + 0.5);
    StringBuffer fraction = new StringBuffer(String.valueOf(scaled % factor));
    while (fraction.length() < decimals) fraction.insert(0, '0');
    String sign = (value < 0 && scaled != 0) ? "-" : "";
    if (decimals == 0) return sign + scaled;
    return sign + (scaled / factor) + "." + fraction;
  }
}
