package gpsj;

import gpsj.gui.ScreenHost;

import javax.microedition.lcdui.Display;

/**
 * Watek podtrzymujacy podswietlenie, dopoki ustawiony jest tryb: 1 - Display.flashBacklight,
 * 2 - com.nokia.mid.ui.DeviceControl.setLights (SE anty-wygaszacz).
 */
public final class GpsTracker implements Runnable
{
  private volatile boolean running = true;

  /** Uruchamiany z ekranu ustawien */
  public GpsTracker(gpsj.gui.MainMenuScreen screen)
  {
    new Thread(this).start();
  }

  public void run()
  {
    GPSMIDlet midlet = ScreenHost.midlet;
    try
    {
      while (running && midlet.getBacklightMode() != 0)
      {
        if (midlet.getBacklightMode() == 1)
        {
          Display.getDisplay(midlet).flashBacklight(3000);
        } else
        {
          com.nokia.mid.ui.DeviceControl.setLights(0, 100);
        }
        Thread.sleep(2000);
      }
    } catch (Throwable e)
    {
      // przerwany albo brak DeviceControl
    }
  }

  public void stop()
  {
    running = false;
  }
}
