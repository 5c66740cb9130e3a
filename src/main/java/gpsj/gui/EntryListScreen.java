/*
 * Drives the track-entry screens: a list of stored entries in stored or case-insensitively sorted
 * order followed by four fixed rows, a per-entry menu, an info form, an edit form and a
 * list-options form. commandAction dispatches on the command object it receives, and every server
 * exchange is handed to run() on a new thread, chosen by the action code (11 send, 13 fetch list,
 * 14 fetch chosen item, 15 send to a named target). currentIndex holds the store index of the open
 * entry, and currentEntry caches its loaded copy; the cache is cleared whenever another entry is
 * opened. requestId is bumped by each run() and by cancel, so an outdated thread finds a changed
 * value and drops its result.
 */
package gpsj.gui;

import gpsj.GPSMIDlet;
import gpsj.dane.Entry;
import gpsj.dane.EntryStore;
import gpsj.dane.NamedItem;
import gpsj.dane.NumberFormat;
import gpsj.dane.Protocol;
import gpsj.dane.ResponseDecoder;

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

/** Lista wpisów - obsługa ekranów z listą wpisów.
 * - 'list' czyli lista wpisów (w oryginalnej kolejności lub posortowana),
 * - 'menu' operacji na wpisie lub 'editForm' - ekran edycji
 * Te obiekty są tworzone i uruchamiane (setCurrent) tak jak są potrzebne. */
public final class EntryListScreen extends BaseScreen implements Runnable {

/** Lista wpisów */
    private EntryStore store = null;
/** Indeks aktualnie otwartego wpisu */
    private int currentIndex;
/** Aktualnie zdekodowany wpis */
    private Entry currentEntry = null;

//Ekran edycji
    private Form editForm = null;
    /**
     * Save button of the edit form; its handler writes both fields back into the cached entry and
     * stores it.
     */
    private Command saveCommand = null;
    private TextField nameField = null, descriptionField = null;

//Ekrany wybory i parametrów listy
    private Form optionsForm = null;
    /**
     * Rebuilt each time the options form is opened, so they always start from the store's current
     * values.
     */
    private TextField intervalField = null;
    private ChoiceGroup altitudeChoice = null, timeChoice = null;
    /**
     * Although labelled and typed as a back command, this is the button whose handler validates
     * and saves the list options.
     */
    private Command applyCommand = null;

/** Obsługa żądań */
    private Thread workerThread;

/** Tworzy menu listy wpisów */
    public EntryListScreen(GPSMIDlet midlet, EntryStore store,
                            String host, String user, String password, String device) {
        // The connection parameters kept here are passed unchanged to every Protocol.request call
        // in run().
        super(midlet);
        this.store = store;
        this.host = host;
        this.user = user;
        this.password = password;
        this.device = device;
        buildForm();
    }

    /**
     * Builds the edit form once. Its fields are refilled from the loaded entry each time it is
     * opened.
     */
    private void buildForm() {
        super.setHeader(midlet.texts.tracksTitle, midlet.texts.trackLabel, midlet.texts.trackActions);

//Formularz edycji wpisu
        editForm = new Form(midlet.texts.trackLabel);
        saveCommand = new Command(midlet.texts.saveAction, Command.OK, 1);
        // The name is limited to 50 characters and the description (next line) to 250.
        nameField = new TextField(midlet.texts.nameLabel + ": ", "", 50, TextField.ANY);
        descriptionField = new TextField(midlet.texts.descriptionLabel + ": ", "", 250, TextField.ANY);
        editForm.append(nameField);
        editForm.append(descriptionField);
        editForm.addCommand(saveCommand);
        editForm.addCommand(backCommand);
    }

