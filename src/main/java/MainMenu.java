import javax.microedition.lcdui.game.GameCanvas;

/**
 * The hub every back and exit returns to: the level preview, the online menu, the car choice and
 * the splash's pages "More games" and, on back, "Thanks for playing".
 */
public final class MainMenu extends Screen {
    private MenuStack menu;
    private boolean running;
    private long lastTime;
    /** input delay as in GameScreen: keys act only while it is negative */
    private long timer;

    public final void start() {
        menu = new MenuStack();
        GameState page = new GameState();
        page.add(new Button("/content/interface/soft_back.png", (short) 0, show(10, (byte) 3)));
        page.add(new Button("/content/interface/soft_play.png", (short) 2, null));
        ListPanel list = new ListPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        list.add(new Action(Config.texts, 116, Config.graphics, show(2, (byte) 0)));
        list.add(new Action(Config.texts, 117, Config.graphics, show(3, (byte) 0)));
        list.add(new Action(Config.texts, 118, Config.graphics, show(5, (byte) 0)));
        list.add(new Action(Config.texts, 119, Config.graphics, show(10, (byte) 2)));
        page.add(list);
        menu.push(page);
        menu.init();
        menu.open(0);
        lastTime = System.currentTimeMillis();
        timer = 1000L;
        running = true;
    }

    /**
     * Shows the screen of the slot; the level preview and the car choice play offline, the splash
     * shows the page of that mode.
     */
    private static Action2 show(final int slot, final byte mode) {
        return new Action2() {
            public final void run() {
                if (slot == 10) {
                    ((SplashScreen) Config.screens[10]).mode = mode;
                } else if (slot != 3) {
                    Config.sceneMode = 0;
                }
                Config.screenManager.show(Config.screens[slot]);
            }

            public final boolean isEnabled() {
                return true;
            }
        };
    }

    public final void release() {
        menu = null;
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void update(int keys) {
        long now = System.currentTimeMillis();
        timer -= now - lastTime;
        lastTime = now;
        Config.graphics.setColor(0xffffff);
        Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        menu.update();
        if (timer >= 0L) {
            return;
        }
        timer = 1000L;
        if ((keys & Config.keyDown) != 0) {
            menu.moveDown();
        } else if ((keys & Config.keyUp) != 0) {
            menu.moveUp();
        } else if ((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & Config.keyFire) != 0) {
            menu.activate();
        } else if ((keys & Config.keyBack) != 0) {
            menu.press((short) 0);
        } else {
            timer = -1L;
        }
    }
}
