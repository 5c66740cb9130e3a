/*
 * Holds one language's user-visible strings as public, mutable fields, which the factory methods
 * in LanguagePacks fill in one by one. The class has no logic or validation. A field a factory
 * leaves unset stays null. Arrays are held by reference, so anyone sharing a pack sees later
 * changes to it or to its arrays. Several fields are parallel arrays whose indexes must mean the
 * same thing in every language.
 */
package gpsj.jezyk;

/**
 * Struktura zawierająca zestaw tekstów programu w jednym języku
 */
public final class LanguagePack
{
    /**
     * Each field defaults to null until a factory assigns it, so reading one that was never set
     * yields null rather than text.
     */
    public String deviceTitle = null;
    public String menuTitle = null;
    /**
     * Both factories give this eight entries in the same meaning order, so an index picked in one
     * language names the same item in the other; for example, index 7 is the close entry in both.
     */
    public String[] mainMenuItems = null;
    public String importFromPortal = null;
    public String nameLabel = null;
    public String descriptionLabel = null;
    public String waypointsTitle = null;
    public String addNew = null;
    /**
     * Five entries in a fixed order (details, edit, delete, export, send), matched index for index
     * by the Polish pack.
     */
    public String[] waypointActions = null;
    public String waypointLabel = null;
    public String latitudeLabel = null;
    public String longitudeLabel = null;
    public String altitudeLabel = null;
    public String recordedLabel = null;
    public String showOnMap = null;
    /**
     * Derived text: both factories build it as incorrectParameters plus a suffix, so it is only
     * correct when incorrectParameters is assigned first.
     */
    public String pointNotAddedMessage = null;
    public String pointNotModifiedMessage = null;
    public String waypointInUseMessage = null;
    public String tracksTitle = null;
    public String settingsTitle = null;
    /**
     * Same length and index meaning as waypointActions, except that entry 1 renames rather than
     * edits.
     */
    public String[] trackActions = null;
    public String trackLabel = null;
    public String lengthLabel = null;
    public String pointCountLabel = null;
    public String altitudeIncluded = null;
    public String timestampIncluded = null;
    public String startedLabel = null;
    public String recordedTimeLabel = null;
    public String waypointInterval = null;
    public String tracksSettingsTitle = null;
    /**
     * Only describes the 1-120 second range as text; nothing in this class enforces it.
     */
    public String waypointIntervalHint = null;
    public String saveAltitude = null;
    public String saveTimestamp = null;
    public String restartNotice = null;
    public String selectWaypoint = null;
    public String selectTrack = null;
    public String sendTo = null;
    public String enterRecipientLogin = null;
    public String setupTitle = null;
    /**
     * Eleven entries in both packs, kept in the same order.
     */
    public String[] setupItems = null;
    public String selectReceiverPrompt = null;
    public String searchingInProgress = null;
    public String connectingStatus = null;
    public String disconnectingStatus = null;
    public String disconnectedStatus = null;
    public String closingStatus = null;
    public String closeConfirmQuestion = null;
    public String saveTrackQuestion = null;
    public String autostartLabel = null;
    /**
     * Three entries, matching in order the first three entries of mainMenuItems.
     */
    public String[] autostartModes = null;
    public String selectAutostartPrompt = null;
    public String autosaveLabel = null;
    public String trackAutosavePrompt = null;
    /**
     * Three entries ordered from no saving, through asking on exit, to saving on exit.
     */
    public String[] autosaveModes = null;
    public String unitOfLength = null;
    /**
     * Two entries: index 0 is the kilometre and index 1 the statute mile in both packs.
     */
    public String[] lengthUnits = null;
    public String selectUnitPrompt = null;
    public String portalProfile = null;
    public String loginLabel = null;
    public String passwordLabel = null;
    public String removeAction = null;
    public String confirmQuestion = null;
    public String menuCommand = null;
    public String okAction = null;
    public String backAction = null;
    public String optionsAction = null;
    public String saveAction = null;
    public String selectAction = null;
    public String connectAction = null;
    public String yesAction = null;
    public String noAction = null;
    public String downloadAction = null;
    public String activateAction = null;
    public String removeCommand = null;
    public String searchAction = null;
    public String importAction = null;
    public String goToAction = null;
    public String exitAction = null;
    public String sendAction = null;
    public String errorTitle = null;
    public String bluetoothErrorTitle = null;
    public String bluetoothTitle = null;
    public String okCommand = null;
    public String warningTitle = null;
    public String separator = null;
    public String pleaseWait = null;
    /**
     * Composed by prefixing pleaseWait, and itself the prefix of pleaseWaitPortal, so the three
     * must be assigned in that order.
     */
    public String pleaseWaitConnecting = null;
    public String pleaseWaitDisconnecting = null;
    public String disconnectedSuccess = null;
    public String noReceiverSelected = null;
    public String connectionNotCompleted = null;
    /**
     * Ends in a trailing space, so any text concatenated after it reads as a separate word.
     */
    public String cannotConnectTo = null;
    public String bluetoothCannotStart = null;
    public String bluetoothSearchError = null;
    public String noBluetoothDevices = null;
    public String bluetoothSearchCompleted = null;
    public String savingDataFailed = null;
    public String operationSucceeded = null;
    public String operationFailed = null;
    public String exportSuccessful = null;
    public String importSuccessful = null;
    public String outOfMemory = null;
    public String notEnoughMemory = null;
    /**
     * Declared here, but used as the prefix of the point-not-added and point-not-modified
     * messages.
     */
    public String incorrectParameters = null;
    public String pleaseWaitPortal = null;
    public String optionsTitle = null;
    public String selectWaypointTitle = null;
    public String noneItem = null;
    /**
     * Sixteen entries whose positions match across languages, with the none marker always at index
     * 15.
     */
    public String[] infoFieldNames = null;
    /**
     * The same sixteen names in alphabetical order, with the none marker still last, so an index
     * here is not interchangeable with one in infoFieldNames.
     */
    public String[] infoFieldNamesSorted = null;
    public String[] mainActions = null;
    public String selectTrackTitle = null;
    public String activeItem = null;
    public String activeWaypointAdded = null;
    public String activeWaypointNotAdded = null;
    public String selectedWaypointAdded = null;
    public String selectedWaypointNotAdded = null;
    public String activeTrackSaved = null;
    public String noCurrentTrack = null;
    public String trackInUseMessage = null;
    public String manageMaps = null;
    /**
     * Five entries in a fixed order (download, activate, remove, remove all, search), matched by
     * both packs.
     */
    public String[] mapActions = null;
    public String statusLabel = null;
    public String downloadTitle = null;
    public String enterActivationKey = null;
    public String loadingStatus = null;
    public String activateTitle = null;
    public String searchTitle = null;
    public String enterPoiName = null;
    public String searchResults = null;
    public String readingData = null;
    public String settingUpMap = null;
    public String creatingGui = null;
    public String trialVersionNotice = null;
    public String fullVersionNotice = null;
    public String testVersionNotice = null;
    public String licenseError = null;
    public String licenseExpired = null;
    public String aboutTitle = null;
    public String aboutText = null;
    public String licenseLabel = null;
    public String licenseExpiredMessage = null;
    public String fullVersionOnly = null;
    public String serialNumberLabel = null;
    public String filesDamagedMessage = null;

    /**
     * Konstruktor
     */
    public LanguagePack()
    {
    }
}