    public final void showEntry() {
        // The title comes from the store's name list, so the entry itself need not be loaded yet;
        // currentIndex must be a valid store index.
        menu.setTitle(((NamedItem)store.entries.elementAt(currentIndex)).name);
        super.showEntry();
    }

/** Odświeża listę z bazy danych i o wstawia na koniec listy komendy */
    public final void refreshList() {
        // Rebuilds all rows from scratch, so the list always mirrors the current store contents
        // and mode.
        list.deleteAll();

        // In mode 0 the row number equals the store index, so indexMap is neither built nor read.
        if (midlet.getListMode() == 0) { //Lista w oryginalnej kolejności (indeksy takie same)
            for (int i = 0; i < store.entries.size(); i++) {
                String name;
                if ((name = ((NamedItem)store.entries.elementAt(i)).name).length() == 0) {
                    // An entry with an empty name still gets a row, so row numbers keep matching
                    // store indices.
                    list.append(" ", null); //Pusta linia może zepsuć listę
                } else {
                    list.append(name, null);
                }
            }
        } else { //Lista po sortowaniu
            Vector names = new Vector();
            // Maps each displayed row to its store index, kept in step with names by inserting
            // both at the same position.
            this.indexMap = new Vector();

            for (int i = 0; i < store.entries.size(); i++) {
                // Insertion sort: pos counts the already placed names whose uppercase form is not
                // greater, so equal names keep their stored order. Example with "b", "A", "a": "b"
                // goes to 0; "A" stops at "B" giving ["A","b"]; "a" passes "A" and stops at "B",
                // giving ["A","a","b"] and indexMap [1,2,0].
                int pos = 0; //Na koniec
                String name, name0;
                name0 = ((NamedItem)store.entries.elementAt(i)).name;
                for (int j = 0; j < names.size(); j++) { //Indeks - pierwszy większy
                    name = (String)names.elementAt(j);
                    if (name.toUpperCase().compareTo(name0.toUpperCase()) > 0) break;
                    pos++;
                }
// Dodanie w posortowanej kolejności
                names.insertElementAt(name0, pos);
                // new Integer is needed because a Vector holds only objects; commandAction unboxes
                // it with intValue.
                indexMap.insertElementAt(new Integer(i), pos);
            }

// Lista nazw do lista 'ekran.list'
            for (int i = 0; i < names.size(); i++) {
                String name = (String)names.elementAt(i);
                if (name.length() == 0) {
                    list.append(" ", null); //Pusta linia może zepsuć listę
                } else {
                    list.append(name, null);
                }
            }
        }
        // The four fixed rows sit at indices size, size+1, size+2 and size+3 of the entry count;
        // commandAction finds them by that offset, so their order must not change.
        list.append(midlet.texts.separator, null);
        list.append(midlet.texts.importFromPortal, null); //Wybierz i pobierz z serwera
        list.append(midlet.texts.tracksSettingsTitle, null); //Ustawienia listy
        list.append(midlet.texts.separator, null);
    }

/** Reakcja na przyciski - obsługa wymiany między ekranami */
    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) { //<Powrót>
            // Dropping the cached entry makes the next open load fresh data.
            midlet.returnToMenu();
            currentEntry = null;
            return;
        }
        
