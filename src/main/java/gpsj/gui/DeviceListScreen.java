/*
 * Runs a menu of waypoint and track actions: adding a waypoint, moving to a picked waypoint,
 * saving the active track, picking or clearing the selected track, and starting an ItemSelector.
 * commandAction is the single listener for the menu, the list reached through showItems and the
 * track list built here, and it tells them apart by comparing command objects. When list mode is
 * 1, rows are shown sorted and the inherited sortOrder vector maps each row back to its data
 * index. The pick branches read sortOrder and the mode again, so they depend on the list mode
 * being unchanged since the list was built.
 */
package gpsj.gui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main actions menu of the map view. In list mode 1 the displayed rows are sorted, and
 * sortOrder maps each row back to its index in the unsorted data.
 */
public final class DeviceListScreen extends ListScreen
{       
  /**
   * Settings object that supplies the active track, adds waypoints, sets the position and records
   * the selected track; every showAlert here also receives it as its last argument.
   */
  private gpsj.DeviceConfig deviceConfig = null;
  /**
   * Saved track store; the data indices in sortOrder and in the selected-track value refer to
   * positions in its entries vector.
   */
  private gpsj.dane.EntryStore tracks = null;
  
  private Command goToCommand = null;
  /**
   * Rebuilt from scratch by menu case 3 on each visit; the trackCommand branch reads its selected
   * row.
   */
  private List trackList = null;
  private Command trackCommand = null;
  /**
   * Started only from menu case 5, and only when deviceConfig.source is set.
   */
  private ItemSelector selector;
  //----------------------------------------------------------------------------
  // konstruktor
  //----------------------------------------------------------------------------
  public DeviceListScreen
          (
              ScreenHost midlet, 
              gpsj.dane.EntryList waypoints,
              gpsj.dane.EntryStore tracks,
              gpsj.DeviceConfig deviceConfig
          ) 
  {
    // items, itemList, menu, sortOrder and the shared commands used below are not declared here
    // and come from the superclass chain.
    super(midlet, waypoints);
    this.tracks = tracks;
    this.deviceConfig = deviceConfig;
    
        
    selector = new ItemSelector(this,this.deviceConfig);

    initCommands();
  }

