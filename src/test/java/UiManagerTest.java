import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.ServerSocket;
import org.junit.Test;

/** UiManager's error paths against the highscore server stand-in on a free 127.0.0.1 port. */
public class UiManagerTest {
    /** Runs the game thread's update() until the running request's reply is handed over. */
    private static void await(UiManager ui) throws InterruptedException {
        for (int i = 0; i < 500 && ui.isPrompting(); i++) {
            Thread.sleep(10);
            ui.update();
        }
        assertFalse(ui.isPrompting());
    }

    @Test
    public void lostServerGoesBackAndForgottenUserEndsTheSession() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HttpServer first = HighscoreServer.start(port);
        UiManager ui = new UiManager("http://127.0.0.1:" + port);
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
}
