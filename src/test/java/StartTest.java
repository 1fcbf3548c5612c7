import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The start shows the splash first, and its select key opens the main menu.
 */
public class StartTest {
    @Test
    public void splashThenMainMenu() throws Exception {
        Phone.start("ORIENTATION: 0");
        assertSame(Config.screens[10], Phone.screen());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(0);
        assertSame(MainMenu.class, Phone.screen().getClass());
    }
}
