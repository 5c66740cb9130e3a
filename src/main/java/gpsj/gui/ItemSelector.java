package gpsj.gui;

/**
 * Zarzadzanie mapami. Ten kod nie ma zrodla map (DeviceConfig.source pozostaje null), wiec
 * DeviceListScreen nigdy go nie uruchamia i nie ma tu czego robic.
 */
public final class ItemSelector
{
  public ItemSelector(ListScreen screen, gpsj.DeviceConfig config)
  {
  }

  public void start()
  {
  }
}
