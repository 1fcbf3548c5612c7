import static org.junit.Assert.assertEquals;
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
        assertEquals(1, ((SplashScreen) Config.screens[10]).mode);
        assertEquals(176, Config.screenWidth);
        assertEquals(220, Config.screenHeight);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(0);
        assertSame(MainMenu.class, Phone.screen().getClass());
    }
}
