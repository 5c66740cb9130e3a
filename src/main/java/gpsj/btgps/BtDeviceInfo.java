package gpsj.btgps;

/** Znalezione urzadzenie Bluetooth: nazwa i adres uslugi portu szeregowego */
public final class BtDeviceInfo
{
  public String name;
  public String url;

  public BtDeviceInfo(String name, String url)
  {
    this.name = name;
    this.url = url;
  }
}
