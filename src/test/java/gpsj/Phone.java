/*
 * Boots the MIDlet in MicroEmulator's headless mode and gives tests blocking steps that mirror key
 * presses. start wipes stored suite data, and restart launches a new instance and publishes it in
 * the shared static midlet field that every other helper reads. All screen checks poll through
 * waitUntil, because commands run on the display thread via callSerially rather than on the test
 * thread. Hidden state of lcdui objects, such as command lists, listeners and the list's select
 * command, is read by reflection.
 */
package gpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gpsj.gui.ScreenHost;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Config;
import org.microemu.app.Headless;

/** Test helper: starts the MIDlet in MicroEmulator and drives its screens by their commands. */
public class Phone {
    /**
     * Set by restart; every other helper acts on this instance, so restart must run before any of
     * them.
     */
    public static GPSMIDlet midlet;

    /** Starts the program with no stored data. */
    public static GPSMIDlet start() {
        // Record stores live in "suite-" directories under the emulator config path; deleting
        // their files leaves the next launch with empty data. If the config path lists nothing,
        // the loop runs over an empty array.
        File[] suites = Config.getConfigPath().listFiles((dir, name) -> name.startsWith("suite-"));
        for (File suite : suites == null ? new File[0] : suites) {
            for (File f : suite.listFiles()) f.delete();
        }
        return restart();
    }

    /** Closes the program and starts it again; file record stores keep what it saved. */
    public static GPSMIDlet restart() {
        System.setProperty("java.awt.headless", "true");
        // The previous instance is remembered so the wait below cannot return the old MIDlet
        // before the new one has registered.
        GPSMIDlet old = ScreenHost.midlet;
        // The "file" RMS option keeps record stores on disk between launches, which is what lets
        // restart test persistence.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "--logCallLocation", "false", "gpsj.GPSMIDlet"});
        // Readiness means a new instance whose mainMenu has been built.
        midlet = waitUntil(() -> ScreenHost.midlet != old && ScreenHost.midlet != null
                && ScreenHost.midlet.mainMenu != null ? ScreenHost.midlet : null);
        return midlet;
    }

    public interface Probe<T> { T get() throws Exception; }

    /**
     * Polls the probe every 50 ms for up to 8 seconds. A result counts as done when it is non-null
     * and not Boolean.FALSE, so probes may return either an object or a boolean. Exceptions are
     * treated as "not yet"; the last one is attached to the timeout error along with a description
     * of the current screen.
     */
    public static <T> T waitUntil(Probe<T> probe) {
        long end = System.currentTimeMillis() + 8000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            try {
                T value = probe.get();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
            } catch (Exception e) {
                last = e;
            }
            sleep(50);
        }
        throw new AssertionError("timed out; current screen: " + describe(current()), last);
    }

    public static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the current screen is of the type and matches. */
    public static <T extends Displayable> T screen(Class<T> type, Predicate<T> test) {
        // Both type and predicate are rechecked on each poll because the current screen can change
        // between calls to current().
        return waitUntil(() -> type.isInstance(current()) && test.test(type.cast(current())) ? type.cast(current()) : null);
    }

    public static <T extends Displayable> T screen(Class<T> type) { return screen(type, d -> true); }

    public static Displayable screen(Displayable expected) { return screen(Displayable.class, d -> d == expected); }

    public static List list(String title) { return screen(List.class, l -> title.equals(l.getTitle())); }

    /**
     * Titles are matched by prefix, so form("Send to") also finds a title that continues after
     * that text.
     */
    public static Form form(String title) { return screen(Form.class, f -> f.getTitle().startsWith(title)); }

    /** Waits for an alert, dismisses it and returns its text. */
    public static String alert() {
        // Dismissing goes through the alert's own listener if it has one; otherwise the static
        // defaultListener field of Alert is used, read with a null target.
        Alert alert = screen(Alert.class);
        Object listener = call(alert, "getCommandListener");
        fire(alert, Alert.DISMISS_COMMAND, listener != null ? listener : field(null, Alert.class, "defaultListener"));
        // Waits until the alert has left the screen so the next step acts on what follows it.
        waitUntil(() -> current() != alert);
        return alert.getString();
    }

    public static void expectAlert(String text) { assertEquals(text, alert()); }

    /** Presses the command with the label on the current screen. */
    public static void press(String label) {
        Displayable d = current();
        // getCommands is read by reflection; the first command whose label equals the text is
        // fired, and a missing label fails the test with a screen description.
        for (Object o : (Vector<?>) call(d, "getCommands")) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) { fire(d, c); return; }
        }
        fail("no command " + label + " on " + describe(d));
    }

    /** Chooses the row of the current list, as the select key does. */
    public static void choose(int row) {
        List l = screen(List.class);
        // The selection is set first because the list's listener reads the selected index when the
        // select command arrives.
        l.setSelectedIndex(row, true);
        // selCommand is the List's own select command, so this behaves like the select key, not
        // like a labelled soft key.
        fire(l, (Command) field(l, List.class, "selCommand"));
    }

    public static void choose(String row) {
        List l = screen(List.class);
        // Picks the first row whose text is equal; duplicate rows are reached only by index.
        for (int i = 0; i < l.size(); i++) if (l.getString(i).equals(row)) { choose(i); return; }
        fail("no row " + row + " in " + describe(l));
    }

    public static void fire(Displayable d, Command c) {
        fire(d, c, call(d, "getCommandListener"));
    }

    static void fire(Displayable d, Command c, Object target) {
        CommandListener listener = (CommandListener) target;
        // The listener runs on the display thread; the fixed 100 ms sleep gives it time to start,
        // and later screen waits cover longer work.
        Display.getDisplay(midlet).callSerially(() -> listener.commandAction(c, d));
        sleep(100);
    }

    /** Types the values into the form's text fields, in order. */
    public static void fill(Form f, String... values) {
        // Values go to TextFields in form order, skipping other items, and stop when either the
        // items or the values run out.
        for (int i = 0, v = 0; i < f.size() && v < values.length; i++) {
            if (f.get(i) instanceof TextField) ((TextField) f.get(i)).setString(values[v++]);
        }
    }

    /** All texts of a form's string items. */
    public static String text(Form f) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < f.size(); i++) {
            // Label and text of each StringItem are joined with nothing between them, so tests
            // match substrings such as "Name:\nA" across that join.
            if (f.get(i) instanceof StringItem) text.append(f.get(i).getLabel()).append(((StringItem) f.get(i)).getText());
        }
        return text.toString();
    }

    public static String[] rows(List l) {
        String[] rows = new String[l.size()];
        for (int i = 0; i < rows.length; i++) rows[i] = l.getString(i);
        return rows;
    }

    static String describe(Displayable d) {
        if (d instanceof Alert) return "Alert " + ((Alert) d).getString();
        if (d instanceof List) return "List " + d.getTitle() + " " + String.join("|", rows((List) d));
        // A null screen is reported as "none".
        return d == null ? "none" : d.getClass().getSimpleName() + " " + d.getTitle();
    }

    static Object call(Object target, String name) {
        try {
            // The method is looked up on Displayable itself, so it works for any subclass passed
            // as target.
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static Object field(Object target, Class<?> type, String name) {
        try {
            // The field must be declared on the given type; a null target reads a static field.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
