/*
 * Runs the setup menu: it flips stored on/off options, opens one-choice forms for autostart,
 * autosave and length unit, starts Bluetooth receiver discovery, and fetches and sends a portal
 * profile. commandAction dispatches by command identity, and its menu cases 0 to 10 depend on the
 * index fields matching texts.setupItems. Discovery fills deviceList through addDeviceName,
 * removeLastItem and enableSelect, and onSearchResult shows it; a searching placeholder is kept as
 * the last row. Profile traffic runs in run on a worker thread, with runMode choosing the fetch or
 * send step. requestCounter is raised by each run and by abortCommand, which lets an outdated
 * worker drop its result without touching the screen.
 */
package gpsj.gui;

import gpsj.GPSMIDlet;
import gpsj.btgps.BtState;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Setup screen. It runs the menu toggles and choice forms, the Bluetooth device list, and the
 * upload form, which talks to the server on a worker thread.
 */
public final class MainMenuScreen extends MenuScreen implements Runnable {
  /**
   * Local copy of the autostart setting used to preselect the form; it is changed only after
   * setAutostart succeeds.
   */
  private byte autostart;
  /**
   * Menu case 0 acts on states 1, 2 and 5 and ignores any other; case 1 singles out only state 5.
   */
  private BtState btState;
  /**
   * Current discovery, created by case 0 or startBtSearch; it is cancelled when a device is picked
   * or backCommand leaves the list.
   */
  private gpsj.btgps.BtDeviceSearch btSearch;
  /**
   * Created in the constructor regardless of mode, replaced by a new instance whenever a backlight
   * mode is switched on, and stopped when one is switched off.
   */
  private gpsj.GpsTracker tracker = null;
  /**
   * These indices must match the positions in texts.setupItems and the case numbers in
   * commandAction.
   */
  private int nightModeIndex = 6;
  private int backlightIndex = 7;
  private int backgroundIndex = 8;
  private int listModeIndex = 9;
  /**
   * When this is -1, initMenu deletes the last row, so case 10 cannot be chosen and the indicator
   * code skips that row.
   */
  private int deviceControlIndex = 10; // -1 gdy brak klasy DeviceControl
  private List deviceList = null;
  /**
   * choiceForm and choiceGroup are shared by the three choice forms; only the latest form exists
   * at a time, and every save branch reads this choiceGroup.
   */
  private ChoiceGroup choiceGroup = null;
  private Form choiceForm = null;
  private Form inputForm = null;
  /**
   * nameField and loginField are created by the runMode 1 step and read by the runMode 2 step;
   * uploadCommand exists only after that first step, so a send always follows a fetch.
   */
  private TextField nameField = null;
  private TextField loginField = null;
  private Command selectCommand = null;
  private Command backCommand = null;
  /**
   * Each choice form gets its own save command, so commandAction knows which setter to call; they
   * are BACK-type commands with the back label, so leaving the form is what saves the choice.
   */
  private Command saveChoiceCommand = null;
  private Command saveAutosaveCommand = null;
  private Command saveUnitCommand = null;
  private Command uploadCommand = null;
  