//Tryb podglądu Listy (sortowanej lub z oryginalną kolejnością)
        if (c == openCommand) {
            // Rows below the entry count are entries; any higher row is one of the fixed rows.
            if (this.list.getSelectedIndex() < store.entries.size()) {
                if (midlet.getListMode() == 0) {
                    currentIndex = this.list.getSelectedIndex();
                } else {
                    // In sorted mode the row is translated through indexMap, built by the latest
                    // refreshList.
                    currentIndex = ((Integer)indexMap.elementAt(this.list.getSelectedIndex())).intValue();
                }
                // Clears the cache so menu actions load the newly chosen entry rather than the
                // previous one.
                currentEntry = null;
                showEntry();
                return;
            }

            // Offset from the first fixed row after the separator. With 5 entries the import row
            // is 6, so 6-5-1 = 0; the settings row gives 1, and the separators give -1 and 2,
            // which match no case and do nothing.
            switch (this.list.getSelectedIndex() - store.entries.size() - 1) {
//Pobierz z serwera listę wpisów do wybrania
                case 0: if (midlet.needsSetup(1)) {
                            // When needsSetup(1) is true, screen 3 is shown instead and no request
                            // starts.
                            midlet.showScreen(3); //Powiadomienie
                            break;
                        }
                        // The action code is set before the thread starts, because run() reads it
                        // on that thread.
                        action = 13;
                        workerThread = new Thread(this);
                        workerThread.start();
                        break;
//Ekran opcji listy
                case 1: //Zbuduj ekran wyboru i uruchom na nim
                        // The form is built anew on each opening and shows the stored interval and
                        // the two flags.
                        optionsForm = new Form(midlet.texts.tracksSettingsTitle);
                        // Numeric field of at most three digits, prefilled with the stored interval.
                        this.intervalField = new TextField(midlet.texts.waypointIntervalHint + ": ",
                                                        store.getInterval() + "", 3, TextField.NUMERIC);
                        // Index 0 is yes and index 1 is no; the apply handler reads the selections
                        // by that same order.
                        String[] choices = {midlet.texts.yesAction, midlet.texts.noAction};
                        altitudeChoice = new ChoiceGroup(midlet.texts.saveAltitude + ": ", Choice.EXCLUSIVE, choices, null);
                        if (store.savesAltitude()) altitudeChoice.setSelectedIndex(0, true);
                        else altitudeChoice.setSelectedIndex(1, true);
                        timeChoice = new ChoiceGroup(midlet.texts.saveTimestamp + ": ", Choice.EXCLUSIVE, choices, null);
                        if (store.savesTime()) timeChoice.setSelectedIndex(0, true);
                        else timeChoice.setSelectedIndex(1, true);

                        applyCommand = new Command(midlet.texts.backAction, Command.BACK, 2);
                        optionsForm.addCommand(applyCommand);

                        optionsForm.append(intervalField);
                        optionsForm.append(altitudeChoice);
                        optionsForm.append(timeChoice);
                        // A fixed warning item is shown below the options.
                        optionsForm.append(new StringItem(midlet.texts.warningTitle + "!!! \n", midlet.texts.restartNotice));
                        this.optionsForm.setCommandListener(this);
                        Display.getDisplay(midlet).setCurrent(this.optionsForm);
                        break;
            }
            return;
        }

        if (c == selectCommand) {
            Form form; //Okno informacji
            switch (menu.getSelectedIndex()) {
//Opis wpisu
                case 0:
                        // Loaded lazily on first use. A failed load leaves currentEntry null, so
                        // the check below reports it and returns.
                        if (currentEntry == null) {
                            try {
                                currentEntry = store.load(currentIndex);
                            } catch (Exception e) {
                                showError(midlet.texts.operationFailed, e);
                            }
                        }
                        if (currentEntry == null) {
                            showError(midlet.texts.readingData + "\n" + midlet.texts.operationFailed, null);
                            return;
                        }
                        String s;
                        
                        form = new Form(midlet.texts.trackLabel);
// Nazwa
                        if ((s = currentEntry.name).length() == 0) s = " ";
                        form.append(new StringItem(midlet.texts.nameLabel+":\n", s +"\n"));
// Opis
                        if ((s = currentEntry.description).length() == 0) s = " ";
                        form.append(new StringItem(midlet.texts.descriptionLabel+":\n", s +"\n"));

// Długość
                        float km = currentEntry.distance();
                        if (midlet.getUnit() == 0) {
                            km = NumberFormat.round(km, 3);
                            s = km + " km";
                        } else if (midlet.getUnit() == 1) {
                            km = NumberFormat.round(km / 1.609344f, 3);
                            s = km + " mi";
                        }
                        form.append(new StringItem(midlet.texts.lengthLabel+":\n", s +"\n"));

// Liczba punktów
                        s = currentEntry.size()+"";
                        form.append(new StringItem(midlet.texts.pointCountLabel+":\n", s +"\n"));

// Wysokość
                        if (!currentEntry.hasAltitude()) {
                            s = midlet.texts.noAction;
                        } else {
                            s = midlet.texts.yesAction;
                        }
                        form.append(new StringItem(midlet.texts.altitudeIncluded+":\n", s +"\n"));

// Czas
                        if (!currentEntry.hasTime()) {
                            s = midlet.texts.noAction;
                        } else {
                            s = midlet.texts.yesAction;
                        }
                        form.append(new StringItem(midlet.texts.timestampIncluded+":\n", s +"\n"));

// Rozpoczęty
                        if (currentEntry.getStarted() == 0) s = "---";
                        else s = new Date(currentEntry.getStarted()).toString();
                        // A zero start time is shown as ---; otherwise the value is passed to Date
                        // as milliseconds and printed with Date.toString(). The save time below
                        // follows the same rule.
                        form.append(new StringItem(midlet.texts.startedLabel+":\n", s +"\n"));

// Zapisany
                        if (currentEntry.getSaved() == 0) s = "---";
                        else s = new Date(currentEntry.getSaved()).toString();
                        form.append(new StringItem(midlet.texts.recordedTimeLabel+":\n", s +"\n"));

// Interwał
                        if (currentEntry.getInterval() == 0) s = "---";
                        else s = currentEntry.getInterval() + "";
                        // A zero interval is shown as --- as well.
                        form.append(new StringItem(midlet.texts.waypointInterval+":\n", s +"\n"));

                        form.addCommand(this.backCommand);
                        // This listener's back handling returns to the entry menu via showEntry.
                        form.setCommandListener(this);
                        Display.getDisplay(midlet).setCurrent(form);
                        break;

//Edycja nazwy opisu
                case 1: if (currentEntry == null) {
                            try {
                                // Same lazy load as the info case, so the edit form never opens
                                // without a loaded entry.
                                currentEntry = store.load(currentIndex);
                            } catch (Exception e) {
                                showError(midlet.texts.operationFailed, e);
                            }
                        }
                        if (currentEntry == null) {
                            showError(midlet.texts.readingData + "\n" + midlet.texts.operationFailed, null);
                            return;
                        }
                        nameField.setString(currentEntry.name);
                        descriptionField.setString(currentEntry.description);
                        // The listener is set on each opening, so save and back on this form reach
                        // this class.
                        editForm.setCommandListener(this);
                        Display.getDisplay(midlet).setCurrent(editForm);
                        break;

//Usuń wpis
                case 2: if (currentIndex < 0) {
                            break; //Nie wybrano wpisu
                        }
                        // A confirmation is asked only when the entry is not the selected track.
                        // Deleting the selected one just shows an alert over the menu.
                        if (midlet.getSelectedTrack() != currentIndex) {
                            String name = ((NamedItem)store.entries.elementAt(currentIndex)).name;
                            confirmDelete(name);
                        } else {
                            // The alert is shown over the entry menu, and nothing is deleted.
                            midlet.showAlert(midlet.texts.errorTitle, midlet.texts.trackInUseMessage, 1, menu);
                        }
                        break;

//Wyślij wpis na serwer
                case 3: if (currentIndex < 0) {
                            break; //Nie wybrano wpisu
                        }
                        // The same setup check as the import row, done before any network thread
                        // starts.
                        if (midlet.needsSetup(1)) {
                            midlet.showScreen(3); //Powiadomienie
                            break;
                        }
                        // Action 11 sends the open entry to the server with no extra target text.
                        action = 11;
                        this.workerThread = new Thread(this);
                        workerThread.start();
                        break;

//Wyślij do
                case 4: showSendForm();
                        break;
            }
            return;
        }

