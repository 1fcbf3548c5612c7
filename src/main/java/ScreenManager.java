import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas: shows one screen at a time and runs it every 50 ms with the key state.
 */
public final class ScreenManager extends GameCanvas implements Runnable {
    Screen current;
    /**
     * Left (0x4000) and right (0x2000) soft keys pressed since the last frame: each press reaches
     * the screen in one frame only, as a release that went to another window never comes back.
     */
    private int softPressed;
    /** game keys held (GameCanvas bits), and those held when the canvas was covered */
    private int held, covered;

    public ScreenManager() {
        super(false);
        setFullScreenMode(true);
        Config.graphics = getGraphics();
    }

    /**
     * Releases the current screen and starts the new one.
     */
    public final synchronized void show(Screen screen) {
        if (current != null) {
            current.release();
        }
        current = screen;
        screen.start();
        Config.sound.resume();
    }

    /**
     * Shows the screen of the next slot; past the last slot the game ends.
     */
    public final void nextScreen() {
        int slot = 0;
        while (Config.screens[slot] != current) {
            slot++;
        }
        do {
            if (++slot == Config.screens.length) {
                new ExitAction().run();
                return;
            }
        } while (Config.screens[slot] == null);
        show(Config.screens[slot]);
    }

    public final void run() {
        while (true) {
            long begin = System.currentTimeMillis();
            synchronized (this) {
                if (current != null) {
                    current.update((getKeyStates() & ~covered) | softPressed);
                    softPressed = 0;
                    flushGraphics();
                }
            }
            try {
                Thread.sleep(Math.max(1L, 50L - (System.currentTimeMillis() - begin)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        softPressed |= soft(keyCode);
        if (soft(keyCode) == 0) {
            held |= 1 << getGameAction(keyCode);
            covered &= ~(1 << getGameAction(keyCode));
        }
    }

    protected final void keyReleased(int keyCode) {
        if (soft(keyCode) == 0) {
            held &= ~(1 << getGameAction(keyCode));
        }
    }

    /**
     * A key released while another Displayable (the name form) shows never reaches this canvas, so
     * it counts as let go until it is pressed again.
     */
    protected final void hideNotify() {
        covered |= held;
        held = 0;
    }

    private static int soft(int keyCode) {
        return keyCode == -6 ? Config.keyBack : keyCode == -7 ? Config.keyFire : 0;
    }
}