  private Thread worker;
  private int runMode = 0; // 1 - wejscie na formularz wysylki
                           // 2 - wysylka
  //----------------------------------------------------------------------------
  // konstruktor
  //----------------------------------------------------------------------------
  public MainMenuScreen(GPSMIDlet mid, byte autostart, BtState btState, String url, String user, String password, String deviceId) 
  {
    super(mid);
    this.autostart = autostart;
    this.btState = btState;
    
    // These connection fields are not declared here; run passes them to each Protocol.request
    // call.
    this.url = url;
    this.user = user;
    this.password = password;
    this.deviceId = deviceId;

    // spradzenie czy mamy te klase dostepna 
    try 
    {
      // Probe only: the returned class is discarded, and the outcome fixes deviceControlIndex
      // before initMenu reads it.
      Class.forName("com.nokia.mid.ui.DeviceControl");
    } catch (ClassNotFoundException cnfe) {
      // brak klasy - ostatnia pozycja menu zostanie usunieta
      deviceControlIndex = -1;
    }

    initMenu();
    // The tracker and the menu must both exist before the indicators are drawn.
    tracker = new gpsj.GpsTracker(this); 
    updateBacklightIndicators(); // wskazniki trybu podswietlenia
  }
  //----------------------------------------------------------------------------
  // menu/komendy
  //----------------------------------------------------------------------------
  private void initMenu() 
  {
    // inicjalizacja menu
    super.buildMenu(midlet.texts.setupTitle, midlet.texts.setupItems, null);

    // Deleting the last row assumes the DeviceControl entry is the last one in texts.setupItems.
    if (deviceControlIndex == -1) menu.delete(menu.size()-1);

    // Only stored values 0 and 1 set an icon on the three toggle rows; any other value leaves the
    // row as buildMenu made it.
    if (midlet.getNightMode() == 1)
      menu.set(nightModeIndex, midlet.texts.setupItems[nightModeIndex], midlet.checkedIcon);
    else if (midlet.getNightMode() == 0)
      menu.set(nightModeIndex, midlet.texts.setupItems[nightModeIndex], midlet.uncheckedIcon);
      
    if (midlet.getNoSignalBackground() == 1)
      menu.set(backgroundIndex, midlet.texts.setupItems[backgroundIndex], midlet.checkedIcon);
    else if (midlet.getNoSignalBackground() == 0)
      menu.set(backgroundIndex, midlet.texts.setupItems[backgroundIndex], midlet.uncheckedIcon);
      
    if (midlet.getListMode() == 1)
      menu.set(listModeIndex, midlet.texts.setupItems[listModeIndex], midlet.checkedIcon);
    else if (midlet.getListMode() == 0)
      menu.set(listModeIndex, midlet.texts.setupItems[listModeIndex], midlet.uncheckedIcon);

    selectCommand = new Command(midlet.texts.selectAction, Command.SCREEN, 1);
    // backCommand is added only to the device list, and its branch cancels btSearch.
    backCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
  }
  //----------------------------------------------------------------------------
  // start wyszukiwania BT
  //----------------------------------------------------------------------------
  public final void startBtSearch(int mode)
  {
    // Only mode 0 builds the list and starts a search, without the Bluetooth API check done in
    // menu case 0; any other mode does nothing.
    if (mode == 0) // szukanie
    {
      deviceList = new List(midlet.texts.selectReceiverPrompt, List.IMPLICIT);
      deviceList.addCommand(backCommand);
      deviceList.append(midlet.texts.searchingInProgress, null);

      btSearch = new gpsj.btgps.BtDeviceSearch(this);
    }
  }
  //----------------------------------------------------------------------------
  // command action - menu
  //----------------------------------------------------------------------------
  public final void commandAction(Command c, Displayable d) 
  {
    // exit z menu
    if (c == exitCommand) 
    {
      midlet.returnToMenu();
    }

    // wybor pozycji menu
    else if (c == okCommand) 
    {
      switch (menu.getSelectedIndex()) 
      {
        case 0: {
          // wyszukiwanie urzadzen BT
          if (btState.getState() == 1)
          {
            try 
            {
              // Checks that the Bluetooth API exists before creating BtDeviceSearch, so a device
              // without it gets the cannot-start alert.
              Class.forName("javax.bluetooth.LocalDevice");
              
              // lista urzadzen
              deviceList = new List(midlet.texts.selectReceiverPrompt, List.IMPLICIT);
              deviceList.addCommand(backCommand);
              // The list starts with only the placeholder row; addDeviceName later replaces it and
              // appends a new one for each name it receives.
              deviceList.append(midlet.texts.searchingInProgress, null);

              btSearch = new gpsj.btgps.BtDeviceSearch(this);
            } catch (ClassNotFoundException cnfe) 
            {
              midlet.showAlert(midlet.texts.bluetoothErrorTitle,midlet.texts.bluetoothCannotStart,1,menu); 
            }
          } else if (btState.getState() == 2)
          {
            // State 2 shows the searching text as an error and starts nothing.
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.searchingInProgress,1,menu);
          } else if (btState.getState() == 5)
          {
            midlet.showScreen(1);
          }
        }
        break;
        
        case 1: { // urzadzenie lokalne
          if (btState.getState() == 5)
          {
            midlet.showScreen(1);
            // This break leaves the switch, skipping the connection toggle.
            break;
          }
          
          // A result of 2 shows the disconnected message, 0 shows the no-receiver message, and any
          // other value shows no alert.
          int controlValue = midlet.toggleConnection();
          if (controlValue == 2)
            midlet.showAlert(midlet.texts.bluetoothTitle,midlet.texts.disconnectedSuccess,2,menu);
          else if (controlValue == 0)  
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.noReceiverSelected,1,menu);
        }
        break;
        
        case 2: { // wybor trybu
          choiceForm = new Form(midlet.texts.autostartLabel);
          choiceGroup = new ChoiceGroup(midlet.texts.selectAutostartPrompt,
              ChoiceGroup.EXCLUSIVE, midlet.texts.autostartModes, null);
          saveChoiceCommand = new Command(midlet.texts.backAction, Command.BACK, 2);
          choiceForm.addCommand(saveChoiceCommand);
          choiceForm.append(choiceGroup);
          // autostart is 1-based and the choice index is 0-based, so autostart 1 selects index 0. The save
          // branch adds the 1 back.
          choiceGroup.setSelectedIndex(autostart-1, true);
          choiceForm.setCommandListener(this);
          Display.getDisplay(midlet).setCurrent(choiceForm);
        }
        break;

        case 3: { //wybor autozapisu
          choiceForm = new Form(midlet.texts.autosaveLabel);
          choiceGroup = new ChoiceGroup(midlet.texts.trackAutosavePrompt,
              ChoiceGroup.EXCLUSIVE, midlet.texts.autosaveModes, null);
          saveAutosaveCommand = new Command(midlet.texts.backAction, Command.BACK, 2);
          choiceForm.addCommand(saveAutosaveCommand);
          choiceForm.append(choiceGroup);
          // Autosave and unit use the stored value directly as the 0-based choice index, with no
          // shift.
          choiceGroup.setSelectedIndex(midlet.getAutosave(), true);
          choiceForm.setCommandListener(this);
          Display.getDisplay(midlet).setCurrent(choiceForm);
        }
        break;
        
        case 4: { //wybor jednostki
          choiceForm = new Form(midlet.texts.unitOfLength);
          choiceGroup = new ChoiceGroup(midlet.texts.selectUnitPrompt,
              ChoiceGroup.EXCLUSIVE, midlet.texts.lengthUnits, null);
          saveUnitCommand = new Command(midlet.texts.backAction, Command.BACK, 2);
          choiceForm.addCommand(saveUnitCommand);
          choiceForm.append(choiceGroup);
          choiceGroup.setSelectedIndex(midlet.getUnit(), true);
          choiceForm.setCommandListener(this);
          Display.getDisplay(midlet).setCurrent(choiceForm);          
        }
        break;
        
        case 5: { // wysylka - formularz w osobnym watku
          // When needsSetup(1) is true, screen 3 opens instead of the profile fetch.
          if (midlet.needsSetup(1)) 
          {
            midlet.showScreen(3);
          } else 
          {
            // The network fetch runs on a worker so the command handler returns at once; run shows
            // a wait form first.
            runMode = 1;
            worker = new Thread(this);
            worker.start();
          }
        }
        break;
        
        case 6: { // tryb nocny - wlacz / wylacz
          String result = null;
          // Flips between 0 and 1; any other stored value leaves result null, so nothing is saved
          // and no alert shows. Cases 8 and 9 follow the same rule.
          if (midlet.getNightMode() == 0) 
          {
            result = midlet.setNightMode((byte)1);
            menu.set(nightModeIndex,midlet.texts.setupItems[nightModeIndex],midlet.checkedIcon);
          }
          else if (midlet.getNightMode() == 1) 
          {
            result = midlet.setNightMode((byte)0);
            menu.set(nightModeIndex,midlet.texts.setupItems[nightModeIndex],midlet.uncheckedIcon);
          }

          if (result != null) 
          {
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu); 
          }
          
        }
        break;
                
