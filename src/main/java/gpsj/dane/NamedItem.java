package gpsj.dane;

/** Nazwany element listy (punkt, droga) */
public class NamedItem
{
  public String name = "";
  public String description = "";
}