//Powrót z listy wyników lub anulowanie żądania
        if ((c == toListCommand) || (c == cancelCommand))
        {
            // Bumping requestId makes a running thread's saved id stale, so its later checks
            // return without showing a result.
            if (c == cancelCommand) requestId++;
            reload();
            return;
        }

//Zapis nowej nazwy
        if ((c == saveCommand) && (currentEntry != null)) {
            // The cached entry is changed first; store.update returns null on success or an error
            // text otherwise.
            currentEntry.name = nameField.getString();
            currentEntry.description = descriptionField.getString();
            String err;
            // On failure the alert is shown and the edit form stays the current screen context.
            if ((err = store.update(currentIndex, currentEntry)) != null) {
                midlet.showAlert(midlet.texts.errorTitle, midlet.texts.savingDataFailed + "\n"+
                                                       midlet.texts.errorTitle + " " +err, 1, null);
                return;
            }
            showEntry();
            return;
        }

//Kasowanie wpisu
        if (c == deleteCommand) {
            String err;
            // store.delete returns null on success or an error text, which is shown over the list.
            if ((err = store.delete(currentIndex)) != null) {
                midlet.showAlert(midlet.texts.errorTitle, midlet.texts.operationFailed + "\n"+
                                                       midlet.texts.errorTitle + " " + err, 1, list);
                return;
            }

// Przesunięcie indeksu wybranego wpisu za skasowanym
            int i = midlet.getSelectedTrack();
            if (currentIndex < i) {
                midlet.setSelectedTrack(i-1);
                try {
                    midlet.setCurrentEntry(store.load(i-1));
                } catch (Exception e) {
                    midlet.setCurrentEntry(null);
                }
            }

            reload();
            return;
        }

