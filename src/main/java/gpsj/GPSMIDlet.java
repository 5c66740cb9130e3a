/*
 * Main application: startApp builds the language texts, icons, track store, saved data and every
 * screen once, then opens the screen chosen by the autostart setting. Settings, the selected
 * waypoint and track, the chosen receiver and the info screen layout go into one record of the
 * "settings" store, and waypoints go one per record into "waypoints". Both stores are rewritten in
 * full on every change, and load reads them back by record id in the same order. Screens reach the
 * app through the midlet field of ScreenHost. The receiver connection runs on its own thread, and
 * closing can first ask whether to keep the active track.
 */
package gpsj;

import gpsj.btgps.BtDeviceInfo;
import gpsj.btgps.BtState;
import gpsj.dane.Entry;
import gpsj.dane.EntryList;
import gpsj.dane.EntryStore;
import gpsj.dane.Waypoint;
import gpsj.gui.DeviceListScreen;
import gpsj.gui.EntryListScreen;
import gpsj.gui.MainMenuScreen;
import gpsj.gui.OptionsScreen;
import gpsj.gui.ScreenHost;
import gpsj.gui.WaypointEditor;
import gpsj.jezyk.LanguagePack;
import gpsj.jezyk.LanguagePacks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * Aplikacja: menu glowne, ustawienia, punkty, drogi, odbiornik GPS i wszystkie ekrany.
 * Ustawienia, punkty, drogi i konfiguracja ekranu GPS sa w magazynach RMS.
 */
public final class GPSMIDlet extends ScreenHost implements CommandListener
{
  /**
   * Stays null until startApp runs; startApp uses it to tell a first start from a later one.
   */
  public LanguagePack texts = null;
  public Image checkedIcon = null;
  public Image uncheckedIcon = null;
  /**
   * Shared with the waypoint editor, the action list and the options screen; saveWaypoints writes
   * it out.
   */
  public EntryList waypoints = new EntryList();
  public EntryStore tracks = null;
  /**
   * One receiver state shared by every screen and the tracking thread.
   */
  public BtState btState = new BtState();
  public Config info = null;
  public DeviceConfig map = null;
  public MainMenuScreen setup = null;
  public WaypointEditor waypointEditor = null;
  public EntryListScreen trackScreen = null;
  public DeviceListScreen actions = null;
  public OptionsScreen options = null;
  public List mainMenu = null;
  /**
   * Yes/no answers of the save-track question built in close.
   */
  private Command yesCommand, noCommand;

  /** autostart (1 GPS, 2 kompas - brak, 3 mapka), autozapis, jednostka, tryb nocny,
   *  tlo braku zasiegu, sortowanie list, podswietlenie (0 brak, 1 urzadzenie, 2 SE) */
  private byte[] settings = {2, 0, 0, 0, 0, 0, 0};
  /**
   * Both selections use -1 for none and are saved along with the settings.
   */
  private int selectedWaypoint = -1;
  private int selectedTrack = -1;
  Entry currentEntry = null;
  private BtDeviceInfo device = null;
  /**
   * Serialized info screen fields as written by Config.serialize; an empty string makes Config use
   * its defaults.
   */
  private String config = "";
  private String url, user, password, deviceId;

  public GPSMIDlet()
  {
    // Publishes the instance in ScreenHost.midlet, which other classes read to reach the app.
    midlet = this;
  }

