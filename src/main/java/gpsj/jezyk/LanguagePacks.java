/*
 * Builds the English and the Polish LanguagePack. Each static method allocates a fresh pack and
 * fresh arrays, then assigns every text field by field. Nothing is cached, so packs from separate
 * calls share no arrays. A few messages are composed from fields set earlier in the same method,
 * which fixes the order of those assignments. The two methods keep every array the same length
 * with the same meaning at each index, so an index stored while one language is active still
 * selects the matching entry after switching.
 */
package gpsj.jezyk;

/**
 * Klasa tworząca pakiety językowe (angielski i polski)
 */
public final class LanguagePacks
{
    /**
     * Utworzenie angielskiego pakietu językowego
     * @return pakiet angielski
     */
    public static LanguagePack createEnglishLanguagePack()
    {
        // Sixteen field names whose order defines the index of each field; the Polish list uses
        // the same order by meaning, so index 4 is ELEVATION here and WYSOKOŚĆ there.
        final String[] infoFieldNames =
            {"ACCURACY", "BEARING", "COMPASS",
            "DIST TO NEXT", "ELEVATION",
            "HEADING", "HEADING (DGR)",
            "LOCATION DM", "LOCATION DMS", "LOCATION UTM",
            "POINTER", "SATS", "SPEED",
            "TIME UTC", "WAYPOINT", "<NONE>"};
        // For English the alphabetical order coincides with the declaration order, so both arrays
        // hold equal contents, but they are distinct objects. "<NONE>" is kept last, rather than
        // first where code-point order would put it because '<' precedes 'A'.
        final String[] infoFieldNamesSorted =
            {"ACCURACY", "BEARING", "COMPASS",
            "DIST TO NEXT", "ELEVATION",
            "HEADING", "HEADING (DGR)",
            "LOCATION DM", "LOCATION DMS", "LOCATION UTM",
            "POINTER", "SATS", "SPEED",
            "TIME UTC", "WAYPOINT", "<NONE>"};
        // Six actions; index 2 saves the track and index 5 opens map management in both languages.
        final String[] mainActions =
            {"Add waypoint", "Go to waypoint", "Save track",
            "Select track", "Clear active track", "Manage maps"};
        final String[] settingsMenuItems =
            {"Download", "Go to waypoint", "Settings"};
        final String[] selectedData =
            {"GPS", "Map center"};
        // A new, empty pack on each call; everything below fills it, and the caller becomes its
        // only holder once it is returned.
        final LanguagePack pack = new LanguagePack();

        pack.deviceTitle = "GPS device";
        pack.menuTitle = "Menu";
        // Eight menu entries; the Polish pack uses the same order, so index 6 (about) and index 7
        // (close) line up across languages.
        pack.mainMenuItems = new String[] {"GPS information", "Compass", "Map", "Waypoints", "Tracks", "Setup", "About GPS/J", "Close"};
        pack.importFromPortal = "Import from Portal";
        pack.nameLabel = "Name";
        pack.descriptionLabel = "Description";
        pack.waypointsTitle = "Waypoints";
        pack.addNew = "Add new";
        // Five waypoint actions, with track actions below using the same positions except index 1.
        pack.waypointActions = new String[] {"Details", "Edit", "Delete", "Export to Portal", "Send to ..."};
        pack.waypointLabel = "Waypoint";
        pack.latitudeLabel = "Latitude";
        pack.longitudeLabel = "Longitude";
        pack.altitudeLabel = "Altitude";
        pack.recordedLabel = "Recorded";
        pack.showOnMap = "Show on map";
        // Must be assigned before the next two lines read it. Had they run first, Java string
        // concatenation with a null field would produce "null.\nPoint not added!" instead of
        // "Incorrect parameters.\nPoint not added!".
        pack.incorrectParameters = "Incorrect parameters";
        pack.pointNotAddedMessage = pack.incorrectParameters + ".\nPoint not added!";
        pack.pointNotModifiedMessage = pack.incorrectParameters + ".\nPoint not modified!";
        pack.waypointInUseMessage = "Waypoint in use can't be canceled.\nChange selected waypoint.";
        pack.tracksTitle = "Tracks";
        pack.settingsTitle = "Settings";
        // Same length as waypointActions; index 1 renames the track instead of editing it.
        pack.trackActions = new String[] {"Details", "Change name/description", "Delete", "Export to Portal", "Send to ..."};
        pack.trackLabel = "Track";
        pack.lengthLabel = "Length";
        pack.pointCountLabel = "Number of points";
        pack.altitudeIncluded = "Altitude included";
        pack.timestampIncluded = "Timestamp included";
        pack.startedLabel = "Started";
        pack.recordedTimeLabel = "Recorded";
        pack.waypointInterval = "Waypoint interval [s]";
        pack.tracksSettingsTitle = "Tracks settings";
        // The 1-120 range is only text shown to the user; no limit is applied here.
        pack.waypointIntervalHint = "Waypoint interval 1-120 [s]";
        pack.saveAltitude = "Save altitude";
        pack.saveTimestamp = "Save timestamp";
        pack.restartNotice = "Restart application or clear active track to make the changes applicable!";
        pack.selectWaypoint = "Select waypoint";
        pack.selectTrack = "Select track";
        pack.sendTo = "Send to ...";
        pack.enterRecipientLogin = "Enter recipient login";
        pack.setupTitle = "Setup";
        // Eleven setup entries; the Polish array lists the same settings at the same indexes.
        pack.setupItems = new String[] {"Select GPS receiver", "Connect/Disconnect", "Autostart", "Autosave", "Unit of length", "Portal profile", "Night mode", "Device backlight", "No GPS signal background", "Sort lists lexicographically", "SE anti-screensaver"};
        pack.selectReceiverPrompt = "Select GPS receiver:";
        pack.searchingInProgress = "Searching in progress...";
        pack.connectingStatus = "Connecting";
        pack.disconnectingStatus = "Disconnecting";
        pack.disconnectedStatus = "Disconnected";
        pack.closingStatus = "Closing";
        pack.closeConfirmQuestion = "Are you sure you want to close?";
        pack.saveTrackQuestion = "Do you want to save active track?";
        pack.autostartLabel = "Autostart";
        // Three modes matching, in order, the first three main menu entries.
        pack.autostartModes = new String[] {"GPS information", "Compass", "Map"};
        pack.selectAutostartPrompt = "Select autostart mode: ";
        pack.autosaveLabel = "Autosave";
        pack.trackAutosavePrompt = "Track autosave: ";
        // Index 0 disables saving, index 1 asks on exit, and index 2 saves on exit.
        pack.autosaveModes = new String[] {"No autosave", "Ask on exit", "Save on exit"};
        pack.unitOfLength = "Unit of length";
        // Two units: kilometre at index 0, statute mile at index 1.
        pack.lengthUnits = new String[] {"kilometre", "statute mile"};
        pack.selectUnitPrompt = "Select unit:";
        pack.portalProfile = "Portal profile";
        pack.loginLabel = "Login";
        pack.passwordLabel = "Password";
        pack.removeAction = "Remove";
        pack.confirmQuestion = "Are you sure?";
        pack.menuCommand = "Menu";
        pack.okAction = "OK";
        pack.backAction = "Back";
        pack.optionsAction = "Options";
        pack.saveAction = "Save";
        pack.selectAction = "Select";
        pack.connectAction = "Connect";
        pack.yesAction = "Yes";
        pack.noAction = "No";
        pack.downloadAction = "Download";
        pack.activateAction = "Activate";
        pack.removeCommand = "Remove";
        pack.searchAction = "Search";
        pack.importAction = "Import";
        pack.goToAction = "Go to";
        pack.exitAction = "Exit";
        pack.sendAction = "Send";
        pack.errorTitle = "Error";
        pack.bluetoothErrorTitle = "Bluetooth error";
        pack.bluetoothTitle = "Bluetooth";
        pack.okCommand = "OK";
        pack.warningTitle = "Warning";
        pack.separator = "----------";
        pack.pleaseWait = "Please wait.";
        // Uses pleaseWait from the line above, giving "Please wait.\nConnecting to ". The trailing
        // space separates any name concatenated afterwards.
        pack.pleaseWaitConnecting = pack.pleaseWait + "\nConnecting to ";
        pack.pleaseWaitDisconnecting = pack.pleaseWait + "\nDisconnecting to ";
        pack.disconnectedSuccess = "Disconnected successfuly.";
        pack.noReceiverSelected = "No selected GPS receiver!";
        pack.connectionNotCompleted = "Current connection not completed!";
        pack.cannotConnectTo = "Can't connect to ";
        pack.bluetoothCannotStart = "Bluetooth cannot start!";
        pack.bluetoothSearchError = "Bluetooth searching error!";
        pack.noBluetoothDevices = "No Bluetooth devices available.";
        pack.bluetoothSearchCompleted = "Bluetooth searching completed.";
        pack.savingDataFailed = "Saving data failed!";
        pack.operationSucceeded = "Operation succeeded!";
        pack.operationFailed = "Operation failed!";
        final String exportedData = pack.pleaseWait + "\nCreating output data...";
        pack.exportSuccessful = "Export successful!";
        final String importedData = pack.pleaseWait + "\nReading data...";
        pack.importSuccessful = "Import successful!";
        pack.outOfMemory = "Out of memory";
        pack.notEnoughMemory = "Not enough memory";
        // Second level of composition, pleaseWait then pleaseWaitConnecting then this, yielding
        // "Please wait.\nConnecting to Portal". Both earlier fields must already be set.
        pack.pleaseWaitPortal = pack.pleaseWaitConnecting + "Portal";
        pack.optionsTitle = "Options";
        pack.selectWaypointTitle = "Select waypoint";
        pack.noneItem = "--- none ---";
        // The local arrays built at the top are stored by reference, not copied, so changing the
        // array changes the pack.
        pack.infoFieldNames = infoFieldNames;
        pack.infoFieldNamesSorted = infoFieldNamesSorted;
        pack.mainActions = mainActions;
        pack.selectTrackTitle = "Select track";
        // Marker items shown in lists use the same dashed style as noneItem.
        pack.activeItem = "--- active ---";
        pack.activeWaypointAdded = "Active waypoint added.";
        pack.activeWaypointNotAdded = "Active waypoint not added!";
        pack.selectedWaypointAdded = "Selected waypoint added.";
        pack.selectedWaypointNotAdded = "Selected waypoint not added!";
        pack.activeTrackSaved = "Active track saved.";
        pack.noCurrentTrack = "There is no current track!";
        pack.trackInUseMessage = "Track in use can't be canceled.\nChange selected track.";
        pack.manageMaps = "Manage maps";
        // Five map actions in the same order as the Polish array.
        pack.mapActions = new String[] {"Download", "Activate", "Remove", "Remove all", "Search POI"};
        pack.statusLabel = "Status";
        pack.downloadTitle = "Download";
        pack.enterActivationKey = "Enter activation key";
        pack.loadingStatus = "Loading";
        pack.activateTitle = "Activate";
        pack.searchTitle = "Search";
        pack.enterPoiName = "Enter POI name";
        pack.searchResults = "Search results";
        pack.readingData = "Reading data...";
        pack.settingUpMap = "Setting up map... ";
        pack.creatingGui = "Creating GUI...";
        pack.fullVersionNotice = "This is a full version.";
        pack.trialVersionNotice = "This is a trial version.";
        pack.testVersionNotice = "This is a test version.";
        pack.licenseError = "License error.";
        pack.licenseExpired = "License expired.";
        pack.aboutTitle = "About GPS/J";
        // Multi-line texts use \n as the break, like the composed please-wait messages.
        pack.aboutText = "Up-to-date information can be found on www.tracker-app.example.\nYou can ask any question by sending email to: info@tracker-app.example.";
        pack.licenseLabel = "License";
        pack.licenseExpiredMessage = "License expired.\nGPS information won't be presented.\nInstall a valid version again!\nAll information is available on www.tracker-app.example.";
        pack.fullVersionOnly = "This option is available in full version.";
        pack.serialNumberLabel = "Serial number";
        pack.filesDamagedMessage = "Application files damaged.";

        // Returned uncopied; the caller owns the pack and all its arrays from here on.
        return pack;
    }