//Pobieranie wybranego wpisu z serwera
        if (c == pickCommand) {
            // The row number in the server's list is sent as text by action 14.
            selectedResult = resultList.getSelectedIndex();
            action = 14;
            this.workerThread = new Thread(this);
            workerThread.start();
            return;
        }
        
 //Wysyłanie wpisu do serwera
        if (c == sendCommand) {
            // Removing the button keeps it from being pressed again on this form while the request
            // runs.
            sendForm.removeCommand(sendCommand);
            action = 15;
            this.workerThread = new Thread(this);
            workerThread.start();
            return;
        }

//Ustawienie opcji wybory listy - zapis danych
        if (c == applyCommand) {
            try {
                // Non-numeric or empty text makes parseInt throw, which the catch below turns into
                // the invalid-value alert.
                int interval = Integer.parseInt(intervalField.getString());
                // The interval must be 1 to 120. Non-numeric text, an empty field and out-of-range
                // values all land in the catch below and show the invalid-value alert.
                if ((interval <= 0) || (interval > 120)) {
                    throw new Exception();
                }

                boolean withAltitude = false;
                // Selection 0 means yes, matching the order the choices were built in.
                if (altitudeChoice.getSelectedIndex() == 0) withAltitude = true;

                boolean withTime = false;
                if (timeChoice.getSelectedIndex() == 0) withTime = true;

                String err;
                // setParams returns null on success or an error text. On success the list is
                // reloaded.
                if ((err = store.setParams(interval, withAltitude, withTime)) != null) {
                    midlet.showAlert(midlet.texts.errorTitle, midlet.texts.savingDataFailed + "\n" +
                                                   err, 1, list);
                    return;
                }
                reload();
            } catch (Exception e) {
                midlet.showAlert(
                    midlet.texts.errorTitle,
                    midlet.texts.incorrectParameters,
                    1, list);
                return;
            }
            return;
        }

//Powrót do menu wpisu
        if ((c == returnCommand) || (c == backCommand)) {
            showEntry();
        }
    }

