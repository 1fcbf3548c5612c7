/*
 * Checks the car choice screen while the game runs. Each test first calls show to put that screen
 * up with a chosen car and scene mode, then ready to wait out the input delay before sending keys.
 * Keys go in two ways: frame calls update directly with a key mask, and Phone.press sends real key
 * events through the emulator. The private fields timer, state, menu, the bars and the two flags
 * are read by reflection, and polled where they change over time. The assertions then check
 * Config.difficulty, the settings flags and which screen slot ends up showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The car choice (slot 5) in the running game: cars and bars, the lock, the two menu pages and
 * the exits. A frame with keys is run under the ScreenManager's lock, so the game thread (which
 * runs the screen with no keys in between) sees it exactly once.
 */
public class CarChoiceTest {
    /**
     * Fetched once and shared by every test, so each test starts by calling show instead of
     * relying on the state an earlier test left behind.
     */
    private static GameScreen cars;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start("ORIENTATION: 0");
        cars = (GameScreen) Config.screens[5];
    }

    /** shows the car choice with that car and scene mode */
    private static void show(int car, int mode) {
        // Holding the lock keeps the game thread from running a frame between the two assignments
        // and the show, so the screen starts with both values.
        synchronized (Config.screenManager) {
            Config.difficulty = car;
            Config.sceneMode = mode;
            Config.screenManager.show(cars);
        }
    }

    /** waits for state 0 and the end of the input delay */
    private static void ready() throws InterruptedException {
        // Both fields are read again on every poll; the boxed types (Long, Short) must match the
        // declared field types or the cast throws.
        Phone.waitFor(() -> (Long) get("timer") < 0 && (Short) get("state") == 0);
    }

    private static void frame(int keys) {
        synchronized (Config.screenManager) {
            cars.update(keys);
        }
    }

    /**
     * Any reflection failure, such as a wrong field name, becomes an AssertionError, so the test
     * fails instead of having to declare checked exceptions.
     */
    private static Object get(String name) {
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(cars);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MenuStack menu() {
        return (MenuStack) get("menu");
    }

    /** opens the menu and picks sound on (page 1, first entry): page 2 shows */
    private static void toMusicPage() throws InterruptedException {
        // The first fire opens the menu on page 0. Sound is forced off before the second fire, so
        // a true value afterwards proves that the entry toggled it.
        frame(Config.keyFire);
        assertEquals(true, get("menuOpen"));
        assertEquals(0, menu().current);
        Settings.soundEnabled = false;
        ready();
        frame(Config.keyFire);
        assertTrue(Settings.soundEnabled);
        assertEquals(1, menu().current);
    }

    /**
     * Takes exactly three lengths, in the order barA, barB, barC; all three must match in the same
     * poll.
     */
    private static void assertBars(int... lengths) throws InterruptedException {
        Phone.waitFor(() -> (Integer) get("barA") == lengths[0] && (Integer) get("barB") == lengths[1]
                && (Integer) get("barC") == lengths[2]);
    }

    @Test
    public void leftAndRightStepTheCarsWithWrapAfterTheDelay() throws Exception {
        // Car 0, with scene mode 0 (offline).
        show(0, 0);
        Phone.press(Phone.LEFT);
        assertEquals("ignored within the first second", 0, Config.difficulty);
        ready();
        // Car 0 shows bars 40, 80, 60; after LEFT wraps from car 0 to car 3, the bars read 80, 40,
        // 80, and RIGHT from 3 wraps back to 0.
        assertBars(40, 80, 60);
        Phone.press(Phone.LEFT);
        assertEquals(3, Config.difficulty);
        ready();
        assertBars(80, 40, 80);
        Phone.press(Phone.RIGHT);
        assertEquals(0, Config.difficulty);
    }

    @Test
    public void backLeavesForTheMainMenuAndNoCarChangeStartsMeanwhile() throws Exception {
        show(2, 0);
        ready();
        // Back is sent as a frame; the LEFT press after it must not change the car while the
        // screen hands over to slot 6.
        frame(Config.keyBack);
        Phone.press(Phone.LEFT);
        assertEquals(2, Config.difficulty);
        Phone.waitForSlot(6);
        assertSame(MainMenu.class, Phone.screen().getClass());
    }

    @Test
    public void aCarPastTheUnlockedOnesIgnoresFire() throws Exception {
        show(1, 0);
        ready();
        // Car 1 can be continued, but car 2 one step right cannot, so the right soft key neither
        // opens the menu nor leaves the screen.
        assertEquals(true, get("canContinue"));
        Phone.press(Phone.RIGHT);
        ready();
        assertEquals(2, Config.difficulty);
        assertEquals(false, get("canContinue"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(false, get("menuOpen"));
        assertSame(cars, Phone.screen());
    }

    @Test
    public void backWalksThePagesBackAndClosesTheMenu() throws Exception {
        show(0, 0);
        ready();
        // Two frames in a row with fire count as one held key, so the menu stays on page 0.
        frame(Config.keyFire);
        frame(Config.keyFire);
        assertEquals("a held key acts once", 0, menu().current);
        ready();
        // Down selects the second entry of page 1. Sound starts on, so after fire it is off, and
        // page 2 is still reached.
        frame(Config.keyDown);
        Settings.soundEnabled = true;
        ready();
        frame(Config.keyFire);
        assertFalse("sound off", Settings.soundEnabled);
        assertEquals(1, menu().current);
        ready();
        // The first back returns from page 1 to page 0 with the menu still open; the second closes
        // it and puts state back to 0.
        frame(Config.keyBack);
        assertEquals(0, menu().current);
        assertEquals(true, get("menuOpen"));
        ready();
        frame(Config.keyBack);
        assertEquals(false, get("menuOpen"));
        assertEquals((short) 0, get("state"));
        assertSame(cars, Phone.screen());
    }

    @Test
    public void musicOffOfflineStartsTheSplash() throws Exception {
        show(1, 0);
        ready();
        toMusicPage();
        Settings.musicEnabled = true;
        SplashScreen splash = (SplashScreen) Config.screens[10];
        // Mode 3 is set beforehand so the final check proves that the offline path set the splash
        // to mode 1.
        splash.mode = 3;
        ready();
        frame(0x100);
        assertFalse(Settings.musicEnabled);
        assertEquals((short) 4, get("state"));
        Phone.waitForSlot(10);
        assertEquals(1, splash.mode);
    }

    @Test
    public void musicOnOnlineShowsTheResult() throws Exception {
        // Scene mode 1 takes the online branch; here music is off before fire, and turning it on
        // leads to the screen in slot 4.
        show(0, 1);
        ready();
        toMusicPage();
        ready();
        frame(Config.keyDown);
        Settings.musicEnabled = false;
        ready();
        frame(Config.keyFire);
        assertTrue(Settings.musicEnabled);
        Phone.waitFor(() -> Phone.screen() == Config.screens[4]);
    }

    @Test
    public void backOnlineReturnsToTheHighscorePage() throws Exception {
        // The online screen is prepared by hand, as its level menu would leave it, before the car
        // choice opens in mode 1.
        GameScreen2 online = (GameScreen2) Config.screens[3];
        online.selectedIndex = 8; // the first online level, as its level menu sets it
        online.state = 0;
        show(0, 1);
        ready();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForSlot(3);
        assertEquals(4, online.state);
        assertEquals(2, online.menu.current);
    }
}
