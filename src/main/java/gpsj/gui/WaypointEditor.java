/*
 * Shows the stored waypoints as a list and lets the user view, add, edit and delete them, and
 * exchange them with a remote portal. commandAction dispatches every command: list rows lead to an
 * entry menu, a shared form serves both adding and editing, and saveEntry parses that form with
 * parseCoordinate before writing through midlet.saveWaypoints. Each change to entries is undone in
 * memory when saving fails. Transfers set the inherited action code and start a thread whose run
 * reads it, and requestId lets a cancelled or superseded run discard its result.
 */
package gpsj.gui;

import gpsj.GPSMIDlet;
import gpsj.dane.EntryList;
import gpsj.dane.NumberFormat;
import gpsj.dane.Protocol;
import gpsj.dane.ResponseDecoder;
import gpsj.dane.Waypoint;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

//=================================================================
public final class WaypointEditor extends BaseScreen
 implements Runnable
{
 /**
  * The waypoint list shared with the midlet; each add, edit, delete or import here is followed by
  * midlet.saveWaypoints and reversed if that reports an error.
  */
 private EntryList       entries           = null; 
 /**
  * Index into entries, not the list row, of the waypoint being viewed; showEntry, the detail view,
  * editing, deleting and exporting all read it.
  */
 private int             currentPosition;
 /**
  * One form is reused for adding and editing; which command pair is attached decides which save
  * branch in commandAction runs.
  */
 private Form            form              = null;
 private TextField       name              = null;
 private TextField       latitude          = null;
 private TextField       longitude         = null;
 private TextField       height            = null;
 private TextField       description       = null;
 private ChoiceGroup     visible           = null;
 /**
  * Edit and new commands carry the same labels but are separate objects, so commandAction tells
  * the form's mode apart by identity.
  */
 private Command         editCancelCommand = null;
 private Command         newCancelCommand  = null;
 private Command         editSaveCommand   = null;
 private Command         newSaveCommand    = null;
 /**
  * The latest transfer worker; it is replaced on every start and earlier threads are neither
  * joined nor stopped.
  */
 private Thread          thread;

 //================================================================
 public WaypointEditor(GPSMIDlet midlet, EntryList entries,
                       String server, String device, String user, String pass)
 {
  super(midlet);
  this.entries = entries;
  // host, device, user and password are the inherited fields that run passes to every
  // Protocol.request call.
  this.host = server;
  this.device = device;
  this.user = user;
  this.password = pass;

  //---------------------------------------------------------------
  setHeader(midlet.texts.waypointsTitle, midlet.texts.waypointLabel, midlet.texts.waypointActions);
  editCancelCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
  newCancelCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
  editSaveCommand = new Command(midlet.texts.okAction, Command.OK, 1);
  newSaveCommand = new Command(midlet.texts.okAction, Command.OK, 1);
  form = new Form(midlet.texts.waypointLabel);
  name = new TextField(midlet.texts.nameLabel + ": ", "", 30, TextField.ANY);
  // Latitude and longitude accept any text because parseCoordinate takes hemisphere letters and
  // space-separated parts, while altitude is limited to a decimal number.
  latitude = new TextField(midlet.texts.latitudeLabel + ": ", "", 20, TextField.ANY);
  longitude = new TextField(midlet.texts.longitudeLabel + ": ", "", 20, TextField.ANY);
  height = new TextField(midlet.texts.altitudeLabel + ": ", "", 20, TextField.DECIMAL);
  description = new TextField(midlet.texts.descriptionLabel + ": ", "", 250, TextField.ANY);
  visible = new ChoiceGroup(midlet.texts.showOnMap + ": ", Choice.EXCLUSIVE,
   new String[] { midlet.texts.yesAction, midlet.texts.noAction }, null);
  // Append order fixes the on-screen order, so description appears right after name and before the
  // coordinates.
  form.append(name);
  form.append(description);
  form.append(latitude);
  form.append(longitude);
  form.append(height);
  form.append(visible);
 }

 //================================================================
 public final void showEntry()
 {
  // currentPosition must already hold a valid index into entries before this is called.
  menu.setTitle(((Waypoint)(entries.elementAt(currentPosition))).name);
  super.showEntry();
 }

 //================================================================
 public final void commandAction(Command command, Displayable display)
 {
  if (command == exitCommand)
  {
   midlet.returnToMenu();
   return;
  }

  //----------------------------------------------------------------
  if (command == openCommand)
  {
   // Rows below entries.size() are waypoints; the remaining rows are the four trailing items that
   // refreshList appends.
   if (list.getSelectedIndex() < entries.size())
   {
    if (midlet.getListMode() == 0)
    {
     currentPosition = list.getSelectedIndex();
    }
    else
    {
     // In sorted mode the list row differs from the entry index, so it is mapped through
     // indexMap, which refreshList builds.
     currentPosition = ((Integer)
      (indexMap.elementAt(list.getSelectedIndex()))).intValue();
    }
    showEntry();
   }
   else
   {
    // entries are followed by a separator, then the download and new items
    switch (list.getSelectedIndex() - entries.size() - 1)
    {
     case 0:
      // When the midlet reports that setup is needed, screen 3 is shown instead of starting the
      // download.
      if (midlet.needsSetup(1))
      {
       midlet.showScreen(3);
      }
      else
      {
       // Action 13 makes run fetch the list of remote waypoint names.
       action = 13;
       thread = new Thread(this);
       thread.start();
      }
      break;
     // With 4 entries, row 6 gives 6 - 4 - 1 = 1 and lands here; row 4, the separator, gives -1
     // and row 7 gives 2, both of which reach default and do nothing.
     case 1:
      // Fields are cleared so the new form starts empty, with show-on-map preset to the first
      // choice, yes.
      name.setString("");
      latitude.setString("");
      longitude.setString("");
      visible.setSelectedIndex(0, true);
      height.setString("");
      description.setString("");
      form.addCommand(newCancelCommand);
      form.addCommand(newSaveCommand);
      form.setCommandListener(this);
      // The case has no break and runs on into default, which only breaks.
      Display.getDisplay(midlet).setCurrent(form);
     default: break;
    }
   }
  }
  
  //----------------------------------------------------------------
  else if (command == toListCommand || command == cancelCommand)
  {
   // cancelCommand sits on the status form that run shows during a transfer.
   if (command == cancelCommand)
   {
    // Bumping requestId makes any running transfer thread see a count different from its
    // snapshot, so it drops its result instead of replacing the screen.
    requestId++;
   }
   reload();
  }

  //----------------------------------------------------------------
  else if (command == selectCommand)
  {
   switch (menu.getSelectedIndex())
   {
    // The detail view is a fresh read-only form built on each request; an empty name or
    // description is shown as a single space.
    case 0:
    {
     Waypoint waypoint = (Waypoint)(entries.elementAt(currentPosition));
     String value;
     Form form = new Form(midlet.texts.waypointLabel);
     value = waypoint.name;
     if (value.length() == 0)
     {
      value = " ";
     }
     form.append(new StringItem(midlet.texts.nameLabel + ":\n", value + "\n"));
     value = waypoint.description;
     if (value.length() == 0)
     {
      value = " ";
     }
     form.append(new StringItem(midlet.texts.descriptionLabel + ":\n", value + "\n"));
     // formatCoordinate works on the absolute value, so the hemisphere letter taken from the sign
     // is the only place the sign appears; each coordinate is listed in all three notations.
     if (waypoint.latitude >= 0)
     {
      value = "N ";
     }
     else
     {
      value = "S ";
     }
     value += "= " + formatCoordinate(waypoint.latitude, 3, true) + "\n";
     value += "   = " + formatCoordinate(waypoint.latitude, 2, true) + "\n";
     value += "   = " + formatCoordinate(waypoint.latitude, 1, true);
     form.append(new StringItem(midlet.texts.latitudeLabel + ":\n", value + "\n"));
     if (waypoint.longitude >= 0)
     {
      value = "E ";
     }
     else
     {
      value = "W ";
     }
     value += "= " + formatCoordinate(waypoint.longitude, 3, true) + "\n";
     value += "   = " + formatCoordinate(waypoint.longitude, 2, true) + "\n";
     value += "   = " + formatCoordinate(waypoint.longitude, 1, true);
     form.append(new StringItem(midlet.texts.longitudeLabel + ":\n", value + "\n"));
     form.append(new StringItem(midlet.texts.altitudeLabel + ":\n",
      waypoint.height + " m" + "\n"));
     // A timestamp of 0 counts as having no recording time and is shown as "---".
     if (waypoint.getTimestamp() == 0)
     {
      value = "---";
     }
     else
     {
      value = new Date(waypoint.getTimestamp()).toString();
     }
     form.append(new StringItem(midlet.texts.recordedLabel + ":\n", value + "\n"));
     if (waypoint.visible)
     {
      value = midlet.texts.yesAction;
     }
     else
     {
      value = midlet.texts.noAction;
     }
     form.append(new StringItem(midlet.texts.showOnMap + ":\n", value + "\n"));
     // backCommand is handled with the cancel commands below, which return to the entry menu
     // through showEntry.
     form.addCommand(backCommand);
     form.setCommandListener(this);
     Display.getDisplay(midlet).setCurrent(form);
     break;
    }
    case 1:
    {
     Waypoint waypoint = (Waypoint)(entries.elementAt(currentPosition));
     // showCoordinates writes letter, degrees, minutes and seconds separated by spaces, which
     // parseCoordinate's three-space branch reads back when saved.
     name.setString(waypoint.name);
     showCoordinates(waypoint);
     if (waypoint.visible)
     {
      visible.setSelectedIndex(0, true);
     }
     else
     {
      visible.setSelectedIndex(1, true);
     }
     // The float is turned into text by string concatenation, for example 12.5 becomes "12.5".
     height.setString(waypoint.height + "");
     description.setString(waypoint.description);
     form.addCommand(editCancelCommand);
     form.addCommand(editSaveCommand);
     form.setCommandListener(this);
     Display.getDisplay(midlet).setCurrent(form);
     break;
    }
    case 2:
     // The entry whose position equals the selected waypoint may not be deleted; an error message
     // is shown instead.
     if (currentPosition == midlet.getSelectedWaypoint())
     {
      // The alert returns to the entry menu.
      midlet.showAlert(midlet.texts.errorTitle, 
       midlet.texts.waypointInUseMessage, 1, menu);
     }
     else
     {
      // The actual removal happens when deleteCommand arrives in the branch further down.
      confirmDelete(((Waypoint)(entries.elementAt(currentPosition))).name);
     }
     break;
    case 3:
     if (midlet.needsSetup(1))
     {
      midlet.showScreen(3);
     }
     else
     {
      // Action 11 makes run export the current waypoint.
      action = 11;
      thread = new Thread(this);
      thread.start();
     }
     break;
    case 4:
     // The send form's sendCommand later starts action 15, which also exports the waypoint but to
     // the recipient typed into the form.
     showSendForm();
     break;
    default: break;
   }
  }

  //----------------------------------------------------------------
  else if (command == newSaveCommand)
  {
   // The save commands are removed while saving; they come back only when the input fails to parse
   // (result 0), since a storage failure (result -1) already left an alert leading back to the
   // list.
   form.removeCommand(newCancelCommand);
   form.removeCommand(newSaveCommand);
   // saveEntry returns 1 when saved, 0 when the input could not be parsed or was out of range, and
   // -1 when storage failed and the change was rolled back.
   int result = saveEntry(true);
   if (result == 1)
   {
    reload();
   }
   else if (result == 0)
   {
    form.addCommand(newCancelCommand);
    form.addCommand(newSaveCommand);
    midlet.showAlert(midlet.texts.errorTitle,
     midlet.texts.pointNotAddedMessage, 1, null);
   }
  }

  //----------------------------------------------------------------
  else if (command == editSaveCommand)
  {
   form.removeCommand(editCancelCommand);
   form.removeCommand(editSaveCommand);
   int result = saveEntry(false);
   if (result == 1)
   {
    showEntry();
   }
   else if (result == 0)
   {
    form.addCommand(editCancelCommand);
    form.addCommand(editSaveCommand);
    midlet.showAlert(midlet.texts.errorTitle,
     midlet.texts.pointNotModifiedMessage, 1, null);
   }
  }

  //----------------------------------------------------------------
  else if (command == deleteCommand)
  {
   // The removed waypoint is kept so it can be put back if saving fails.
   Waypoint waypoint = (Waypoint)(entries.elementAt(currentPosition));
   // The entry is removed first so saveWaypoints sees the shortened list. On a storage problem it
   // goes back at the same position.
   entries.removeElementAt(currentPosition);
   String saveError = midlet.saveWaypoints();
   if (saveError == null)
   {
    // Example: with selected waypoint 5, deleting entry 2 shifts it to 4 so it still names the
    // same waypoint; deleting entry 7 leaves it at 5.
    int selectedIndex = midlet.getSelectedWaypoint();
    // The selected waypoint is lowered only when the removed position lay below it.
    if (currentPosition < selectedIndex)
    {
     midlet.setSelectedWaypoint(selectedIndex - 1);
    }
    reload();
   }
   else
   {
    entries.insertElementAt(waypoint, currentPosition);
    midlet.showAlert(midlet.texts.errorTitle,
     midlet.texts.savingDataFailed + "\n" + saveError, 1, list);
   }
  }

  //----------------------------------------------------------------
  else if (command == pickCommand)
  {
   // The picked row index is what action 14 sends to the server; it matches the position of the
   // name in the list that action 13 built.
   selectedResult = resultList.getSelectedIndex();
   action = 14;
   thread = new Thread(this);
   thread.start();
  }

  //----------------------------------------------------------------
  else if (command == sendCommand)
  {
   // Removing sendCommand stops a second send from starting while this one runs.
   sendForm.removeCommand(sendCommand);
   // Action 15 exports the current waypoint to the login entered in sendForm's inputField.
   action = 15;
   thread = new Thread(this);
   thread.start();
  }

  //----------------------------------------------------------------
  else if (command == editCancelCommand ||
           command == newCancelCommand  ||
           command == returnCommand      ||
           command == backCommand)
  {
   // Cancelling an edit returns to the entry menu, but cancelling a new entry goes back to the
   // list because there is no entry to show.
   if (command == editCancelCommand)
   {
    form.removeCommand(editCancelCommand);
    form.removeCommand(editSaveCommand);
   }
   else if (command == newCancelCommand)
   {
    form.removeCommand(newCancelCommand);
    form.removeCommand(newSaveCommand);
    reload();
    return;
   }
   showEntry();
  }
 }

 //================================================================
 public final void refreshList()
 {
  int loop;
  String value = null;

  //----------------------------------------------------------------
  list.deleteAll();
  if (midlet.getListMode() == 0)
  {
   // In unsorted mode row i is entry i, which commandAction relies on when it uses the selected
   // row directly; empty names become a single space.
   for (loop = 0; loop < entries.size(); loop++)
   {
    value = ((Waypoint)entries.elementAt(loop)).name;
    if (value.length() == 0)
    {
     list.append(" ", null);
    }
    else
    {
     list.append(value, null);
    }
   }
  }

  //----------------------------------------------------------------
  else
  {
   // This is an insertion sort by upper-cased name. A name goes before the first stored name that
   // compares greater, so equal names keep their original order. indexMap is kept parallel to
   // names so row i maps to entry index indexMap[i].
   int pos;
   Vector names = new Vector();
   indexMap = new Vector();
   for (loop = 0; loop < entries.size(); loop++)
   {
    // pos counts stored names that are not greater, so the new name lands after all equal ones;
    // the nested loops make this quadratic in the number of entries.
    pos = 0;
    String entryName = ((Waypoint)entries.elementAt(loop)).name;
    for (int loop2 = 0; loop2 < names.size(); loop2++)
    {
     value = (String)(names.elementAt(loop2));
     // Example: entries "beta", "Alpha", "alpha" give names [Alpha, alpha, beta] and indexMap [1,
     // 2, 0], since "ALPHA" is not greater than "ALPHA" and "BETA" is.
     if ((value.toUpperCase()).compareTo(entryName.toUpperCase()) > 0)
     {
      break;
     }
     pos++;
    }
    names.insertElementAt(entryName, pos);
    indexMap.insertElementAt(new Integer(loop), pos);
   }
   
   for (loop = 0; loop < names.size(); loop++)
   {
    value = (String)(names.elementAt(loop));
    if (value.length() == 0)
    {
     list.append(" ", null);
    }
    else
    {
     list.append(value, null);
    }
   }
  }

  //-----------------------------------------------------------------
  list.append(midlet.texts.separator, null);
  list.append(midlet.texts.importFromPortal, null);
  list.append(midlet.texts.addNew, null);
  list.append(midlet.texts.separator, null);
 }

 //=================================================================
 private void showCoordinates(Waypoint waypoint)
 {
  // The edit fields get the degrees, minutes and seconds form without symbols, with the sign
  // turned into a hemisphere letter.
  if (waypoint.latitude >= 0)
  {
   latitude.setString("N " + formatCoordinate(waypoint.latitude, 3, false));
  }
  else
  {
   latitude.setString("S " + formatCoordinate(waypoint.latitude, 3, false));
  }
  if (waypoint.longitude >= 0)
  {
   longitude.setString("E " + formatCoordinate(waypoint.longitude, 3, false));
  }
  else
  {
   longitude.setString("W " + formatCoordinate(waypoint.longitude, 3, false));
  }
 }

 //=================================================================
 // alternative 1: decimal degrees, 2: degrees and minutes,
 // 3: degrees, minutes and seconds
 public static String formatCoordinate(float value, int alternative,
                                        boolean info)
 {
  // Every branch works on Math.abs(value), so the returned text never carries a sign and callers
  // add the hemisphere letter.
  StringBuffer buffer = new StringBuffer();
  if (alternative == 1)
  {
   // With info the degree sign is appended; without it nothing is added, leaving a bare number.
   if (info)
   {
    buffer.append(NumberFormat.format(Math.abs(value), 5)).append("\u00B0");
   }
   else
   {
    buffer.append(NumberFormat.format(Math.abs(value), 5)).append("");
   }
   return new String(buffer);
  }
  else if (alternative == 2)
  {
   // Example: 52.5 gives 52 degrees and (0.5 * 60) = 30.0 minutes.
   int degrees = (int)Math.abs(value);
   float minutes = (Math.abs(value) - degrees) * 60.0f;
   if (info)
   {
    buffer.append(degrees).append("\u00B0")
     .append(NumberFormat.format(minutes, 3)).append("'");
   }
   else
   {
    buffer.append(degrees).append(" ")
     .append(NumberFormat.format(minutes, 3));
   }
   return new String(buffer);
  }
  else if (alternative == 3)
  {
   // Example: 52.2125 gives 52 degrees, 0.2125 * 60 = 12.75 so 12 whole minutes, and 0.75 * 60 =
   // about 45 seconds; float rounding can shift the last digits.
   int degrees = (int)Math.abs(value);
   int minutes = (int)((Math.abs(value) - degrees) * 60.0f);
   float seconds = ((Math.abs(value) - degrees) * 60.0f - minutes) * 60.0f;
   if (info)
   {
    buffer.append(degrees).append("\u00B0").append(minutes).append("'")
     .append(NumberFormat.format(seconds, 2)).append("\"");
   }
   else
   {
    buffer.append(degrees).append(" ").append(minutes).append(" ")
     .append(NumberFormat.format(seconds, 2));
   }
   return new String(buffer);
  }
  // Any alternative other than 1, 2 or 3 returns null.
  return null;
 }

 //=================================================================
 private int saveEntry(boolean newEntry)
 {
  try
  {
   // All fields are read and parsed before entries is touched, so a parse exception returns 0 with
   // the list unchanged.
   String nameText = name.getString();
   String latitudeText = latitude.getString();
   String longitudeText = longitude.getString();
   boolean visibleValue = visible.isSelected(0);
   float heightValue = 0;
   // An empty altitude is stored as 0.
   if (height.getString().length() > 0)
   {
    heightValue = Float.parseFloat(height.getString());
   }
   String descriptionText = description.getString();
   float latitudeValue = parseCoordinate(latitudeText, true);
   float longitudeValue = parseCoordinate(longitudeText, false);

   // A Waypoint built from the current entry is kept so the edit can be undone if saving fails.
   Waypoint waypointCopy = null;
   if (!newEntry)
   {
    waypointCopy = new Waypoint(
     (Waypoint)(entries.elementAt(currentPosition)));
   }

   if (newEntry)
   {
    // A new waypoint is appended at the end, which the rollback below relies on; no timestamp is
    // set here.
    Waypoint waypoint = new Waypoint();
    waypoint.name = nameText;
    waypoint.latitude = latitudeValue;
    waypoint.longitude = longitudeValue;
    waypoint.visible = visibleValue;
    waypoint.height = heightValue;
    waypoint.description = descriptionText;
    entries.addElement(waypoint);
   }
   else
   {
    // An edit changes the stored object in place instead of replacing it.
    Waypoint waypoint = (Waypoint)(entries.elementAt(currentPosition));
    waypoint.name = nameText;
    waypoint.latitude = latitudeValue;
    waypoint.longitude = longitudeValue;
    waypoint.visible = visibleValue;
    waypoint.height = heightValue;
    waypoint.description = descriptionText;
   }

   String saveError = midlet.saveWaypoints();
   if (saveError == null)
   {
    return 1;
   }
   else
   {
    if (newEntry)
    {
     // The new entry was appended last, so removing the last element undoes exactly that addition.
     entries.removeElementAt(entries.size() - 1);
    }
    else
    {
     // The edited object is replaced by the copy taken before the changes.
     entries.setElementAt(waypointCopy, currentPosition);
    }
    midlet.showAlert(midlet.texts.errorTitle,
     midlet.texts.savingDataFailed + "\n" + saveError, 1, list);
    return -1;
   }
  }
  catch (Exception e)
  {
   return 0;
  }
 }

 //================================================================
 // Accepts degrees, degrees and minutes, or degrees, minutes and
 // seconds separated by spaces, optionally led by a hemisphere letter.
 private static float parseCoordinate(String coordinate, boolean latitude)
  throws Exception
 {
  float result = 0;
  float tempValue = 0;
  //---------------------------------------------------------------
  int space = 0;
  int lastSpace = 0;
  int spaceCount = 0;
  int indexPos = -1;
  int indexPos2 = 0;
  boolean finished = false;
  while (finished != true)
  {
   indexPos =  coordinate.indexOf(" ", lastSpace + 1);
   if (indexPos == -1)
   {
    finished = true;
   }
   else
   {
    lastSpace = indexPos;
    spaceCount++;
   }
  }

  //---------------------------------------------------------------
  if (spaceCount == 0 && coordinate.length() > 0)
  {
   result = Float.parseFloat(coordinate);
  }

  //---------------------------------------------------------------
  else if (spaceCount == 1)
  {
   space = coordinate.indexOf(" ", 0);
   String part1 = coordinate.substring(0, space);
   String part2 = coordinate.substring(space + 1, coordinate.length());
   if (part1.length() > 0 && part2.length() > 0)
   {
    if (latitude == true)
    {
     if (part1.equalsIgnoreCase("N")) // northern hemisphere
     {
      result = Float.parseFloat(part2);
      if (result < 0) throw new Exception();
     }
     else if (part1.equalsIgnoreCase("S")) // southern hemisphere
     {
      result = Float.parseFloat(part2);
      if (result < 0) throw new Exception();
      result = 0 - result;
     }
     else
     {
      float intPart1 = Float.parseFloat(part1);
      tempValue = Float.parseFloat(part2);
      if (tempValue < 0) throw new Exception();
      // The sign of the degrees also applies to the minutes, so "-12 30" gives -12.5.
      if (intPart1 > 0)
      {
       result = intPart1 + tempValue / 60.0f;
      }
      else if (intPart1 < 0)
      {
       result = intPart1 - tempValue / 60.0f;
      }
      else
      {
       // "-0 30" parses the degrees as -0.0, which is neither above nor below 0, so the leading
       // minus decides and the result is -0.5.
       if (part1.startsWith("-"))
       {
        result = intPart1 - tempValue / 60.0f;
       }
       else
       {
        result = intPart1 + tempValue / 60.0f;
       }
      }
     }
    }
    else
    {
     if (part1.equalsIgnoreCase("E")) // eastern hemisphere
     {
      result = Float.parseFloat(part2);
      if (result < 0) throw new Exception();
     }
     else if (part1.equalsIgnoreCase("W")) // western hemisphere
     {
      result = Float.parseFloat(part2);
      if (result < 0) throw new Exception();
      result = 0 - result;
     }
     else
     {
      float intPart1 = Float.parseFloat(part1);
      tempValue = Float.parseFloat(part2);
      if (tempValue < 0) throw new Exception();
      if (intPart1 > 0)
      {
       result = intPart1 + tempValue / 60.0f;
      }
      else if (intPart1 < 0)
      {
       result = intPart1 - tempValue / 60.0f;
      }
      else
      {
       if (part1.startsWith("-"))
       {
        result = intPart1 - tempValue / 60.0f;
       }
       else
       {
        result = intPart1 + tempValue / 60.0f;
       }
      }
     }
    }
   }
   else
   {
    throw new Exception();
   }
  }

  //---------------------------------------------------------------
  else if (spaceCount == 2)
  {
   space = coordinate.indexOf(" ", 0);
   String part1 = coordinate.substring(0, space);
   indexPos2 = space;
   space = coordinate.indexOf(" ", space + 1);
   String part2 = coordinate.substring(indexPos2 + 1, space);
   indexPos2 = space;
   String part3 = coordinate.substring(indexPos2 + 1, coordinate.length());
   // An empty part, as from two adjacent spaces, makes the input invalid.
   if (part1.length() > 0 && part2.length() > 0 && part3.length() > 0)
   {
    if (latitude == true)
    {
     if (part1.equalsIgnoreCase("N")) // northern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue2 < 0 || tempValue < 0) throw new Exception();
      result = tempValue2 + tempValue / 60.0f;
     }
     else if (part1.equalsIgnoreCase("S")) // southern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue2 < 0 || tempValue < 0) throw new Exception();
      tempValue2 = tempValue2 + tempValue / 60.0f;
      result = 0 - tempValue2;
     }
     else
     {
      float tempValue2 = Float.parseFloat(part1);
      float tempValue3 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue3 < 0 || tempValue < 0) throw new Exception();
      if (tempValue2 > 0)
      {
       result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
      }
      else if (tempValue2 < 0)
      {
       result = tempValue2 - tempValue3 / 60.0f - tempValue / 3600.0f;
      }
      else
      {
       if (part1.startsWith("-"))
       {
        result = tempValue2 - tempValue3 / 60.0f - tempValue / 3600.0f;
       }
       else
       {
        result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
       }
      }
     }
    }
    else
    {
     if (part1.equalsIgnoreCase("E")) // eastern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue2 < 0 || tempValue < 0) throw new Exception();
      result = tempValue2 + tempValue / 60.0f;
     }
     else if (part1.equalsIgnoreCase("W")) // western hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue2 < 0 || tempValue < 0) throw new Exception();
      tempValue2 = tempValue2 + tempValue / 60.0f;
      result = 0 - tempValue2;
     }
     else
     {
      float tempValue2 = Float.parseFloat(part1);
      float tempValue3 = Float.parseFloat(part2);
      tempValue = Float.parseFloat(part3);
      if (tempValue3 < 0 || tempValue < 0) throw new Exception();
      if (tempValue2 > 0)
      {
       result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
      }
      else if (tempValue2 < 0)
      {
       result = tempValue2 - tempValue3 / 60.0f - tempValue / 3600.0f;
      }
      else
      {
       if (part1.startsWith("-"))
       {
        result = tempValue2 - tempValue3 / 60.0f - tempValue / 3600.0f;
       }
       else
       {
        result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
       }
      }
     }
    }
   }
   else
   {
    throw new Exception();
   }
  }

  //---------------------------------------------------------------
  else if (spaceCount == 3)
  {
   space = coordinate.indexOf(" ", 0);
   String part1 = coordinate.substring(0, space);
   indexPos2 = space;
   space = coordinate.indexOf(" ", space + 1);
   String part2 = coordinate.substring(indexPos2 + 1, space);
   indexPos2 = space;
   space = coordinate.indexOf(" ", space + 1);
   String part3 = coordinate.substring(indexPos2 + 1, space);
   indexPos2 = space;
   String part4 = coordinate.substring(indexPos2 + 1, coordinate.length());
   if (part1.length() > 0 && part2.length() > 0 &&
       part3.length() > 0 && part4.length() > 0)
   {
    if (latitude == true)
    {
     if (part1.equalsIgnoreCase("N")) // northern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      float tempValue3 = Float.parseFloat(part3);
      tempValue = Float.parseFloat(part4);
      if (tempValue2 < 0 || tempValue3 < 0 || tempValue < 0) throw new Exception();
      result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
     }
     else if (part1.equalsIgnoreCase("S")) // southern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      float tempValue3 = Float.parseFloat(part3);
      tempValue = Float.parseFloat(part4);
      if (tempValue2 < 0 || tempValue3 < 0 || tempValue < 0) throw new Exception();
      tempValue2 = (tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f);
      result = 0 - tempValue2;
     }
     else
     {
      throw new Exception();
     }
    }
    else
    {
     if (part1.equalsIgnoreCase("E")) // eastern hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      float tempValue3 = Float.parseFloat(part3);
      tempValue = Float.parseFloat(part4);
      if (tempValue2 < 0 || tempValue3 < 0 || tempValue < 0) throw new Exception();
      result = tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f;
     }
     else if (part1.equalsIgnoreCase("W")) // western hemisphere
     {
      float tempValue2 = Float.parseFloat(part2);
      float tempValue3 = Float.parseFloat(part3);
      tempValue = Float.parseFloat(part4);
      if (tempValue2 < 0 || tempValue3 < 0 || tempValue < 0) throw new Exception();
      tempValue2 = (tempValue2 + tempValue3 / 60.0f + tempValue / 3600.0f);
      result = 0 - tempValue2;
     }
     else
     {
      throw new Exception();
     }
    }
   }
   else
   {
    throw new Exception();
   }
  }

  //---------------------------------------------------------------
  else
  {
   // Four or more spaces, or an empty string, are rejected.
   throw new Exception();
  }

  //---------------------------------------------------------------
  if (latitude == true)
  {
   if (result < -90 || result > 90)
   {
    throw new Exception();
   }
  }
  else
  {
   if (result < -180 || result > 180)
   {
    throw new Exception();
   }
  }

  return result;
 }

 //=================================================================
 public final void run()
 {
  // stage is "01" until a response arrives and "02" afterwards. It tags the generic error so the
  // failing stage shows.
  String stage = "01";
  String resultMessage = null;
  // Each run takes a new id; a later run or cancelCommand changes requestId, so this run sees a
  // mismatch after its blocking request and exits without touching the screen.
  requestId++;
  int myId = requestId;

  //---------------------------------------------------------------
  try
  {
   // The status form with cancelCommand stays shown until a result screen replaces it.
   Form statusForm = new Form(midlet.texts.pleaseWait + "..");
   statusForm.append(midlet.texts.pleaseWaitPortal + "..");
   statusForm.addCommand(cancelCommand);
   statusForm.setCommandListener(this);
   Display.getDisplay(midlet).setCurrent(statusForm);

   //---------------------------------------------------------------
   byte[] response = null;
   resultMessage = null;
   if (action == 11 || action == 15)
   {
    // Actions 11 and 15 both send the current waypoint. 15 also passes the recipient login typed into
    // sendForm.
    Waypoint waypoint = (Waypoint)(entries.elementAt(currentPosition));
    if (action == 11)
    {
     response = Protocol.request(
      (byte) 3, host, user, password, device, null,
      waypoint.toBytes());
    }
    else if (action == 15)
    {
     response = Protocol.request(
      (byte) 8, host, user, password, device,
      inputField.getString(), waypoint.toBytes());
    }

    // Checked right after the blocking request, so a cancelled transfer drops its response.
    if (requestId != myId)
    {
     return;
    }

    //--------------------------------------------------------------
    stage = "02";
    // The response is read as text in the platform default encoding.
    resultMessage = new String(response);
    if (resultMessage.startsWith("OK"))
    {
     showMessage(midlet.texts.operationSucceeded, 
      midlet.texts.exportSuccessful, 2);
    }
    else if (resultMessage.startsWith("ERR:") && resultMessage.length() > 5)
    {
     resultMessage = resultMessage.substring(5, resultMessage.length());
     resultMessage = ": " + resultMessage;
     showError(midlet.texts.operationFailed + resultMessage, null);
    }
    else if (resultMessage.startsWith("WAR:") && resultMessage.length() > 5)
    {
     resultMessage = resultMessage.substring(5, resultMessage.length());
     showMessage(midlet.texts.warningTitle, 
      midlet.texts.exportSuccessful + "\n" + "\n" + resultMessage, 3);
    }
    else
    {
     // Any other reply, including "ERR:" with nothing after it, is shown whole after the failure
     // text.
     showError(midlet.texts.operationFailed + resultMessage, null);
    }
   }

   //---------------------------------------------------------------
   else if (action == 12)
   {
    // Action 12 returns right after the status form is shown, without sending a request.
    return;
   }

   //---------------------------------------------------------------
   else if (action == 13)
   {
    response = Protocol.request(
     (byte) 5, host, user, password, device, null, null);

    if (requestId != myId)
    {
     return;
    }

    //--------------------------------------------------------------
    stage = "02";
    resultMessage = ResponseDecoder.decode(response);
    if (resultMessage.startsWith("ERR"))
    {
     String info = "";
     // Only text after the fifth character is shown, so a short "ERR" reply shows just the generic
     // failure text.
     if (resultMessage.length() > 5)
     {
      info = ": " + resultMessage.substring(5, resultMessage.length());
     }
     showError(midlet.texts.operationFailed + info, null);
    }
    else
    {
     // the response holds one 50 character field per remote entry
     String names[] = new String[resultMessage.length() / 50];
     // Example: 150 characters give 3 names; a trailing part shorter than 50 is left out by the
     // integer division, and each name is trimmed.
     for (int i = 0; i < resultMessage.length() / 50; 
      i++)
     {
      names[i] = resultMessage.substring(
       i * 50, (i + 1) * 50).trim();
     }
     resultList = new List(midlet.texts.importFromPortal, List.IMPLICIT, names, null);
     resultList.addCommand(pickCommand);
     resultList.addCommand(toListCommand);
     // Making pickCommand the select command lets choosing a row start action 14.
     resultList.setSelectCommand(pickCommand);
     resultList.setCommandListener(this);
     Display.getDisplay(midlet).setCurrent(resultList);
    }
   }
   
   //---------------------------------------------------------------
   else if (action == 14)
   {
    // The chosen row index is sent as a decimal string.
    response = Protocol.request(
     (byte) 4, host, user, password, device,
     selectedResult + "", null);

    if (requestId != myId)
    {
     return;
    }

    //--------------------------------------------------------------
    stage = "02";
    try
    {
     // A response that cannot be built into a Waypoint throws here and is handled by the inner
     // catch.
     Waypoint waypoint = new Waypoint(response, false);
     entries.addElement(waypoint);
     
     String saveError = midlet.saveWaypoints();
     if (saveError != null)
     {
      // The import was appended last, so removing the last element undoes it.
      entries.removeElementAt(entries.size() - 1);

      showError(
       midlet.texts.operationFailed + "\n" +
       saveError, null);
     }
     else
     {
      // The list is rebuilt now so it includes the imported waypoint when the user returns to it.
      refreshList();
      showMessage(midlet.texts.operationSucceeded, 
       midlet.texts.importSuccessful, 2);
     }
    }
    catch (Exception exception2)
    {
     // A response that does not parse as a waypoint is checked for an "ERR" prefix and shown as a
     // server error. Any other response is rethrown to the outer handler.
     if (response.length > 3)
     {
      // Only the first three bytes are compared with "ERR"; the length check before it ensures
      // those indexes exist.
      byte[] err = "ERR".getBytes();
      if (response[0] == err[0] && response[1] == err[1] && 
          response[2] == err[2])
      {
       resultMessage = ResponseDecoder.decode(response);
       String info = "";
       if (resultMessage.length() > 5)
       {
        info = ": " + resultMessage.substring(5, resultMessage.length());
       }
       showError(midlet.texts.operationFailed + info, null);
      }
      else
      {
       throw(exception2);
      }
     }
     else
     {
      throw(exception2);
     }
    }
   }
  }
  catch (Exception exception)
  {
   // A superseded or cancelled run exits silently even on error.
   if (requestId != myId)
   {
    return;
   }
   // The stage code tells whether the failure came before or after the response arrived.
   showError(midlet.texts.operationFailed + " " + stage, exception);
  }
 }
}
//=================================================================