  protected void startApp()
  {
    // startApp runs again after a pause, so everything is built only on the first call.
    if (texts != null) return;
    String locale = System.getProperty("microedition.locale");
    texts = (locale != null && locale.startsWith("pl")) ? LanguagePacks.createPolishLanguagePack()
        : LanguagePacks.createEnglishLanguagePack();
    url = property("Portal-URL", "portal.url");
    user = property("Portal-User", "portal.user");
    password = property("Portal-Password", "portal.password");
    deviceId = property("Portal-Device", "portal.device");
    checkedIcon = icon(true);
    uncheckedIcon = icon(false);
    try
    {
      // Without the track store nothing else is built; the method returns after the alert and
      // every screen stays null.
      tracks = new EntryStore("tracks");
    } catch (Exception e)
    {
      showAlert(texts.errorTitle, texts.operationFailed + "\n" + e, 1, null);
      return;
    }
    // Must run before Config is created, because it fills config with the saved layout.
    load();
    info = new Config(this, config);
    map = new DeviceConfig(this);
    setup = new MainMenuScreen(this, settings[0], btState, url, user, password, deviceId);
    waypointEditor = new WaypointEditor(this, waypoints, url, deviceId, user, password);
    trackScreen = new EntryListScreen(this, tracks, url, user, password, deviceId);
    actions = new DeviceListScreen(this, waypoints, tracks, map);
    options = new OptionsScreen(this, info, waypoints);
    mainMenu = new List(texts.menuTitle, List.IMPLICIT, texts.mainMenuItems, null);
    // Removing row 1 shifts the later rows up, which commandAction makes up for.
    mainMenu.delete(1); // brak ekranu kompasu
    mainMenu.setCommandListener(this);
    yesCommand = new Command(texts.yesAction, Command.OK, 1);
    noCommand = new Command(texts.noAction, Command.BACK, 1);
    // Autostart 1 opens the info screen and 3 the map; any other value opens the main menu.
    if (settings[0] == 1) show(info);
    else if (settings[0] == 3) show(map);
    else returnToMenu();
  }

  /** Ikona pola wyboru 12x12: ramka, a gdy checked - znak zaznaczenia */
  private static Image icon(boolean checked)
  {
    // 144 ARGB pixels, 12 by 12, with index i at x = i % 12 and y = i / 12.
    int[] rgb = new int[144];
    for (int i = 0; i < rgb.length; i++)
    {
      int x = i % 12, y = i / 12;
      // Left stroke for x 2..5 where y - x is 3 or 4, such as (2,5); right stroke for x 6..9 where
      // x + y is 13 or 14, such as (9,4).
      boolean tick = checked && (x <= 5 ? x >= 2 && (y - x == 3 || y - x == 4) : x <= 9 && (x + y == 13 || x + y == 14));
      // Border and tick pixels are opaque black and all others opaque white.
      rgb[i] = (x == 0 || y == 0 || x == 11 || y == 11 || tick) ? 0xFF000000 : 0xFFFFFFFF;
    }
    return Image.createRGBImage(rgb, 12, 12, true);
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
    // The null checks cover a startApp that stopped early when the track store failed.
    if (map != null) map.stop();
    if (setup != null) setup.stopTracker();
    btState.disconnect();
  }