        case 7: { // tryb podswietlenia 1 - wlacz / wylacz
          String result = null;
          // Backlight modes 1 and 2 exclude each other. The current tracker is stopped only when leaving
          // mode 1 or switching over from mode 2, and switching on always creates a new tracker.
          if (midlet.getBacklightMode() == 1)
          {
            result = midlet.setBacklightMode((byte)0);
            tracker.stop();
          } else 
          {
            if (midlet.getBacklightMode() == 2) tracker.stop();
            result = midlet.setBacklightMode((byte)1);
            tracker = new gpsj.GpsTracker(this); 
          }  

          if (result != null) 
          {
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu); 
          }
          
          // Both checkboxes are refreshed, because turning one backlight mode on clears the other.
          updateBacklightIndicators(); // wskazniki podswietlenia wg aktualnego ustawienia
        }
        
        break;
        
        case 8:{ // przelacznik opcji - wlacz / wylacz
          String result = null;
          if (midlet.getNoSignalBackground() == 0) 
          {
            result = midlet.setNoSignalBackground((byte)1);
            menu.set(backgroundIndex,midlet.texts.setupItems[backgroundIndex],midlet.checkedIcon);
          }
          else if (midlet.getNoSignalBackground() == 1) 
          {
            result = midlet.setNoSignalBackground((byte)0);
            menu.set(backgroundIndex,midlet.texts.setupItems[backgroundIndex],midlet.uncheckedIcon);
          }

          if (result != null) 
          {
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu); 
          }
        }
        break;
        
        case 9:{ // sortowanie list - wlacz / wylacz
          String result = null;
          if (midlet.getListMode() == 0) 
          {
            result = midlet.setListMode((byte)1);
            menu.set(listModeIndex,midlet.texts.setupItems[listModeIndex],midlet.checkedIcon);
          }
          else if (midlet.getListMode() == 1) 
          {
            result = midlet.setListMode((byte)0);
            menu.set(listModeIndex,midlet.texts.setupItems[listModeIndex],midlet.uncheckedIcon);
          }

          if (result != null) 
          {
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu); 
          }
        }
        break;
        
        
        case 10: { // tryb podswietlenia 2 - wlacz / wylacz
          String result = null;
          // Mirror of case 7 for mode 2; this row exists only when the DeviceControl class was
          // found.
          if (midlet.getBacklightMode() == 2) 
          {
            result = midlet.setBacklightMode((byte)0);
            tracker.stop();
          } else 
          {
            if (midlet.getBacklightMode() == 1) tracker.stop();
            result = midlet.setBacklightMode((byte)2);
            tracker = new gpsj.GpsTracker(this); 
          }   

          if (result != null) 
          {
            midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu); 
          }
          
          updateBacklightIndicators(); // wskazniki podswietlenia wg aktualnego ustawienia
        }
        break;
        
      }
    }
    
    else if (c == selectCommand) 
    {
      // An empty list ignores the command, and the placeholder row is recognised by its text
      // alone.
      if (deviceList.size() > 0) 
      {
        // pomin wpis zastepczy na koncu listy
        if (!deviceList.getString(deviceList.getSelectedIndex())
            .equals(midlet.texts.searchingInProgress)) 
        {
          // Removing selectCommand stops a second pick from this list.
          deviceList.removeCommand(selectCommand);
          // wybrane urzadzenie
          gpsj.btgps.BtDeviceInfo device = 
              btSearch.getDevice
              (deviceList.getSelectedIndex());
              
          // zatrzymaj wyszukiwanie
          btSearch.cancel();
          midlet.setDevice(device);
          midlet.connectDevice();
        }
      }
    } else if (c == uploadCommand) {
      // wysylka - w osobnym watku
      inputForm.removeCommand(uploadCommand);
      // The upload command was removed first, so it cannot start a second send while this one
      // runs.
      runMode = 2;
      worker = new Thread(this);
      worker.start();
      
    } else if (c == saveChoiceCommand) {
      String result = null;
      // setAutostart returns null on success and error text otherwise. The local mode is updated only
      // on success, using the same +1 shift.
      if ((result = midlet.setAutostart((byte)(choiceGroup.getSelectedIndex()+1))) == null) 
      {
        this.autostart = (byte)(choiceGroup.getSelectedIndex()+1);
        showMenu();
      } else {
        midlet.showAlert(midlet.texts.errorTitle,midlet.texts.savingDataFailed + "\n" + result,1,menu);
      }
    } else if (c == saveAutosaveCommand) {
      String result = null;
      if ((result = midlet.setAutosave((byte)choiceGroup.getSelectedIndex())) == null) 
      {
        showMenu();
      } else 
      {
        midlet.showAlert(midlet.texts.errorTitle, midlet.texts.savingDataFailed + "\n" + result, 1, menu);
      }
    } else if (c == saveUnitCommand) {
      String result = null;
      if ((result = midlet.setUnit((byte)choiceGroup.getSelectedIndex())) == null) 
      {
        showMenu();
      } else 
      {
        midlet.showAlert(midlet.texts.errorTitle, midlet.texts.savingDataFailed + "\n" + result, 1, menu);
      }
    } else if (c == backCommand || c == cancelCommand) 
    {
      // Only backCommand comes from the device list, so only it cancels btSearch; cancelCommand
      // comes from the upload form.
      if (c == backCommand) 
      {
        btSearch.cancel(); // stop!
      }
      showMenu();
    }
	
	// przerwanie oczekiwania
	if (c == abortCommand) {
	  // Raising the counter makes the running worker's bookmark outdated, so its result or error
	  // is dropped when its request returns.
	  this.requestCounter++;
      showMenu();
	}
	
  }
  //----------------------------------------------------------------------------
  // obsluga indykatorow podswietlenia - patrzymy co mamy wybrane
  //----------------------------------------------------------------------------
  private void updateBacklightIndicators()
  {
    // dopasuj wskazniki (checkbox) do trybu podswietlenia
    if (midlet.getBacklightMode() == 1)
    {
      // Modes 1 and 2 tick exactly one of the two rows; mode 2 without the DeviceControl row falls
      // to the last branch and shows the backlight row unticked.
      menu.set(backlightIndex,midlet.texts.setupItems[backlightIndex],
            midlet.checkedIcon);
      
      if (deviceControlIndex >= 0)
      {
        menu.set(deviceControlIndex,midlet.texts.setupItems[deviceControlIndex],
              midlet.uncheckedIcon);
      }
      
    } else if (midlet.getBacklightMode() == 2 && deviceControlIndex >= 0) {
      menu.set(backlightIndex,midlet.texts.setupItems[backlightIndex],
            midlet.uncheckedIcon);
            
      menu.set(deviceControlIndex,midlet.texts.setupItems[deviceControlIndex],
            midlet.checkedIcon);
    } else {
      menu.set(backlightIndex,midlet.texts.setupItems[backlightIndex],
            midlet.uncheckedIcon);
            
      if (deviceControlIndex >= 0)
      {
        menu.set(deviceControlIndex,midlet.texts.setupItems[deviceControlIndex],
              midlet.uncheckedIcon);
      }
    }
  }
  //----------------------------------------------------------------------------
  // wynik wyszukiwania BT
  //----------------------------------------------------------------------------
  public final void onSearchResult(boolean result)
  {
    if (result) // jak zwroci true 
    {
      // true shows the device list with this screen as its listener; false shows the cannot-start
      // message instead.
      deviceList.setCommandListener(this); // dodaj listenera
      Display.getDisplay(midlet).setCurrent(deviceList); // wyswietl
    } else 
    {
      showMessage(midlet.texts.bluetoothErrorTitle, midlet.texts.bluetoothCannotStart); // blad alert
    }
  }
  //----------------------------------------------------------------------------
  // wyswietlanie komunikatu
  //----------------------------------------------------------------------------
  public final void showMessage(String title, String text)
  {
    midlet.showMessage(title, text);
  }
  //----------------------------------------------------------------------------
  // daj nazwe urzadzenia
  //----------------------------------------------------------------------------
  public final void addDeviceName(String name)
  {
    if (deviceList.size() > 0) 
    {
      // Overwrites the last row, the placeholder, with the name and appends a fresh placeholder:
      // [searching] becomes [X, searching]. An empty list is left alone.
      deviceList.set(deviceList.size()-1, name, null);
      deviceList.append(midlet.texts.searchingInProgress, null); // i dolacz wpis zastepczy na koncu
    }
  }
  //----------------------------------------------------------------------------
  // usun ostatnia pozycje
  //----------------------------------------------------------------------------
  public final void removeLastItem()
  {
    // Drops the last row, which is the placeholder while addDeviceName keeps it last; an empty
    // list is left alone.
    if (deviceList.size() > 0) deviceList.delete(deviceList.size()-1);
  }
  //----------------------------------------------------------------------------
  // wlacz komende wyboru
  //----------------------------------------------------------------------------
  public final void enableSelect()
  {
    // Guards against a call before any device list exists.
    if (deviceList != null)
    {
      deviceList.addCommand(selectCommand);
      deviceList.setSelectCommand(selectCommand);
    }
  }
  //----------------------------------------------------------------------------
  // zatrzymaj trakera
  //----------------------------------------------------------------------------
  public final void stopTracker()
  {
    tracker.stop();
  }
  //----------------------------------------------------------------------------
  // watek wysylki
  //----------------------------------------------------------------------------
  public final void run() 
  {
	// Each run takes a new counter value as its bookmark; after its request, and in the catch, a
	// mismatch means the user aborted or a newer run started, and the worker returns without
	// touching the screen.
	this.requestCounter++;
	int bookmark = this.requestCounter;
  
    // errNo marks the stage for the catch message: 01 until the request returns, 02 while the
    // reply is read.
    String errNo = "01";
    try 
    {
      Form waitForm =  new Form(midlet.texts.pleaseWait
          + ".." );
      waitForm.append(midlet.texts.pleaseWaitPortal
          + "..");
      // The wait form is shown before any network work, and abortCommand on it reaches
      // commandAction through this listener.
      waitForm.addCommand(abortCommand); // przerwij
      waitForm.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(waitForm); 
           
      if (runMode == 1) // pierwsze ladowanie danych
      {
        inputForm = new Form(midlet.texts.portalProfile);
        // Both fields accept at most 10 characters.
        nameField = new TextField( midlet.texts.nameLabel
            + ": ","", 10, TextField.ANY);
        loginField = new TextField( midlet.texts.loginLabel
            + ": ","", 10, TextField.ANY);
        uploadCommand = new Command( midlet.texts.sendAction,
            Command.SCREEN, 1); 
 
        inputForm.append(nameField);
        inputForm.append(loginField);
        inputForm.addCommand(uploadCommand);        
        inputForm.addCommand(cancelCommand);

        // pobranie opcji
        byte[] result = gpsj.dane.Protocol.request
            ((byte)0x0B, url, user, password, deviceId, null, null); 
            
        
        // The input form is built before the request but shown only after it, and only if this run
        // is still current.
        if (this.requestCounter != bookmark) return;

        errNo="02"; // kod bledu dla dalszego etapu
        // A reply longer than one byte whose first byte is 0x00 skips this block and shows the
        // form with empty fields; any other reply is either the 100-byte profile or text for the
        // error path.
        if (result.length <= 1 || result[0] != 0x00)
        {
          // A 100-byte reply holds two zero-terminated fields: the name from byte 0 and the login
          // from byte 50. For example, bytes "abc" and then 0x00 at offset 3 give the name "abc".
          // If no terminator is found, the field stays empty.
          if (result.length == 100) 
          {
            // nazwa - zakonczona 0x00
            for (int i=0; i < result.length; i++) 
            {
              if (result[i] == 0x00) 
              {
                byte[] bufor= new byte[i];
                System.arraycopy(result, 0, bufor, 0, i);
                // new String(bytes) decodes with the platform default encoding.
                nameField.setString((new String(bufor)));
                break;
              }
            }

            // login - od bajtu 50, zakonczona 0x00
            for (int i=50; i < result.length; i++) 
            {
              if (result[i] == 0x00) 
              {
                byte[] bufor= new byte[i-50];
                System.arraycopy(result, 50, bufor, 0, i-50);
                loginField.setString((new String(bufor)));
                break;
              }
            }
          } else
          {
            // Replies that are not the profile are decoded to text; an ERR: prefix plus one
            // further character is cut, so ERR: bad is shown as : bad.
            String text = gpsj.dane.ResponseDecoder.decode(result);
            String errCode = ": " + text;
            
            if (text.startsWith("ERR:") && text.length() > 5)
            {
              errCode = 
                            ": " + text.substring(5,text.length());
            }
            
            showError(midlet.texts.operationFailed
                            + errCode, null);

            // Ends the run without showing the input form.
            return;
          }
        }
        inputForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(inputForm);
      } else if (runMode == 2)
      {
        // Sends the trimmed name as text and the trimmed login as bytes in the platform default
        // encoding.
        byte[] result = gpsj.dane.Protocol.request
            ((byte)0x0C, url, user, password, deviceId, 
            nameField.getString().trim(), 
            loginField.getString().trim().getBytes()); 
            
        if (this.requestCounter != bookmark) return;
        errNo="02";
        String text = gpsj.dane.ResponseDecoder.decode(result);
        // Only reply text starting with OK counts as success; any other text goes through the same
        // ERR: trimming as the fetch step.
        if (text.startsWith("OK")) 
        {  
          showAlert
              (midlet.texts.portalProfile,
              midlet.texts.operationSucceeded,
              2);
        } else 
        {
          String errCode = ": " + text;
          
          if (text.startsWith("ERR:") && text.length() > 5)
          {
            errCode = 
                ": " + text.substring(5,text.length());
          }
          
          showError
              (midlet.texts.operationFailed
              + errCode, null);
        }
      }
	
    } catch (Exception e)
    {
      // An outdated run discards its exception too, without any message.
      if (this.requestCounter != bookmark) return;
	
      // The message ends with the stage code from errNo, and the exception itself is passed to
      // showError.
      showError(midlet.texts.operationFailed + " " + errNo, e);
    }
	
  }
}
