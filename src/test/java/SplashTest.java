import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The splash's "More games" and "Thanks for playing" pages: GO opens the portal, EXIT ends the game.
 */
public class SplashTest {
    @Test
    public void moreGamesThanksGoAndExit() throws Exception {
        Phone.start("VF_LINK: http://127.0.0.1:1/portal");
        final SplashScreen splash = (SplashScreen) Config.screens[10];
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(0);
        Thread.sleep(1100); // the main menu takes keys after a second
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
            Thread.sleep(1100);
        }
        Phone.press(Phone.FIRE);
        Phone.waitForSlot(10);
        assertEquals(2, splash.mode);

        Config.screenManager.show(Config.screens[0]);
        Thread.sleep(1100);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForSlot(10);
        assertEquals(3, splash.mode);
        // held across several frames, GO asks the phone once
        Phone.press(Phone.RIGHT_SOFT, 400);
        assertEquals("http://127.0.0.1:1/portal", Phone.request);
        assertEquals(1, Phone.requests);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext().isLauncher());
    }
}
