package gpsj.gui;

import gpsj.dane.EntryList;
import gpsj.dane.NamedItem;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

/**
 * Menu otwierane z innego ekranu i wybor punktu z listy items. W trybie sortowanym sortOrder
 * podaje indeks w items dla kazdego wiersza listy punktow.
 */
public abstract class ListScreen implements CommandListener
{
  protected EntryList items;
  protected List menu = null;
  protected List itemList = null;
  protected Vector sortOrder = new Vector();
  protected Command exitCommand, okCommand, selectCommand, backCommand;

  public ListScreen(ScreenHost midlet, EntryList items)
  {
    this.items = items;
    exitCommand = new Command(ScreenHost.midlet.texts.backAction, Command.BACK, 1);
    okCommand = new Command(ScreenHost.midlet.texts.okAction, Command.OK, 1);
    selectCommand = new Command(ScreenHost.midlet.texts.selectAction, Command.ITEM, 1);
    backCommand = new Command(ScreenHost.midlet.texts.backAction, Command.BACK, 1);
  }

  /** Menu z wierszami rows; bez wierszy (rows == null) wiersze dopisuje podklasa, a OK zatwierdza */
  protected void buildMenu(String title, String[] rows)
  {
    menu = new List(title, List.IMPLICIT);
    menu.addCommand(okCommand);
    if (rows == null)
    {
      menu.setSelectCommand(selectCommand);
    } else
    {
      for (int i = 0; i < rows.length; i++) menu.append(rows[i], null);
      menu.setSelectCommand(okCommand);
      menu.addCommand(exitCommand);
    }
    menu.setCommandListener(this);
  }

  public void showMenu()
  {
    Display.getDisplay(ScreenHost.midlet).setCurrent(menu);
  }

  /** Lista punktow (z wierszem "brak" na poczatku, gdy withNone); wybor wywoluje command */
  protected void showItems(Command command, boolean withNone)
  {
    itemList = new List(ScreenHost.midlet.texts.selectWaypointTitle, List.IMPLICIT);
    if (withNone) itemList.append(ScreenHost.midlet.texts.noneItem, null);
    sortOrder = new Vector();
    for (int i = 0; i < items.size(); i++)
    {
      String name = ((NamedItem)items.elementAt(i)).name;
      int pos = i;
      if (ScreenHost.midlet.getListMode() == 1)
      {
        // wstawienie przed pierwsza wieksza nazwe (bez wielkosci liter)
        for (pos = 0; pos < sortOrder.size(); pos++)
        {
          String other = ((NamedItem)items.elementAt(((Integer)sortOrder.elementAt(pos)).intValue())).name;
          if (other.toUpperCase().compareTo(name.toUpperCase()) > 0) break;
        }
      }
      sortOrder.insertElementAt(new Integer(i), pos);
      itemList.insert(pos + (withNone ? 1 : 0), name.length() == 0 ? " " : name, null);
    }
    itemList.addCommand(command);
    itemList.addCommand(backCommand);
    itemList.setSelectCommand(command);
    itemList.setCommandListener(this);
    Display.getDisplay(ScreenHost.midlet).setCurrent(itemList);
  }
}