/** Wysyła żądanie do serwera w osobnym wątku i pokazuje wynik */
    public final void run() {
        // Each run takes a fresh id. Checks after each request, and the final catch, compare it
        // with requestId, so a cancelled or superseded run stays silent.
        this.requestId++;
        int myId = this.requestId;
        // Appended to the failure message: "01" means the error came before a reply was received,
        // "02" means it came while handling the reply.
        String stage = "01";
        try {
//Ekran oczekiwania
            Form waitForm = new Form(midlet.texts.pleaseWait+"..");
            waitForm.append(midlet.texts.pleaseWaitPortal+"..");
            waitForm.addCommand(cancelCommand);
            waitForm.setCommandListener(this);
            // The wait form's cancel button reaches commandAction, which bumps requestId and
            // reloads.
            Display.getDisplay(midlet).setCurrent(waitForm);

            byte[] reply = null;
            String text = null;
            if ((action == 11) || (action == 15)) { //Wysyłanie wpisu
                if (currentEntry == null) {
                    // Sending may start from the menu without the info screen, so the entry is
                    // loaded here if it is not cached.
                    currentEntry = store.load(currentIndex);
                }
                if (action == 11) {
                    // Request type 0 carries no target text; type 7 below carries the text typed
                    // into inputField.
                    reply = Protocol.request((byte) 0, host, user, password, device, null,
                                                            currentEntry.encode());
                } else if (action == 15) {
                    reply = Protocol.request((byte) 7, host, user, password, device, inputField.getString(),
                                                            currentEntry.encode());
                }
                if (this.requestId != myId) { //Anulowane !!!
                    return;
                }

                stage = "02";
                // The reply is turned into text with the platform default encoding, and an "OK"
                // prefix means success.
                if ((text = new String(reply)).startsWith("OK")) {
                    showMessage(midlet.texts.operationSucceeded, midlet.texts.exportSuccessful, 2);
                    return;
                }
                // The detail is taken from index 5, past the four-character prefix and one more
                // character, e.g. "ERR: bad login" gives ": bad login".
                if (text.startsWith("ERR:") && text.length() > 5) {
// Dlaczego serwer zgłosił problem
                    text = ": "+text.substring(5, text.length());
                    showError(midlet.texts.operationFailed + text, null);
                    return;
                }
                // A warning reply still counts as a successful export, and its text is appended to
                // the success message.
                if (text.startsWith("WAR:") && text.length() > 5) {
//Ostrzeżenie
                    text = text.substring(5, text.length());
                    showMessage(midlet.texts.warningTitle, midlet.texts.exportSuccessful+"\n\n"+text, 3);
                    return;
                }
//Nieznane zgłoszenie
                showError(midlet.texts.operationFailed + text, null);
                return;
            }

            // Action 12 leaves only the wait screen shown.
            if (action == 12) { //Brak akcji
                return;
            }

            if (action == 13) { //Pobierz listę wpisów z serwera
                reply = Protocol.request((byte) 2, host, user, password, device, null,
                                                     null);
                if (this.requestId != myId) { //Anulowane !!!
                    return;
                }

                stage = "02";
                // The decoded reply is a failure when it starts with "ERR", with the detail again
                // taken from index 5.
                if ((text = ResponseDecoder.decode(reply)).startsWith("ERR")) {
                    String detail = "";
                    if (text.length() > 5) {
                        detail = ": "+text.substring(5, text.length());
                    }
                    showError(midlet.texts.operationFailed + detail, null);
                    return;
                }
                //Podziel na pozycje listy po 50 znaków
                String[] names = new String[text.length() / 50];
                // The reply is read as fixed 50-character records, and a trailing partial record
                // is dropped. Example: 120 characters give two names from 0-50 and 50-100, and the
                // last 20 are ignored; trim removes the padding.
                for (int i = 0; i < text.length() / 50; i++) {
                    names[i] = text.substring(i*50, (i+1)*50).trim();
                }
                resultList = new List(midlet.texts.importFromPortal,
                                Choice.IMPLICIT, names, null);
                this.resultList.addCommand(this.pickCommand);
                this.resultList.addCommand(this.toListCommand);
                // Making pickCommand the select command lets choosing a row trigger the download
                // directly.
                this.resultList.setSelectCommand(this.pickCommand);
                this.resultList.setCommandListener(this);
                Display.getDisplay(midlet).setCurrent(this.resultList);
                return;
            }

            if (action == 14) { //Pobierz wybrany wpis
                // Request type 1 names the chosen item by its row number in the server list, sent
                // as text.
                reply = Protocol.request((byte) 1, host, user, password, device,
                                        selectedResult+"", null);
                if (this.requestId != myId) { //Anulowane !!!
                    return;
                }
                stage = "02";
                try {
                    // Parsing the reply as an entry; any failure is sorted out in the catch below.
                    Entry received = new Entry(reply, false);
                    String err;
                    if ((err = store.add(received)) != null) {
                        showError(midlet.texts.operationFailed + "\n" + err , null);
                        return;
                    }
                    // The list is rebuilt so the added entry appears, before the success message.
                    refreshList();
                    showMessage(midlet.texts.operationSucceeded, midlet.texts.importSuccessful, 2);
                    return;
                } catch (Exception x) {
//Komunikat zaczynający się od "ERR" oznacza zapewne błąd.
                    if (reply.length <= 3) {
                        // A reply of three bytes or fewer is rethrown before bytes 0 to 2 are
                        // compared below.
                        throw x;
                    }
                    byte[] bs = "ERR".getBytes();
                    // Only a reply starting with the bytes "ERR" is reported here. Any other
                    // unparsable reply goes to the outer handler.
                    if ((reply[0] == bs[0]) && (reply[1] == bs[1]) && (reply[2] == bs[2])) {
                        String errorText = ResponseDecoder.decode(reply);
                        String detail = "";
                        if (errorText.length() > 5) {
                            detail = ": "+errorText.substring(5, errorText.length());
                        }
                        showError(midlet.texts.operationFailed + detail, null);
                    }
                    else {
                        throw x;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Failures of a run that was cancelled or superseded are not shown.
            if (this.requestId == myId) {
                showError(midlet.texts.operationFailed + " " + stage, e);
            }
            return;
        }
    }
}
