package gpsj.gui;

import gpsj.Config;
import gpsj.dane.EntryList;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** Lista ekranów dla ustawień opcji */
public final class OptionsScreen extends ListScreen {

/** Pamiętane wartości opcji */
    private Config config = null;


//Ekran edycji pola opcji (czyli 'setting')
    private Form itemForm = null; //Ekran edycji
    private ChoiceGroup valueChoice = null;
    private int itemIndex = 0; //Aktualnie otwarta pozycja

    private Command applyCommand = null;
    private Command waypointCommand = null;


/** Tworzy ekran opcji */
    public OptionsScreen(ScreenHost h, Config config, EntryList list) {
        super(h, list);
        this.config = config;
        initCommands();
    }

    private void initCommands() {
        super.buildMenu(ScreenHost.midlet.texts.optionsTitle, null);
        // Created once and run directly from the selection branch to open the entry selector.
        waypointCommand = new Command(ScreenHost.midlet.texts.okAction, Command.OK, 1);
    }

    public final void showMenu() {
        fillItems();
        super.showMenu();
    }

/** Dane (w kolejności pozycji menu aktualny profil) */
    private void fillItems() {
        menu.deleteAll();
        //Sześć wartości opcji aktualnego profilu
        for (int i = 0; i < 6; i++) {
            // List positions 0 to 5 hold the six option values of the selected profile. Position 6
            // holds the entry-selection item, and commandAction relies on this layout.
            menu.append((i+1) + "> " + config.formatValue(config.values[config.selectedProfile][i]), null);
        }
        menu.append(ScreenHost.midlet.texts.selectWaypoint, null);
    }

/** Uruchom ekran edycji wybranej opcji */
    private void openItemEditor(int i) {
      int n = 0;
      itemIndex = i;
      applyCommand = new Command(ScreenHost.midlet.texts.okAction, Command.OK, 1);
      itemForm = new Form("");
      valueChoice = new ChoiceGroup(ScreenHost.midlet.texts.optionsTitle, Choice.EXCLUSIVE);
      for (int j = 0; j < config.items.length; j++) {
        valueChoice.append(ScreenHost.midlet.texts.infoFieldNamesSorted[j], null);
        // Preselects the value whose parsed form equals the stored one. If none matches, the first
        // value stays selected. infoFieldNamesSorted must have at least config.items.length elements.
        if (config.values[config.selectedProfile][itemIndex].equals
              (config.parseValue(ScreenHost.midlet.texts.infoFieldNamesSorted[j]))) n = j;
      }
      valueChoice.setSelectedIndex(n, true);

      itemForm.append(valueChoice);
      itemForm.addCommand(applyCommand);
      itemForm.addCommand(backCommand);
      itemForm.setCommandListener(this);
      Display.getDisplay(ScreenHost.midlet).setCurrent(itemForm);
    }

/** Reakcja na przyciski - obsługa wymiany między ekranami */
    public final void commandAction(Command c, Displayable d) {
//Zapisz ustawienie
        if (c == okCommand) {
            String err;
            // If applying fails the screen stays open, so the edited values are not lost.
            if ((err = ScreenHost.midlet.saveInfoConfig(config.serialize())) != null) {
                ScreenHost.midlet.showAlert(ScreenHost.midlet.texts.errorTitle, ScreenHost.midlet.texts.savingDataFailed+
                                                "\n"+err, 1, config);
                return;
            }
            ScreenHost.goBack();
            return;
        }

//Otwarcie edytora selektora lub jego zawartości
        if (c == selectCommand) {
            if (menu.getSelectedIndex() < 6) {
                openItemEditor(menu.getSelectedIndex());
            }
            if (menu.getSelectedIndex() == 6) {
                showItems(waypointCommand, true);
            }
            return;
        }

//Zatwierdzenie ustawień 'pozycji' ekranu opcji
        if (c == applyCommand) {
            // Only the in-memory profile changes here. It is written out when okCommand serializes
            // the whole config.
            config.values[config.selectedProfile][itemIndex] =
              config.parseValue(ScreenHost.midlet.texts.infoFieldNamesSorted[valueChoice.getSelectedIndex()]);
            showMenu();
            return;
        }

//Wybór wpisu z selektora (pierwsza pozycja - brak wpisu)
        if (c == waypointCommand) {
            // Selector position 0 means no entry and maps to -1. The other positions are shifted
            // by one, and in sorted mode they are translated through sortOrder to store indices.
            if (itemList.getSelectedIndex() == 0) {
                ScreenHost.midlet.setSelectedWaypoint(-1); //Default
            } else if (ScreenHost.midlet.getListMode() == 0) {
                ScreenHost.midlet.setSelectedWaypoint(itemList.getSelectedIndex() - 1);
            } else {
                ScreenHost.midlet.setSelectedWaypoint(((Integer)sortOrder.elementAt(itemList.getSelectedIndex()-1)).intValue());
            }
            showMenu();
            return;
        }

        if (c == backCommand) {
            showMenu();
            return;
        }
    }
}