  /** Ustawienie z atrybutu aplikacji albo, gdy go brak, z wlasciwosci systemowej */
  private String property(String name, String systemName)
  {
    String value = getAppProperty(name);
    // The application attribute wins; if the system property is also missing, the result is null.
    return value != null ? value : System.getProperty(systemName);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == yesCommand || c == noCommand)
    {
      // Either answer ends the app; only yes adds the active track to the store first.
      if (c == yesCommand) tracks.add(map.getActiveTrack());
      exit();
      return;
    }
    int row = mainMenu.getSelectedIndex();
    // Menu rows after the first move up by one once the compass row is deleted: list index 1
    // becomes row 2, the map, so row 1 is never reached.
    if (row > 0) row++; // wiersz kompasu usuniety
    switch (row)
    {
      case 0: show(info); break;
      case 2: show(map); break;
      case 3: waypointEditor.reload(); break;
      case 4: trackScreen.reload(); break;
      case 5: setup.showMenu(); break;
      case 6: showAlert(texts.aboutTitle, texts.aboutText, 2, null); break;
      case 7: close(); break;
    }
  }

  /** Zamkniecie z autozapisem aktywnej drogi (1 - pytanie, 2 - zapis bez pytania) */
  private void close()
  {
    Entry active = map.getActiveTrack();
    // Only a non-empty active track leads to the question or the autosave; otherwise the app ends
    // at once.
    if (active.size() > 0 && settings[1] == 1)
    {
      Form question = new Form(texts.closingStatus);
      question.append(texts.saveTrackQuestion);
      question.addCommand(yesCommand);
      question.addCommand(noCommand);
      question.setCommandListener(this);
      show(question);
      return;
    }
    if (active.size() > 0 && settings[1] == 2) tracks.add(active);
    exit();
  }

  private void exit()
  {
    // Stops the map thread, the backlight thread and the receiver before the platform is told the
    // app is finished.
    destroyApp(true);
    notifyDestroyed();
  }

  public void show(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
  }

  public void returnToMenu()
  {
    show(mainMenu);
  }

  /** Komunikat; type: 1 blad, 2 informacja, 3 ostrzezenie; next - ekran po nim (null - biezacy) */
  public void showAlert(String title, String text, int type, Displayable next)
  {
    Alert alert = new Alert(title, text, null,
        type == 1 ? AlertType.ERROR : (type == 3 ? AlertType.WARNING : AlertType.INFO));
    // The alert stays until dismissed; with next null the display goes back to the screen that was
    // showing.
    alert.setTimeout(Alert.FOREVER);
    if (next == null) Display.getDisplay(this).setCurrent(alert);
    else Display.getDisplay(this).setCurrent(alert, next);
  }

  public void showMessage(String title, String text)
  {
    showAlert(title, text, 2, null);
  }

  /** Ekrany z numerem: 1 - trwa laczenie z odbiornikiem, 3 - Portal nie ustawiony */
  public void showScreen(int screen)
  {
    // Any number other than 1 and 3 shows nothing.
    if (screen == 1) showAlert(texts.bluetoothTitle, texts.connectionNotCompleted, 3, null);
    else if (screen == 3) showAlert(texts.errorTitle, texts.portalProfile + ": " + texts.incorrectParameters, 1, null);
  }

  /** Czy czegos brakuje do dzialania: 1 - adresu Portalu albo uzytkownika */
  public boolean needsSetup(int what)
  {
    // Only what == 1 is checked; any other value gives false.
    return what == 1 && (url == null || url.length() == 0 || user == null || user.length() == 0);
  }

  //----------------------------------------------------------------------------
  // ustawienia
  //----------------------------------------------------------------------------
  private String set(int index, byte value)
  {
    // Every change rewrites the whole settings record; the result is null on success or an error
    // text.
    settings[index] = value;
    return save();
  }

  public String setAutostart(byte mode) { return set(0, mode); }
  public byte getAutosave() { return settings[1]; }
  public String setAutosave(byte autosave) { return set(1, autosave); }
  public byte getUnit() { return settings[2]; }
  public String setUnit(byte unit) { return set(2, unit); }
  public byte getNightMode() { return settings[3]; }
  public String setNightMode(byte night) { return set(3, night); }
  public byte getNoSignalBackground() { return settings[4]; }
  public String setNoSignalBackground(byte background) { return set(4, background); }
  public byte getListMode() { return settings[5]; }
  public String setListMode(byte sorted) { return set(5, sorted); }
  public byte getBacklightMode() { return settings[6]; }
  public String setBacklightMode(byte backlight) { return set(6, backlight); }

  /** Wybrany punkt (-1 - brak) */
  public int getSelectedWaypoint() { return selectedWaypoint; }

  public void setSelectedWaypoint(int waypoint)
  {
    selectedWaypoint = waypoint;
    // The save result is not returned here, so a write error is not reported to the caller.
    save();
  }

  /** Wybrana droga (-1 - brak) */
  public int getSelectedTrack() { return selectedTrack; }

  public void setSelectedTrack(int track)
  {
    selectedTrack = track;
    save();
  }

  public void setCurrentEntry(Entry entry)
  {
    currentEntry = entry;
  }

  /** Zapis konfiguracji ekranu GPS informacje */
  public String saveInfoConfig(String serialized)
  {
    config = serialized;
    return save();
  }

  public void setDevice(BtDeviceInfo device)
  {
    this.device = device;
    save();
  }

  private String save()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Record layout: setting bytes, selected waypoint, selected track, receiver name and address
      // (empty when none), info layout; load reads the fields in this same order.
      out.write(settings);
      out.writeInt(selectedWaypoint);
      out.writeInt(selectedTrack);
      out.writeUTF(device == null ? "" : device.name);
      out.writeUTF(device == null ? "" : device.url);
      out.writeUTF(config);
      Vector records = new Vector();
      records.addElement(bytes.toByteArray());
      return write("settings", records);
    } catch (Exception e)
    {
      return e.toString();
    }
  }

  /** Zapis punktow; null albo opis bledu */
  public String saveWaypoints()
  {
    Vector records = new Vector();
    // One record per waypoint, in list order.
    for (int i = 0; i < waypoints.size(); i++) records.addElement(((Waypoint)waypoints.elementAt(i)).toBytes());
    return write("waypoints", records);
  }

  /** Magazyn name zapisany od nowa rekordami records; null albo opis bledu */
  private static String write(String name, Vector records)
  {
    try
    {
      // listRecordStores returns null when no store exists, which the loop condition allows for.
      String[] names = RecordStore.listRecordStores();
      for (int i = 0; names != null && i < names.length; i++)
      {
        // Deleting the old store before reopening it makes record ids start at 1 again, which load
        // depends on.
        if (names[i].equals(name)) RecordStore.deleteRecordStore(name);
      }
      RecordStore store = RecordStore.openRecordStore(name, true);
      for (int i = 0; i < records.size(); i++)
      {
        byte[] record = (byte[])records.elementAt(i);
        store.addRecord(record, 0, record.length);
      }
      store.closeRecordStore();
      return null;
    } catch (Exception e)
    {
      return e.toString();
    }
  }

  /** Odczyt ustawien, punktow i wybranej drogi */
  private void load()
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("waypoints", true);
      // Record ids run without gaps from 1 because write recreates the store, so ids 1 to
      // getNextRecordID() - 1 are all the waypoints.
      for (int id = 1; id < store.getNextRecordID(); id++)
      {
        waypoints.addElement(new Waypoint(store.getRecord(id), false));
      }
      store.closeRecordStore();
      store = RecordStore.openRecordStore("settings", true);
      // A missing settings record leaves the defaults from the field initialisers.
      if (store.getNumRecords() > 0)
      {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // readFully fills exactly settings.length bytes, the count save wrote.
        in.readFully(settings);
        selectedWaypoint = in.readInt();
        selectedTrack = in.readInt();
        String name = in.readUTF();
        String address = in.readUTF();
        // An empty address means no receiver was saved, so device stays null.
        if (address.length() > 0) device = new BtDeviceInfo(name, address);
        config = in.readUTF();
      }
      store.closeRecordStore();
      if (selectedTrack >= 0) currentEntry = tracks.load(selectedTrack);
    } catch (Exception e)
    {
      // On failure, fields already read keep their new values and the rest keep their defaults.
      showAlert(texts.errorTitle, texts.operationFailed + "\n" + e, 1, null);
    }
  }

  //----------------------------------------------------------------------------
  // odbiornik GPS
  //----------------------------------------------------------------------------
  /** Laczenie z wybranym odbiornikiem w osobnym watku; potem powrot do ustawien */
  public void connectDevice()
  {
    // device must not be null, since its name is read at once; copying it to a final local lets
    // the thread keep this receiver even if device changes later.
    final BtDeviceInfo receiver = device;
    Form wait = new Form(texts.connectingStatus);
    wait.append(texts.pleaseWaitConnecting + receiver.name);
    show(wait);
    new Thread()
    {
      public void run()
      {
        try
        {
          // connect blocks until the link is open, which is why it runs on this thread and not the
          // UI thread.
          btState.connect(receiver.url);
          setup.showMenu();
        } catch (Exception e)
        {
          setup.showAlert(texts.bluetoothErrorTitle, texts.cannotConnectTo + receiver.name, 1);
        }
      }
    }.start();
  }

  /** Polacz/rozlacz: 2 - rozlaczono, 0 - brak wybranego odbiornika, 1 - laczenie rozpoczete */
  public int toggleConnection()
  {
    // Connected: disconnect and return 2; otherwise 0 when no receiver is chosen, or 1 after the
    // connection thread starts.
    if (btState.isConnected())
    {
      btState.disconnect();
      return 2;
    }
    if (device == null) return 0;
    connectDevice();
    return 1;
  }
}
