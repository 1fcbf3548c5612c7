import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The online menu (slot 3) in the running MIDlet against the highscore server stand-in. */
public class OnlineTest {
    private static HttpServer server;
    private static GameScreen2 online;
    private static Displayable lastForm;

    @BeforeClass
    public static void startGame() throws Exception {
        server = HighscoreServer.start(0);
        Phone.start("HIGHSCORE_URL: http://127.0.0.1:" + server.getAddress().getPort());
        online = (GameScreen2) Config.screens[3];
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(0);
        Thread.sleep(1100); // the main menu takes keys after a second
        Phone.press(Phone.DOWN);
        Thread.sleep(1100);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForSlot(3); // the level has streamed in
        assertEquals(0, online.menu.current);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Shows the online screen afresh with that state and waits for its main page. */
    private static void openOnline(int state) throws Exception {
        synchronized (Config.screenManager) {
            online.state = state;
            Config.screenManager.show(online);
        }
        Phone.waitForSlot(3);
        assertEquals(0, online.menu.current);
    }

    /** Presses a key on the canvas once the screen's key delay has run out. */
    private static void key(int code) throws Exception {
        Phone.waitFor(() -> display().getCurrent() == Config.screenManager);
        Thread.sleep(300);
        Phone.press(code);
    }

    /** Waits for a new form showing text, fills it and fires its command of that type. */
    private static void form(String text, String name, String pw, int type) throws Exception {
        final Displayable[] shown = new Displayable[1];
        Phone.waitFor(() -> (shown[0] = display().getCurrent()) instanceof Form && shown[0] != lastForm);
        Form f = (Form) (lastForm = shown[0]);
        assertTrue(((StringItem) f.get(0)).getText().contains(text));
        ((TextField) f.get(1)).setString(name);
        ((TextField) f.get(2)).setString(pw);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(f)) {
            if (((Command) c).getCommandType() == type) {
                display().commandAction((Command) c, f);
            }
        }
    }

    /** Waits until the canvas shows that page with no form and no request open. */
    private static void awaitPage(final int page) throws Exception {
        Phone.waitFor(() -> display().getCurrent() == Config.screenManager && online.state < 8
                && !online.ui.isPrompting() && online.menu.current == page);
    }

    private static void register(String name) throws Exception {
        key(Phone.FIRE); // its release goes to the form: the canvas must not keep it held
        form(Config.texts.getText(30), name, "pw", Command.OK);
        awaitPage(1);
        assertEquals(0L, online.ui.flags);
    }

    @Test
    public void formRegistersRefusesCancelsAndBackLeaves() throws Exception {
        openOnline(0);
        key(Phone.RIGHT_SOFT);
        form(Config.texts.getText(30), "a", "pw", Command.OK);
        form(Config.texts.getText(37), "", "", Command.CANCEL); // "a" brings the form back
        awaitPage(0);
        assertNull(online.session.userName);

        register("ann");
        key(Phone.LEFT_SOFT);
        awaitPage(0);
        key(Phone.DOWN);
        key(Phone.RIGHT_SOFT);
        form(Config.texts.getText(28), "ann", "bad", Command.OK);
        form("wrong password", "ann", "pw", Command.OK); // the server's reason
        awaitPage(1);
        assertEquals(0L, online.ui.flags);

        key(Phone.LEFT_SOFT);
        awaitPage(0);
        key(Phone.LEFT_SOFT);
        Phone.waitForSlot(1);
    }

    @Test
    public void soloRaceUploadRowsAndReplay() throws Exception {
        ResultScreen result = (ResultScreen) Config.screens[4];
        openOnline(0);
        register("bob");
        key(Phone.RIGHT_SOFT); // the first level: no rows yet
        awaitPage(2);
        assertEquals("hts://-mp4", online.levelName);
        assertEquals(0, online.ui.results.length);
        result.replayData = new byte[1];
        key(Phone.RIGHT_SOFT); // Lonely Battle
        Phone.waitForSlot(5);
        assertEquals(11, Config.levelIndex);
        assertNull(result.replayData);

        // Back from the race with a time: the right soft key sends it.
        online.setUpload(83456L, new byte[] {1, 2, 3});
        openOnline(32);
        key(Phone.RIGHT_SOFT);
        awaitPage(2);
        assertEquals("bob", online.entries[0].name);
        assertEquals("1:23.45", online.entries[0].detail);

        key(Phone.LEFT_SOFT); // the level page, then the same level asks the server again
        awaitPage(1);
        key(Phone.RIGHT_SOFT);
        awaitPage(2);
        assertEquals("bob", online.entries[0].name);
        assertTrue(online.entries[0].selectable);

        Config.levelIndex = 0;
        key(Phone.RIGHT_SOFT); // the row: its replay starts the race
        Phone.waitForSlot(5);
        assertEquals(11, Config.levelIndex);
        assertArrayEquals(new byte[] {1, 2, 3}, result.replayData);
    }
}
