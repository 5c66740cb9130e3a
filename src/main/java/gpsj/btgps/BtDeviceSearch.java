/*
 * Looks for GPS receivers over Bluetooth in two stages. The constructor starts a device inquiry
 * and puts the receiver state into searching (2). deviceDiscovered collects remote devices, and
 * when the inquiry ends searchNext runs a serial-port service search on one device at a time. Each
 * serviceSearchCompleted starts the next search. Each device with a service is added to devices
 * and to the settings screen's list. When the devices run out, finish sets the state back to 1 and
 * shows a message; cancel stops both stages.
 */
package gpsj.btgps;

import gpsj.gui.MainMenuScreen;
import gpsj.gui.ScreenHost;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Wyszukiwanie odbiornikow (JSR-82): zapytanie o urzadzenia, potem o usluge portu szeregowego
 * kazdego z nich; znalezione trafiaja na liste ekranu ustawien.
 */
public final class BtDeviceSearch implements DiscoveryListener
{
  private MainMenuScreen screen;
  private BtState btState;
  private DiscoveryAgent agent = null;
  /**
   * found holds every device the inquiry reported; devices holds only those with a serial-port
   * service, in the same order as the names added to the screen list.
   */
  private Vector found = new Vector();
  private Vector devices = new Vector();
  /**
   * Index into found of the next device to search.
   */
  private int next = 0;
  /**
   * Id of the running service search, or -1 when none runs, so cancel knows whether there is one
   * to stop.
   */
  private int searchId = -1;
  private boolean cancelled = false;

  public BtDeviceSearch(MainMenuScreen screen)
  {
    this.screen = screen;
    btState = ScreenHost.midlet.btState;
    // If the local device or the inquiry fails, the state goes back to 1 and the screen is told
    // the search did not start.
    try
    {
      agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
      btState.setState(2);
      agent.startInquiry(DiscoveryAgent.GIAC, this);
      screen.onSearchResult(true);
    } catch (Throwable e)
    {
      btState.setState(1);
      screen.onSearchResult(false);
    }
  }

  public BtDeviceInfo getDevice(int index)
  {
    return (BtDeviceInfo)devices.elementAt(index);
  }

  public void cancel()
  {
    cancelled = true;
    btState.setState(1);
    try
    {
      if (agent != null)
      {
        // cancelInquiry may throw after the inquiry has already ended; that exception is ignored.
        agent.cancelInquiry(this);
        if (searchId >= 0) agent.cancelServiceSearch(searchId);
      }
    } catch (Exception e)
    {
      // wyszukiwanie juz zakonczone
    }
  }

  public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
  {
    found.addElement(device);
  }

  public void inquiryCompleted(int type)
  {
    // After cancel, no service search is started and no message is shown.
    if (cancelled) return;
    if (type == INQUIRY_ERROR)
    {
      finish(ScreenHost.midlet.texts.bluetoothErrorTitle, ScreenHost.midlet.texts.bluetoothSearchError);
      return;
    }
    searchNext();
  }

  /** Szukanie uslugi portu szeregowego (0x1101) na kolejnym urzadzeniu */
  private void searchNext()
  {
    // next is incremented before a search can throw, so a device whose search fails is skipped and
    // the loop tries the following one.
    while (!cancelled && next < found.size())
    {
      try
      {
        // Only one service search runs at a time; the return waits for serviceSearchCompleted to
        // continue the chain.
        searchId = agent.searchServices(null, new UUID[] {new UUID(0x1101)},
            (RemoteDevice)found.elementAt(next++), this);
        return;
      } catch (Exception e)
      {
        // urzadzenie niedostepne - nastepne
      }
    }
    if (cancelled) return;
    if (devices.size() == 0)
    {
      finish(ScreenHost.midlet.texts.bluetoothTitle, ScreenHost.midlet.texts.noBluetoothDevices);
    } else
    {
      finish(ScreenHost.midlet.texts.bluetoothTitle, ScreenHost.midlet.texts.bluetoothSearchCompleted);
    }
  }

  private void finish(String title, String text)
  {
    btState.setState(1);
    // Removes the last item of the settings screen before the result message.
    screen.removeLastItem();
    screen.showMessage(title, text);
  }

  public void servicesDiscovered(int transId, ServiceRecord[] records)
  {
    // Only the first record of a device is used.
    if (cancelled || records.length == 0) return;
    String url = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    RemoteDevice device = records[0].getHostDevice();
    String name;
    try
    {
      // Passing false asks for the name without contacting the device; if that fails, the
      // Bluetooth address is shown as the name.
      name = device.getFriendlyName(false);
    } catch (Exception e)
    {
      name = device.getBluetoothAddress();
    }
    devices.addElement(new BtDeviceInfo(name, url));
    screen.addDeviceName(name);
    // Selecting is enabled once, when the first usable receiver appears.
    if (devices.size() == 1) screen.enableSelect();
  }

  public void serviceSearchCompleted(int transId, int responseCode)
  {
    searchId = -1;
    searchNext();
  }
}