  private void initCommands() 
  {
    super.buildMenu
        (ScreenHost.midlet.texts.menuTitle, ScreenHost.midlet.texts.mainActions);

    // goToCommand and trackCommand share label, type and priority, but commandAction tells them
    // apart by object identity, so they must stay two separate instances.
    goToCommand = new Command
        (ScreenHost.midlet.texts.selectAction, Command.SCREEN,1); 
    
    trackCommand = new Command( ScreenHost.midlet.texts.selectAction,
        Command.SCREEN,1); 
  }
  //----------------------------------------------------------------------------
  // obsluga komend formularza
  //----------------------------------------------------------------------------
  public final void commandAction(Command c, Displayable d)
  {
    if (c == exitCommand) 
    {
      ScreenHost.goBack();
    } else if (c == okCommand) 
    {
      switch (menu.getSelectedIndex())
      {
        case 0: { // dodaj punkt
          addWaypoint();
        }
        break;
        
        case 1: { // wybor z listy
          // Hands goToCommand to showItems; a pick from the list it shows arrives in the
          // goToCommand branch below.
          showItems
              (goToCommand, false);
        }
        break;
        
        case 2: { // save track
          gpsj.dane.Entry activeTrack =
              deviceConfig.getActiveTrack();
          
          // Saving runs only when an active track exists, fits in the track store's free space, and is
          // non-empty, checked in that order.
          if (activeTrack == null)
          {
            ScreenHost.midlet.showAlert(ScreenHost.midlet.texts.errorTitle,
                ScreenHost.midlet.texts.noCurrentTrack + "\n" + ScreenHost.midlet.texts.operationFailed,1,deviceConfig); 
          } else if (tracks.getFreeSpace() < activeTrack.getRequiredSpace())
          {
            ScreenHost.midlet.showAlert(ScreenHost.midlet.texts.errorTitle,
                ScreenHost.midlet.texts.notEnoughMemory + "\n" + ScreenHost.midlet.texts.operationFailed,1,deviceConfig);         
          } else if (activeTrack.size() > 0)
          {
            // add returns null on success and error text otherwise.
            String result = tracks.add
                (activeTrack);
            
            // komunikat 
            if (result == null) 
            {
              ScreenHost.midlet.showAlert
                  (ScreenHost.midlet.texts.operationSucceeded, 
                  ScreenHost.midlet.texts.activeTrackSaved,
                  2,deviceConfig);
            } else {
              ScreenHost.midlet.showAlert
                  (ScreenHost.midlet.texts.errorTitle, 
                  ScreenHost.midlet.texts.savingDataFailed + "\n" + ScreenHost.midlet.texts.errorTitle + ": " + result,1,deviceConfig);
            }
          } else 
          {
            // Reached only after the space check, so an empty active track that does not fit
            // reports low memory instead of this message.
            ScreenHost.midlet.showAlert
                (ScreenHost.midlet.texts.errorTitle, 
                ScreenHost.midlet.texts.noCurrentTrack,1,deviceConfig);
          }
        }
        break;
        
        case 3: { //select track
          // Row 0 is the "none" entry, so each track row is its data index + 1. The pick branch
          // subtracts 1.
          trackList = new List(ScreenHost.midlet.texts.selectTrackTitle, List.IMPLICIT);
          
          // pierwszy wpis - zaznaczony gdy nic nie wybrano
          
          if (ScreenHost.midlet.getSelectedTrack() == -1)
          {
            trackList.append(ScreenHost.midlet.texts.noneItem,ScreenHost.midlet.checkedIcon);
          } else
          {
            trackList.append(ScreenHost.midlet.texts.noneItem,ScreenHost.midlet.uncheckedIcon);
          }
          
          // lista - nieposortowana albo posortowana
          if (ScreenHost.midlet.getListMode() == 0)
          {
            // Unsorted mode: track i sits in row i+1 and is ticked when i equals the selected
            // track index.
            for(int i=0; i < tracks.entries.size(); i++) 
            {
              gpsj.dane.NamedItem entry = (gpsj.dane.NamedItem)
                  tracks.entries.elementAt(i);
              
              if (ScreenHost.midlet.getSelectedTrack() == i)
              {
                trackList.append(entry.name,ScreenHost.midlet.checkedIcon);
              } else {
                trackList.append(entry.name,ScreenHost.midlet.uncheckedIcon);
              }
            }
          } else { // sortowanie alfabetyczne z mapa indeksow
            // Insertion sort into two parallel vectors: for each track the inner loop counts
            // placed names that are not greater, ignoring case, stops at the first greater one,
            // and inserts the name and its data index at that count. Equal names go after earlier
            // ones, keeping data order. Tracks b, A, a give rows A, a, b and sortOrder 1, 2, 0.
            Vector trackNames = new Vector();
            // Replaces the inherited sortOrder; the trackCommand branch later maps rows through
            // this vector.
            sortOrder = new Vector();

            for(int i=0; i < tracks.entries.size(); i++) 
            {
              int index = 0;
              String name = 
                  ((gpsj.dane.NamedItem)tracks.entries.
                  elementAt(i)).name;
              
              for (int j=0; j < trackNames.size(); j++)
              {        
                String otherName = (String)trackNames.elementAt(j); 

                if(otherName.toUpperCase().compareTo
                    (name.toUpperCase()) <= 0)
                {
                    index++;
                }
                else
                {
                    break; //stop loop
                }                                                  
              }              
              // wstaw na wyznaczone miejsce
              trackNames.
                insertElementAt(name, index);
                
              sortOrder.
                insertElementAt(new Integer(i), index);
            }
            
            for (int i=0; i < trackNames.size(); i++)
            {
              String name = (String) 
                  trackNames.elementAt(i);
                  
              // The tick compares the selected track with the data index taken from sortOrder, not
              // the row, so it marks the right name after sorting.
              if (ScreenHost.midlet.getSelectedTrack() == ((Integer)sortOrder.
                  elementAt(i)).intValue()) 
              {
                trackList.append(name,ScreenHost.midlet.checkedIcon);
              } else {
                trackList.append(name,ScreenHost.midlet.uncheckedIcon);
              }
            }
          }
          
          trackList.addCommand(trackCommand);
          trackList.addCommand(backCommand);
          
          // On an IMPLICIT list a row selection delivers trackCommand, so picking a row and
          // pressing the command take the same branch.
          trackList.setSelectCommand(trackCommand);
          trackList.setCommandListener(this);
          Display.getDisplay(ScreenHost.midlet).setCurrent(trackList);
        }
        break;    
        
        case 4: { // wyczysc aktywna droge
           // Clears the active track with no confirmation and leaves the screen at once.
           deviceConfig.clearActiveTrack();
           ScreenHost.goBack();
        }
        break;
        
        case 5: {
          // With no source set, this row does nothing.
          if (deviceConfig.source != null)
          {
            selector.start();
          }
        }
      }
    } else if (c == goToCommand) 
    {      
      // An empty list ignores the command, so elementAt is never reached with no items.
      if (items.size() > 0)
      {
        gpsj.dane.Waypoint point = null;
        
        if (ScreenHost.midlet.getListMode() == 0)
        {
          point  = (gpsj.dane.Waypoint) 
            items.elementAt(
                  itemList.getSelectedIndex());
        } else 
        {
          // Sorted mode maps the row through sortOrder: with sortOrder 1, 2, 0, row 0 picks item
          // 1.
          point  = (gpsj.dane.Waypoint) 
            items.elementAt(((Integer)sortOrder.
                  elementAt(itemList.getSelectedIndex()))
                  .intValue()); 
        }
        
        deviceConfig.setPosition(point.latitude,
            point.longitude); 
        
        if (ScreenHost.midlet.getListMode() == 0)
        {
          // In both modes the stored selection is the data index, never the displayed row number.
          ScreenHost.midlet.setSelectedWaypoint(itemList.getSelectedIndex()); // zapamietaj wybrany indeks
        } else 
        {
          ScreenHost.midlet.setSelectedWaypoint((
                ((Integer)sortOrder.
                elementAt(itemList.getSelectedIndex()))
                .intValue())); 
        }
        ScreenHost.goBack();
      }
    } else if (c == trackCommand) 
    {
      // The "none" row clears the selected track with -1.
      if (trackList.getSelectedIndex() == 0) 
      {
        deviceConfig.selectTrack(-1);
      } else 
      {
        if (ScreenHost.midlet.getListMode() == 0)
        {
          // Unsorted rows are shifted by the none row: row 3 selects track 2.
          deviceConfig.selectTrack(
              (trackList.getSelectedIndex()-1));
        } else 
        {
          // Sorted rows are shifted by one and then mapped: with sortOrder 1, 2, 0, row 1 selects
          // track 1.
          deviceConfig.selectTrack
              (((Integer)sortOrder.
                elementAt(trackList.
                  getSelectedIndex()-1))
                  .intValue());
        }
      }
      
      ScreenHost.goBack();
    } else if (c == backCommand) 
    {
      // Back from the track list reshows the actions menu through showMenu.
      showMenu();
    }
  }
  //----------------------------------------------------------------------------
  // dodaj punkt
  //----------------------------------------------------------------------------
  public final void addWaypoint()
  {
    // addWaypoint returns null on success, the string 0 when the point was not added, or other
    // error text; null is tested first, so equals only runs on a returned string.
    String result = deviceConfig.addWaypoint();
      
    if (result == null)
    {
      // Messages exist only for modes 0 and 1; any other mode shows nothing, both on success and
      // on the 0 result.
      if (deviceConfig.getMode() == 0)
      {
        ScreenHost.midlet.showAlert(ScreenHost.midlet.texts.operationSucceeded, 
            ScreenHost.midlet.texts.activeWaypointAdded,2,deviceConfig);
      } else if (deviceConfig.getMode() == 1)
      {
        ScreenHost.midlet.showAlert
            (ScreenHost.midlet.texts.operationSucceeded, 
            ScreenHost.midlet.texts.selectedWaypointAdded,2,deviceConfig);
      }
    } else if (result.equals("0"))
    {
      if (deviceConfig.getMode() == 0)
      {
        ScreenHost.midlet.showAlert
            (ScreenHost.midlet.texts.errorTitle, 
            ScreenHost.midlet.texts.activeWaypointNotAdded,1,deviceConfig);
      } else if (deviceConfig.getMode() == 1)
      {
        ScreenHost.midlet.showAlert
            (ScreenHost.midlet.texts.errorTitle, 
            ScreenHost.midlet.texts.selectedWaypointNotAdded,1,deviceConfig);
      }
    } else {
      // Any other returned text is appended below the saving-failed message.
      ScreenHost.midlet.showAlert
          (ScreenHost.midlet.texts.errorTitle,
          ScreenHost.midlet.texts.savingDataFailed + "\n" + result,1,deviceConfig);
    }
    
  }
}
