package gpsj.gui;

import gpsj.GPSMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Ekran listy wpisow: 'list' wpisow, 'menu' operacji na wpisie, potwierdzenie usuniecia,
 * formularz "wyslij do", komunikaty i licznik zadan do Portalu.
 */
public abstract class BaseScreen implements CommandListener
{
  protected GPSMIDlet midlet;
  protected List list = null;
  protected List menu = null;
  protected List resultList = null;
  protected Form sendForm = null;
  protected TextField inputField = null;
  protected String host, user, password, device;
  /** Numer ostatniego zadania; watek ze starszym numerem porzuca odpowiedz */
  protected int requestId = 0;
  /** Zadanie watku: 11 eksport, 13 lista z Portalu, 14 pobranie, 15 wyslanie do loginu */
  protected int action = 0;
  protected int selectedResult = 0;
  /** Indeksy wpisow dla wierszy listy posortowanej */
  protected Vector indexMap = new Vector();
  protected Command exitCommand, openCommand, selectCommand, backCommand, returnCommand,
      toListCommand, cancelCommand, deleteCommand, pickCommand, sendCommand;

  public BaseScreen(GPSMIDlet midlet)
  {
    this.midlet = midlet;
    exitCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    openCommand = new Command(midlet.texts.selectAction, Command.ITEM, 1);
    selectCommand = new Command(midlet.texts.selectAction, Command.ITEM, 1);
    backCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    returnCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    toListCommand = new Command(midlet.texts.backAction, Command.BACK, 1);
    cancelCommand = new Command(midlet.texts.backAction, Command.STOP, 1);
    deleteCommand = new Command(midlet.texts.yesAction, Command.OK, 1);
    pickCommand = new Command(midlet.texts.importAction, Command.ITEM, 1);
    sendCommand = new Command(midlet.texts.sendAction, Command.OK, 1);
  }

  /** Lista wpisow (tytul title) i menu operacji actions (tytul subtitle) */
  protected void setHeader(String title, String subtitle, String[] actions)
  {
    list = new List(title, List.IMPLICIT);
    list.addCommand(exitCommand);
    list.setSelectCommand(openCommand);
    list.setCommandListener(this);
    menu = new List(subtitle, List.IMPLICIT, actions, null);
    menu.addCommand(toListCommand);
    menu.setSelectCommand(selectCommand);
    menu.setCommandListener(this);
  }

  /** Wypelnia liste wpisow */
  public abstract void refreshList();

  /** Pokazuje liste wpisow od nowa */
  public void reload()
  {
    refreshList();
    Display.getDisplay(midlet).setCurrent(list);
  }

  /** Pokazuje menu operacji na wpisie */
  public void showEntry()
  {
    Display.getDisplay(midlet).setCurrent(menu);
  }

  protected void showError(String text, Exception e)
  {
    midlet.showAlert(midlet.texts.errorTitle, e == null ? text : text + "\n" + e, 1, list);
  }

  protected void showMessage(String title, String text, int type)
  {
    midlet.showAlert(title, text, type, list);
  }

  /** Pytanie o usuniecie wpisu name: deleteCommand usuwa, returnCommand wraca do menu */
  protected void confirmDelete(String name)
  {
    Form form = new Form(midlet.texts.removeAction);
    form.append(new StringItem(midlet.texts.confirmQuestion + "\n", name));
    form.addCommand(deleteCommand);
    form.addCommand(returnCommand);
    form.setCommandListener(this);
    Display.getDisplay(midlet).setCurrent(form);
  }

  /** Formularz "wyslij do": login odbiorcy, sendCommand wysyla */
  protected void showSendForm()
  {
    sendForm = new Form(midlet.texts.sendTo);
    inputField = new TextField(midlet.texts.enterRecipientLogin + ": ", "", 50, TextField.ANY);
    sendForm.append(inputField);
    sendForm.addCommand(sendCommand);
    sendForm.addCommand(returnCommand);
    sendForm.setCommandListener(this);
    Display.getDisplay(midlet).setCurrent(sendForm);
  }
}