    /**
     * Utworzenie polskiego pakietu językowego
     * @return pakiet polski
     */
    public static LanguagePack createPolishLanguagePack()
    {
        // Same sixteen fields in the same index order as the English list, so an index selects the
        // same field in either language.
        final String[] infoFieldNames =
            {"DOKŁADNOŚĆ", "NAMIAR", "KOMPAS",
            "DYST DO PKT", "WYSOKOŚĆ", "KIERUNEK",
            "KIERUNEK (ST)", "POZYCJA DM", "POZYCJA DMS",
            "POZYCJA UTM", "WSKAŹNIK", "SATELIT",
            "PRĘDKOŚĆ", "CZAS UTC", "PUNKT", "<NIC>"};
        // Alphabetical, unlike infoFieldNames. For example, "CZAS UTC" moves from index 13 to 0
        // and "WYSOKOŚĆ" from 4 to 14, while "<NIC>" stays last at 15.
        final String[] infoFieldNamesSorted =
            {"CZAS UTC", "DOKŁADNOŚĆ", "DYST DO PKT",
            "KIERUNEK", "KIERUNEK (ST)", "KOMPAS", "NAMIAR",
            "POZYCJA DM", "POZYCJA DMS", "POZYCJA UTM",
            "PRĘDKOŚĆ", "PUNKT", "SATELIT", "WSKAŹNIK",
            "WYSOKOŚĆ", "<NIC>"};
        // Six actions matching the English list index for index; index 0 saves a point and index 5
        // manages maps.
        final String[] mainActions =
            {"Zapisz punkt", "Idź do punktu", "Zapisz drogę",
            "Wybór drogi", "Wyczyść aktualną drogę", "Zarządzanie mapami"};
        final String[] settingsMenuItems =
            {"Pobierz", "Idź do punktu", "Ustawienia"};
        final String[] selectedData =
            {"GPS", "środek mapki"};
        // A fresh pack; fields are assigned in nearly the English order, and only the composed
        // messages depend on that order.
        final LanguagePack pack = new LanguagePack();

        pack.deviceTitle = "GPS";
        pack.menuTitle = "Menu";
        // Eight entries whose positions match the English menu, ending with the close entry at
        // index 7.
        pack.mainMenuItems = new String[] {"GPS informacje", "Kompas", "Mapka", "Punkty", "Drogi", "Ustawienia", "O aplikacji", "Zamknij"};
        pack.importFromPortal = "Importuj z Portalu";
        pack.nameLabel = "Nazwa";
        pack.descriptionLabel = "Opis";
        pack.waypointsTitle = "Punkty";
        pack.addNew = "Nowy";
        pack.waypointActions = new String[] {"Szczegóły", "Edytuj", "Usuń", "Eksportuj na Portal", "Wyślij do ..."};
        pack.waypointLabel = "Punkt";
        pack.latitudeLabel = "Szerokość";
        pack.longitudeLabel = "Długość";
        pack.altitudeLabel = "Wysokość";
        pack.recordedLabel = "Czas zapisania";
        pack.showOnMap = "Pokazuj na mapce";
        // Set before the two point messages, which give "Złe parametry.\nPunkt nie został dodany!"
        // and the not-modified variant.
        pack.incorrectParameters = "Złe parametry";
        pack.pointNotAddedMessage = pack.incorrectParameters + ".\nPunkt nie został dodany!";
        pack.pointNotModifiedMessage = pack.incorrectParameters + ".\nPunkt nie został zmodyfikowany!";
        pack.waypointInUseMessage = "Aktualnie używany punkt nie może zostać usunięty.\nZmień wybrany punkt.";
        pack.tracksTitle = "Drogi";
        pack.settingsTitle = "Ustawienia";
        pack.trackActions = new String[] {"Szczegóły", "Zmień nazwę/opis", "Usuń", "Exportuj na Portal", "Wyślij do ..."};
        pack.trackLabel = "Droga";
        pack.lengthLabel = "Długość";
        pack.pointCountLabel = "Liczba punktów";
        pack.altitudeIncluded = "Zawiera wysokość";
        pack.timestampIncluded = "Zawiera znacznik czasu";
        pack.startedLabel = "Czas rozpoczęcia";
        pack.recordedTimeLabel = "Czas zapisania";
        pack.waypointInterval = "Interwał zapisu [s]";
        pack.tracksSettingsTitle = "Ustawienia dróg";
        pack.waypointIntervalHint = "Interwał zapisu 1-120 [s]";
        pack.saveAltitude = "Zapis wysokości";
        pack.saveTimestamp = "Zapis znacznika czasu";
        pack.restartNotice = "Zmiany ustawień zostaną uwzględnione po ponownym uruchomieniu aplikacji lub wyczyszczeniu aktualnej drogi";
        pack.selectWaypoint = "Wybierz punkt";
        pack.selectTrack = "Wybierz drogę";
        pack.sendTo = "Wyślij do ...";
        pack.enterRecipientLogin = "Podaj login odbiorcy";
        pack.setupTitle = "Ustawienia";
        // Eleven entries in the same positions as the English setup list.
        pack.setupItems = new String[] {"Wybierz odbiornik GPS", "Połącz/Rozłącz", "Autostart", "Autozapis", "Jednostka długości", "Konto na Portalu", "Tryb nocny", "Podświetlenie", "Tło braku zasięgu", "Sortuj listy alfabetycznie", "SE anty-wygaszacz"};
        pack.selectReceiverPrompt = "Wybierz odbiornik GPS:";
        pack.searchingInProgress = "Wyszukiwanie...";
        pack.connectingStatus = "Łączenie";
        pack.disconnectingStatus = "Rozłączanie";
        pack.disconnectedStatus = "Rozłączono";
        pack.closingStatus = "Zamykanie";
        pack.closeConfirmQuestion = "Na pewno chcesz wyjść?";
        pack.saveTrackQuestion = "Chcesz zapisać aktualną drogę?";
        pack.autostartLabel = "Autostart";
        pack.autostartModes = new String[] {"GPS informacje", "Kompas", "Mapka"};
        pack.selectAutostartPrompt = "Wybierz tryb: ";
        pack.autosaveLabel = "Autozapis";
        pack.trackAutosavePrompt = "Autozapis drogi: ";
        // Index 0 means no autosave, 1 asks on exit, and 2 saves on exit, as in English.
        pack.autosaveModes = new String[] {"Brak", "Zapytaj przy wyjściu", "Zapisz przy wyjściu"};
        pack.unitOfLength = "Jednostka długości";
        // Kilometre at index 0 and statute mile at index 1, matching the English units.
        pack.lengthUnits = new String[] {"kilometr", "mila angielska"};
        pack.selectUnitPrompt = "Wybierz jedostkę:";
        pack.portalProfile = "Konto na Portalu";
        pack.loginLabel = "Login";
        pack.passwordLabel = "Hasło";
        pack.removeAction = "Usuń";
        pack.confirmQuestion = "Jesteś pewien?";
        pack.menuCommand = "Menu";
        pack.okAction = "OK";
        pack.backAction = "Powrót";
        pack.optionsAction = "Opcje";
        pack.saveAction = "Zapisz";
        pack.selectAction = "Wybierz";
        pack.connectAction = "Połącz";
        pack.yesAction = "Tak";
        pack.noAction = "Nie";
        pack.downloadAction = "Pobierz";
        pack.activateAction = "Aktywuj";
        pack.removeCommand = "Usuń";
        pack.searchAction = "Szukaj";
        pack.importAction = "Importuj";
        pack.goToAction = "Idź do";
        pack.exitAction = "Wyjście";
        pack.sendAction = "Wyślij";
        pack.errorTitle = "Błąd";
        pack.bluetoothErrorTitle = "Błąd Bluetooth";
        pack.bluetoothTitle = "Bluetooth";
        pack.okCommand = "OK";
        pack.warningTitle = "Uwaga";
        pack.separator = "----------";
        pack.pleaseWait = "Proszę czekać.";
        // Built from pleaseWait just above, with a trailing space for text appended after it.
        pack.pleaseWaitConnecting = pack.pleaseWait + "\nŁączenie z  ";
        pack.pleaseWaitDisconnecting = pack.pleaseWait + "\nRozłączanie z  ";
        pack.disconnectedSuccess = "Rozłączono pomyślnie.";
        pack.noReceiverSelected = "Brak wybranego odbiornika GPS!";
        pack.connectionNotCompleted = "Bieżące połączenie trwa!";
        pack.cannotConnectTo = "Nie można połączyć z ";
        pack.bluetoothCannotStart = "Bluetooth nie może rozpocząć działania!";
        pack.bluetoothSearchError = "Błąd wyszukiwania urządzeń Bluetooth!";
        pack.noBluetoothDevices = "Brak dostępnych urządzeń Bluetooth.";
        pack.bluetoothSearchCompleted = "Zakończono wyszukiwanie urządzeń Bluetooth.";
        pack.savingDataFailed = "Zapis do pamięci telefonu nie powiódł się!";
        pack.operationSucceeded = "Operacja powiodła się!";
        pack.operationFailed = "Operacja nie powiodła się!";
        final String exportedData = pack.pleaseWait + "\nTworzenie danych wyjściowych...";
        pack.exportSuccessful = "Eksport zakończony powodzeniem!";
        final String importedData = pack.pleaseWait + "\nWczytywanie danych...";
        pack.importSuccessful = "Import zakończony powodzeniem!";
        pack.outOfMemory = "Brak pamięci";
        pack.notEnoughMemory = "Za mało pamięci";
        // Composed the same way as in English, pleaseWait then pleaseWaitConnecting then this
        // text, so those two must already be set.
        pack.pleaseWaitPortal = pack.pleaseWaitConnecting + "Portalem";
        pack.optionsTitle = "Opcje";
        pack.selectWaypointTitle = "Wybierz punkt";
        pack.noneItem = "--- brak ---";
        // Local arrays are stored by reference, as in the English factory.
        pack.infoFieldNames = infoFieldNames;
        pack.infoFieldNamesSorted = infoFieldNamesSorted;
        pack.mainActions = mainActions;
        pack.selectTrackTitle = "Wybór drogi";
        pack.activeItem = "--- aktualna ---";
        pack.activeWaypointAdded = "Dodano aktualny punkt.";
        pack.activeWaypointNotAdded = "Nie dodano aktualnego punktu!";
        pack.selectedWaypointAdded = "Dodano wybrany punkt.";
        pack.selectedWaypointNotAdded = "Nie dodano wybranego punktu!";
        pack.activeTrackSaved = "Zapisano aktualną drogę.";
        pack.noCurrentTrack = "Brak aktualnej drogi!";
        pack.trackInUseMessage = "Aktualnie używana droga nie może zostać usunięta.\nZmień wybraną drogę.";
        pack.manageMaps = "Zarządzanie mapami";
        // Five map actions in the same order as the English array.
        pack.mapActions = new String[] {"Pobierz", "Aktywuj", "Usuń", "Usuń wszystko", "Szukaj punktu"};
        pack.statusLabel = "Status";
        pack.downloadTitle = "Pobierz";
        pack.enterActivationKey = "Podaj klucz aktywacyjny";
        pack.loadingStatus = "Pobieranie";
        pack.activateTitle = "Aktywuj";
        pack.searchTitle = "Szukaj";
        pack.enterPoiName = "Podaj nazwę punktu";
        pack.searchResults = "Wyniki wyszukiwania";
        pack.readingData = "Wczytywanie danych...";
        pack.settingUpMap = "Konfigurowanie mapy... ";
        pack.creatingGui = "Tworzenie GUI...";
        // The about and license texts come in a different order than in English; none is composed
        // from another, so the order has no effect.
        pack.aboutTitle = "O aplikacji";
        pack.aboutText = "Aktualne informacje o GPS/J znajdziesz na stronie www.tracker-app-pl.example.\nWszelkie pytania należy słać na adres info@tracker-app-pl.example.";
        pack.trialVersionNotice = "To jest wersja ewaluacyjna.";
        pack.fullVersionNotice = "To jest pełna wersja.";
        pack.testVersionNotice = "To jest wersja testowa.";
        pack.licenseError = "Błąd licencji.";
        pack.licenseExpired = "Licencja wygasła.";
        pack.licenseLabel = "Licencja";
        pack.licenseExpiredMessage = "Upłynął termin licencji.\nInformacje z systemu GPS nie będą prezentowane.\nZainstaluj ponownie aplikację.\nWszelkie informacje znajdziesz na stronie www.tracker-app-pl.example";
        pack.fullVersionOnly = "Ta opjca jest dostępna w pełnej wersji.";
        pack.serialNumberLabel = "Numer seryjny";
        pack.filesDamagedMessage = "Pliki aplikacji uszkodzone.";

        // Returned uncopied; each call yields an independent pack with its own arrays.
        return pack;
    }
}
