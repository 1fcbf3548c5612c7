import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** UiManager against the highscore server stand-in on a free 127.0.0.1 port. */
public class UiManagerTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HighscoreServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static UiManager client(HttpServer s) {
        return new UiManager("http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Runs the game thread's update() until the running request's reply is handed over. */
    private static void await(UiManager ui) throws InterruptedException {
        for (int i = 0; i < 500 && ui.isPrompting(); i++) {
            Thread.sleep(10);
            ui.update();
        }
        assertFalse(ui.isPrompting());
    }

    @Test
    public void registerAndLoginAnswerOrRefuseWithTheReason() throws Exception {
        UiManager ui = client(server);
        ui.register("ann", "pw");
        await(ui);
        assertEquals(0L, ui.flags);
        assertTrue(ui.tickerChanged);
        assertEquals("ann joined the online races", ui.messages[ui.messages.length - 1]);

        ui.register("ann", "other");
        await(ui);
        assertEquals(UiManager.MASK_CONFIRM, ui.flags);
        assertEquals("name taken", ui.inputText);

        ui.reset();
        ui.login("ann", "wrong");
        await(ui);
        assertEquals(UiManager.MASK_CONFIRM, ui.flags);
        assertEquals("wrong password", ui.inputText);

        ui.reset();
        ui.login("ann", "pw");
        await(ui);
        assertEquals(0L, ui.flags);
    }

    @Test
    public void lostServerGoesBackAndForgottenUserEndsTheSession() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HttpServer first = HighscoreServer.start(port);
        UiManager ui = client(first);
        ui.register("cid", "pw");
        await(ui);
        first.stop(0);
        assertTrue(ui.setLevel("hts://-mp1", new ServerEntry[0], new MenuStack()));
        await(ui);
        assertEquals(UiManager.MASK_BACK, ui.flags);

        // A fresh server on the same port no longer knows the logged-in name.
        HttpServer second = HighscoreServer.start(port);
        try {
            ui.reset();
            assertTrue(ui.setLevel("hts://-mp1", new ServerEntry[0], new MenuStack()));
            await(ui);
            assertEquals(UiManager.MASK_EXIT, ui.flags);
            assertFalse(ui.setLevel("hts://-mp1", new ServerEntry[0], new MenuStack()));
        } finally {
            second.stop(0);
        }
    }

    @Test
    public void scoresUploadAndReplay() throws Exception {
        UiManager ui = client(server);
        ServerEntry[] entries = entries();
        assertFalse("nobody logged in", ui.setLevel("hts://-mp2", entries, new MenuStack()));
        ui.register("bob", "pw");
        await(ui);
        assertTrue(ui.setLevel("hts://-mp2", entries, new MenuStack()));
        await(ui);
        assertEquals(0, ui.results.length);
        assertFalse(entries[0].selectable);
        assertTrue(entries[6].selectable);

        // The upload's rows land on the page asked for while it runs.
        ui.upload(83456L, new byte[] {1, 2, 3});
        entries = entries();
        assertFalse(ui.setLevel("hts://-mp2", entries, new MenuStack()));
        await(ui);
        assertEquals(1, ui.results.length);
        assertEquals("bob", entries[0].name);
        assertEquals("1:23.45", entries[0].detail);
        assertTrue(entries[0].selectable);
        assertFalse(entries[6].selectable);
        assertEquals("bob drove 1:23.45 on hts://-mp2", ui.messages[ui.messages.length - 1]);

        ui.select(entries[0].id, "hts://-mp2");
        await(ui);
        ui.hide();
        assertTrue(ui.isReady());
        assertArrayEquals(new byte[] {1, 2, 3}, ui.resultData);
        assertEquals(0, ui.step);
    }

    private static ServerEntry[] entries() {
        ServerEntry[] e = new ServerEntry[7];
        for (int i = 0; i < e.length; i++) {
            e[i] = new ServerEntry("", null, null);
            e[i].selectable = i == e.length - 1; // the solo race, as the screen sets it
        }
        return e;
    }
}
