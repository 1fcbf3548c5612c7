/*
 * Starts the game MIDlet inside MicroEmulator with no window. start writes a temporary JAD file
 * holding the fixed MIDlet attributes plus the given properties, then builds an EmulatorContext
 * around a no-UI display and launches the MIDlet through Common. It returns once the screen
 * manager has a running screen. press sends key-down and key-up events through the bridge's
 * DisplayAccess. waitFor and waitForSlot poll the game's static state from the test thread.
 * platformRequest calls are recorded in the two volatile fields.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The game's MIDlet in MicroEmulator without a window, started once per test JVM, with the
 * application properties given.
 */
public final class Phone {
    /**
     * Key codes given to keyPressed and keyReleased by the tests.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /** the last URL the game asked the phone to open */
    public static volatile String request;
    /** how many times the game asked the phone to open a URL */
    public static volatile int requests;

    public static void start(String... properties) throws Exception {
        // The JAD file is deleted when the JVM exits.
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // MIDlet-1 names GameMIDlet as the class to run; each property follows on its own line in
        // the JAD's "Name: value" form.
        out.write("MIDlet-Name: Rally\nMIDlet-Vendor: Rally\nMIDlet-Version: 1.0\nMIDlet-1: Rally, , GameMIDlet\n");
        for (String property : properties) {
            out.write(property + "\n");
        }
        out.close();
        final NoUiDisplayComponent component = new NoUiDisplayComponent();
        final J2SEInputMethod input = new J2SEInputMethod();
        final J2SEFontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            private final J2SEDeviceDisplay display = new J2SEDeviceDisplay(this);

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return Phone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                request = url;
                requests++;
                // The URL and count are recorded on the game's thread and read by the tests, which
                // is why both fields are volatile. False is returned to the game.
                return false;
            }
        };
        Common common = new Common(context);
        // Running the MIDlet on the system class loader lets the tests read the same static Config
        // fields the game uses. Record stores are kept in memory.
        List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", jad.getAbsolutePath(), "GameMIDlet"));
        common.initParams(args, new DeviceEntry("Default", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        common.initMIDlet(true);
        // Fails after the waitFor timeout if no screen ever starts running.
        waitFor(new Check() {
            public boolean ok() {
                return Config.screenManager != null && Config.screenManager.current != null
                        && Config.screenManager.current.isRunning();
            }
        });
    }

    public static void press(int keyCode) throws InterruptedException {
        press(keyCode, 120);
    }

    /**
     * Holds the key down for that many milliseconds.
     */
    public static void press(int keyCode, long millis) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(millis);
        // The extra 60 ms after the release keeps one press from running into the next.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(60);
    }

    public static Screen screen() {
        return Config.screenManager.current;
    }

    public interface Check {
        boolean ok();
    }

    /**
     * Waits up to five seconds for the check, failing the test when it never holds.
     */
    public static void waitFor(Check check) throws InterruptedException {
        // A check that already holds returns at once; otherwise there are 100 tries, 50 ms apart.
        for (int i = 0; i < 100; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not get there");
    }

    /**
     * Waits until the screen of that slot shows.
     */
    public static void waitForSlot(final int slot) throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                // The slot's screen must be both current and running, not just assigned.
                return screen() == Config.screens[slot] && screen().isRunning();
            }
        });
    }
}
