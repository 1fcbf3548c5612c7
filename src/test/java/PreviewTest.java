/*
 * Reaches the level preview the way a player does: main menu first, then the right soft key, with
 * a pause before each key for the screens' input delay of about a second. step presses a key and
 * waits until the loader holds a different, fully loaded level at the expected index.
 * savedDifficulty reads the stored difficulty back through Config.load and then saves 0 again. The
 * save round-trip test restores the defaults in a finally block, because the record store lives on
 * for the rest of the JVM.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level preview (slot 2) as the main menu's first entry opens it.
 */
public class PreviewTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start("ORIENTATION: 0");
    }

    /** Main menu, then its first entry, on that level. */
    private static void openPreview(int level) throws Exception {
        synchronized (Config.screenManager) {
            // Showing the menu and setting the level index under the lock lets the game thread see
            // both together.
            Config.screenManager.show(Config.screens[0]);
            Config.levelIndex = level;
        }
        Thread.sleep(1100);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(2);
    }

    /** Presses the key once the input cooldown is over and waits for the level to be reloaded. */
    private static String step(int key, final int index, final String before) throws Exception {
        Thread.sleep(1100);
        Phone.press(key);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                synchronized (Config.screenManager) {
                    // Read under the lock so the index, track and name come from the same frame.
                    // This needs neighbouring levels to have different names.
                    return Config.levelIndex == index && LevelLoader.track != null && LevelLoader.trackName != null
                            && !LevelLoader.trackName.equals(before);
                }
            }
        });
        return LevelLoader.trackName;
    }

    /** Config.difficulty as the RecordStore holds it; the game state goes back to the defaults. */
    private static int savedDifficulty() {
        synchronized (Config.screenManager) {
            // -1 cannot come from a save, so the returned value is known to come from Config.load.
            Config.difficulty = -1;
            Config.load();
            int saved = Config.difficulty;
            Config.difficulty = 0;
            Config.save();
            return saved;
        }
    }

    @Test
    public void leftAndRightStepTheColumnWithWrapReloadingTheLevel() throws Exception {
        openPreview(0);
        String[] names = new String[12];
        String name = names[0] = LevelLoader.trackName;
        // RIGHT steps the index by 3 (0, 3, 6, 9, then wraps to 0); LEFT from 0 wraps to 9 and
        // goes back to 0, and each step must show the name recorded on the way out.
        int[] right = {3, 6, 9};
        for (int i : right) {
            name = names[i] = step(Phone.RIGHT, i, name);
        }
        assertEquals(names[0], step(Phone.RIGHT, 0, name));
        int[] left = {9, 6, 3, 0};
        name = names[0];
        for (int i : left) {
            assertEquals(names[i], name = step(Phone.LEFT, i, name));
        }
    }

    @Test
    public void lockedLevelIgnoresFireOpenOneSavesAndGoesOnBackSavesToTheMenu() throws Exception {
        openPreview(0);
        step(Phone.RIGHT, 3, LevelLoader.trackName);
        Thread.sleep(1100);
        Phone.press(Phone.RIGHT_SOFT);
        // Level 3 is locked, so 400 ms after the right soft key the preview must still be showing.
        Thread.sleep(400);
        assertSame(Config.screens[2], Phone.screen());

        step(Phone.LEFT, 0, LevelLoader.trackName);
        Config.difficulty = 1;
        Thread.sleep(1100);
        // On an open level the right soft key opens slot 5 and saves difficulty 1; later the left
        // soft key goes to slot 1 and saves 2.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(5);
        assertEquals(1, savedDifficulty());

        openPreview(0);
        Config.difficulty = 2;
        Thread.sleep(1100);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForSlot(1);
        assertEquals(2, savedDifficulty());
    }

    @Test
    public void savedStateRoundTripsAndThePreviewShowsTheBestTime() throws Exception {
        try {
            synchronized (Config.screenManager) {
                Config.screenManager.show(Config.screens[0]);
                Config.levelIndex = 6;
                Config.difficulty = 3;
                Config.levelCount = 6;
                Config.maxLevel = 5;
                Config.groupStart = 1;
                Config.bestTimes[6] = 65070L;
                // Non-default values are saved, memory is overwritten with defaults, and load must
                // bring back the saved ones.
                Config.save();
                Config.levelIndex = Config.difficulty = Config.groupStart = 0;
                Config.levelCount = 3;
                Config.maxLevel = 2;
                Config.bestTimes[6] = 0L;
                Config.load();
            }
            assertArrayEquals(new int[]{6, 3, 6, 5, 1}, new int[]{Config.levelIndex, Config.difficulty, Config.levelCount,
                    Config.maxLevel, Config.groupStart});
            assertEquals(65070L, Config.bestTimes[6]);

            openPreview(6);
            // The best time of 65070 ms becomes 1 minute, 5 seconds, 7 hundredths.
            assertArrayEquals(new int[]{1, 5, 7}, LapTimer.lapTimes);
        } finally {
            synchronized (Config.screenManager) {
                Config.levelIndex = Config.difficulty = Config.groupStart = 0;
                Config.levelCount = 3;
                Config.maxLevel = 2;
                Config.bestTimes[6] = 0L;
                Config.save();
            }
        }
    }

    @Test
    public void slideCycleRunsThroughItsStatesInEveryOrientation() throws Exception {
        openPreview(0);
        Field direction = RaceScreen.class.getDeclaredField("direction");
        direction.setAccessible(true);
        List<Integer> seen = new ArrayList<Integer>();
        // Gives up after 20 seconds, or stops as soon as state 6 has been seen and then state 0.
        long end = System.currentTimeMillis() + 20000L;
        int last = -1;
        while (System.currentTimeMillis() < end && !(last == 0 && seen.contains(6))) {
            int d = direction.getShort(Phone.screen());
            if (d != last) {
                seen.add(last = d);
                // text (0..2) and image (3..5) states each meet all three orientations
                Config.orientation = d % 3;
            }
            Thread.sleep(5);
        }
        Config.orientation = 0;
        // A first 0 only means the cycle was already at rest when sampling began, so it is
        // dropped.
        if (seen.get(0) == 0) {
            seen.remove(0);
        }
        assertEquals(Arrays.asList(2, 1, 3, 5, 4, 6, 0), seen);
    }
}
