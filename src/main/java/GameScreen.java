/*
 * Runs a difficulty-selection screen: each update call measures elapsed time, advances a small
 * state machine, draws a 3D scene twice (once from a mirrored camera) and then an
 * orientation-dependent HUD with three animated bars. start must run before update, because it
 * builds the cameras, backdrop, cursor, icons and the two-page MenuStack that update and the draw
 * methods read; release drops most of them and stops updates. Left and right change
 * Config.difficulty and start a cursor transition, after which loadDifficulty reloads the world
 * and retargets the bars. Back, or a music choice inside the menu, starts a transition that ends
 * by showing another screen.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Screen {

    /**
     * Set true at the end of start and false by release; while false, update only refreshes its
     * timestamps and skips drawing and input.
     */
    private boolean running;
    /**
     * lastTime is the timestamp of the current update call and prevTime that of the call before
     * it; drawScene also uses lastTime as the camera orbit angle.
     */
    private long lastTime;
    private long prevTime;
    private long elapsed;
    /**
     * Input delay in milliseconds, reduced by elapsed on each update. Moves, fire and back are
     * only accepted while it is negative. An accepted move, fire or back, and start, set it to 1000.
     */
    private long timer;
    private Image scrollIcon;
    private Image backIcon;
    private Image playIcon;
    /**
     * Screen state: 0 idle and accepting left/right, 2 waiting for the cursor to finish, 3
     * reloading the difficulty, 1 waiting for the cursor to go idle, 4 leaving through a menu
     * music choice, 5 leaving through back.
     */
    private short state = 0;
    /**
     * Both are created as Camera3D in start and cast back wherever camera-specific calls are
     * needed.
     */
    private Course worldA;
    private Course worldB;
    /**
     * World position with y negated; the second camera looks at it from below the scene.
     */
    private Vector3D mirroredTarget;
    /**
     * Twice the negated world y, added to the second camera's height in drawScene.
     */
    private int heightOffset;
    private Backdrop ground;
    private Cursor cursor;
    /**
     * Lengths the three HUD bars ease toward, read from the level tables for the current
     * difficulty.
     */
    private int targetA = 0;
    private int targetB = 0;
    private int targetC = 0;
    /**
     * Drawn bar lengths in pixels; they start at 0, so the bars grow in on first display.
     */
    private int barA = 0;
    private int barB = 0;
    private int barC = 0;

    /**
     * Indexed by Config.difficulty, which update wraps into 0 to 3, so each table needs exactly
     * four entries.
     */
    private static final int[] levelA = {40, 54, 68, 80};
    private static final int[] levelB = {80, 60, 60, 40};
    private static final int[] levelC = {60, 40, 80, 80};

    private String labelA;
    private String labelB;
    private String labelC;
    private String title;
    /**
     * True when the current difficulty is unlocked; it gates opening the menu with fire and swaps
     * the play icon for the lock icon.
     */
    private boolean canContinue;
    private Image lockIcon;
    private MenuStack menu;
    /**
     * While true, keys drive the menu instead of difficulty selection, and the soft-key icons,
     * labels and bars are hidden.
     */
    private boolean menuOpen;
    private boolean paused = false;

    public final void start() {
        elapsed = 0;
        prevTime = System.currentTimeMillis();
        lastTime = prevTime;
        state = 0;

        targetA = levelA[Config.difficulty];
        targetB = levelB[Config.difficulty];
        targetC = levelC[Config.difficulty];

        labelA = Config.texts.getText(67).toUpperCase();
        labelB = Config.texts.getText(68).toUpperCase();
        labelC = Config.texts.getText(69).toUpperCase();
        title = Config.texts.getText(66).toUpperCase();

        // Integer division decides the unlock: with a levelCount of 6 the limit is 2, so
        // difficulties 0 to 2 may continue and 3 may not.
        if (Config.difficulty <= Config.levelCount / 3) {
            canContinue = true;
        } else {
            canContinue = false;
        }

        try {
            Engine.setActive(true);
            // The world is placed at the origin and advanced once before the cameras read its
            // position.
            Engine.world.setPlacement(0, 0, 0, 0, 0);
            Engine.world.update(50L, 0);

            // Both cameras get the same clip values and share Engine.sharedTransform as their
            // camera transform.
            this.worldA = new Camera3D(Config.screenWidth, Config.screenHeight);
            this.worldA.setClip(10, 8192, 576);

            ((Camera3D) this.worldA).cameraTrans = Engine.sharedTransform;
            ((Camera3D) this.worldA).lookAt(Engine.world.getPosition());

            this.worldB = new Camera3D(Config.screenWidth, Config.screenHeight);
            ((Camera3D) this.worldB).reset();
            this.worldB.setClip(10, 8192, 576);

            ((Camera3D) this.worldB).cameraTrans = Engine.sharedTransform;

            // second camera looks from the mirrored height
            this.mirroredTarget = Engine.world.getPosition();
            this.mirroredTarget.y = -this.mirroredTarget.y;
            // For a world y of 30, mirroredTarget.y becomes -30 and heightOffset -60, so drawScene
            // puts the second camera at y -160 while the first sits at 100.
            this.heightOffset = this.mirroredTarget.y * 2;

            ((Camera3D) this.worldB).lookAt(this.mirroredTarget);
            this.ground = new Backdrop(7829367, 0, 0, Config.screenWidth, Config.screenHeight, Config.screenWidth, Config.screenHeight, 96);
            this.cursor = new Cursor(Config.screenWidth, Config.screenHeight);
            this.scrollIcon = ImageLoader.loadEncryptedImage("/content/interface/soft_scroll_h.png");
            this.backIcon = ImageLoader.loadEncryptedImage("/content/interface/soft_back.png");
            this.playIcon = ImageLoader.loadEncryptedImage("/content/interface/soft_play.png");
            this.lockIcon = ImageLoader.loadEncryptedImage("/content/interface/schloss.png");
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Two pages are pushed in order: the first holds a back button, an ExitAction button and a
        // sound on/off list, the second holds the same buttons and a music on/off list.
        this.menu = new MenuStack();

        GameState gameMenu = new GameState();
        // Back on the first page only clears menuOpen through the static accessor, leaving state
        // unchanged.
        gameMenu.add(new Button("/content/interface/soft_back.png", (short) 0, new Action2() {
            private final GameScreen screen;

            {
                this.screen = GameScreen.this;
            }

            public final void run() {
                setMenuOpen(this.screen, false);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));


        gameMenu.add(new Button("/content/interface/soft_play.png", (short) 2, new ExitAction()));

        ListPanel levelPanel = new ListPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);


        // Both sound entries store their flag in Settings.soundEnabled and then call select(1) on
        // the menu.
        levelPanel.add(new Action(Config.texts, 53, Config.graphics, new Action2() {
            private final boolean value;
            private final MenuStack menu;

            {
                this.value = true;
                this.menu = GameScreen.this.menu;
            }

            public final void run() {
                Settings.soundEnabled = this.value;
                this.menu.select(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        levelPanel.add(new Action(Config.texts, 52, Config.graphics, new Action2() {
            private final boolean value;
            private final MenuStack menu;

            {
                this.value = false;
                this.menu = GameScreen.this.menu;
            }

            public final void run() {
                Settings.soundEnabled = this.value;
                this.menu.select(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        gameMenu.add(levelPanel);
        this.menu.push(gameMenu);

        GameState settingsMenu = new GameState();

        settingsMenu.add(new Button("/content/interface/soft_back.png", (short) 0, new Callback(this.menu, 0)));


        settingsMenu.add(new Button("/content/interface/soft_play.png", (short) 2, new ExitAction()));


        ListPanel optionPanel = new ListPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);


        // Both music entries store their flag, set state 4 and start the cursor; update then waits
        // in its menu branch for the cursor to finish before switching screens.
        optionPanel.add(new Action(Config.texts, 55, Config.graphics, new Action2() {
            private final boolean value;
            private final GameScreen screen;

            {
                this.screen = GameScreen.this;
                this.value = false;
            }

            public final void run() {
                Settings.musicEnabled = this.value;

                GameScreen.setState(this.screen, (short) 4);
                GameScreen.getCursor(this.screen).start();
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        optionPanel.add(new Action(Config.texts, 54, Config.graphics, new Action2() {
            private final boolean value;


            private final GameScreen screen;

            {
                this.screen = GameScreen.this;
                this.value = true;
            }

            public final void run() {
                Settings.musicEnabled = this.value;

                GameScreen.setState(this.screen, (short) 4);
                GameScreen.getCursor(this.screen).start();
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        settingsMenu.add(optionPanel);
        this.menu.push(settingsMenu);
        // init runs only after both pages are pushed; a timer of 1000 makes update ignore guarded
        // keys for about the first second.
        this.menu.init();
        this.menuOpen = false;
        this.timer = 1000L;
        this.running = true;
    }

    /**
     * Called from update in state 3, after Config.difficulty has already changed: it resets and
     * re-places the world, copies the old targets into the bars so they animate from the previous
     * lengths, then loads the new targets and recomputes canContinue.
     */
    public final void loadDifficulty() {
        Engine.reset();
        Engine.setActive(true);
        Engine.world.setPlacement(0, 0, 0, 0, 0);

        Engine.world.update(50L, 0);
        // Moving from difficulty 0 to 1 sets barA to 40 and targetA to 54, so drawHud grows that
        // bar from 40 toward 54.
        barA = targetA;
        barB = targetB;
        barC = targetC;
        targetA = levelA[Config.difficulty];
        targetB = levelB[Config.difficulty];
        targetC = levelC[Config.difficulty];

        if (Config.difficulty <= Config.levelCount / 3) {
            canContinue = true;
        } else {
            canContinue = false;
        }
    }

    /**
     * After this, running is false, so update neither draws nor reads keys until start runs again.
     */
    public final void release() {
        // Cameras, backdrop and icons are dropped before System.gc so their memory can be
        // reclaimed; menu and cursor references stay set.
        Engine.reset();

        worldA = null;
        worldB = null;
        playIcon = null;
        backIcon = null;
        scrollIcon = null;
        ground = null;
        lockIcon = null;

        System.gc();
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void update(int keys) {
        this.prevTime = this.lastTime;
        this.lastTime = System.currentTimeMillis();
        // elapsed is the wall-clock gap since the previous call, so timer drains in real time
        // whatever the frame rate.
        this.elapsed = this.lastTime - this.prevTime;

        if (this.paused) {
            this.prevTime = this.lastTime;
        }

        if (this.running && !this.paused) {

            this.timer -= this.elapsed;

            // These three checks run in order within one call, so state 2 can pass through 3 to 1
            // in the same frame, and on to 0 if the cursor reports idle right after reset.
            if (this.state == 2 && this.cursor.isDone()) {
                this.state = 3;
            }

            if (this.state == 3) {
                loadDifficulty();

                Engine.world.resetTime(0L);
                this.state = 1;
                this.cursor.reset();
            }

            if (this.state == 1 && this.cursor.isIdle()) {
                this.state = 0;
            }

            // Only worldA is advanced by elapsed; drawScene repositions both cameras and updates
            // them with 0.
            this.worldA.update(this.elapsed);
            drawScene();
            drawHud();

            if (this.menuOpen) {
                // Each guarded menu key needs timer below 0 and refills it to 1000, so the first
                // key handled in a call blocks the others and at most one menu step happens per
                // second.
                if ((keys & Config.keyDown) != 0) {
                    if (this.timer < 0L) {
                        this.menu.moveDown();
                        this.timer = 1000L;
                    }
                }
                if ((keys & Config.keyUp) != 0) {
                    if (this.timer < 0L) {
                        this.menu.moveUp();
                        this.timer = 1000L;
                    }
                }
                // Either the 0x100 bit or keyFire counts as fire, here and when opening the menu.
                if (((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & Config.keyFire) != 0) && this.timer < 0L) {
                    this.timer = 1000L;
                    this.menu.activate();
                }

                if ((keys & Config.keyBack) != 0 &&
                        this.timer < 0L) {
                    this.timer = 1000L;
                    // press receives the same index 0 that start gave to the back buttons.
                    this.menu.press((short) 0);
                }

                // Once the cursor finishes after a music choice, Config.pollAction fills
                // selectedAction and its value picks the next screen from Config.screens; any
                // value outside 0 to 3 returns with state still 4, so the check repeats next
                // frame.
                if (this.state == 4 &&
                        this.cursor.isDone()) {
                    Config.pollAction();

                    if (Config.selectedAction == 1) {
                        Config.screenManager.show(Config.screens[4]);

                        return;
                    }

                    // Value 0 sets the SplashScreen's mode to 1 before showing it.
                    if (Config.selectedAction == 0) {
                        ((SplashScreen) Config.screens[10]).mode = 1;

                        Config.screenManager.show(Config.screens[10]);

                        return;
                    }

                    if (Config.selectedAction == 2) {
                        Config.screenManager.show(Config.screens[7]);

                        return;
                    }

                    if (Config.selectedAction == 3) {
                        Config.screenManager.show(Config.screens[8]);
                    }

                    return;
                }
            } else {
                // Left and right act only in state 0, so no new change starts while a transition
                // runs; difficulty wraps, so left from 0 gives -1 and becomes 3, and right from 3
                // gives 4 and becomes 0.
                if ((keys & Config.keyLeft) != 0 && this.timer < 0L &&
                        this.state == 0) {
                    this.timer = 1000L;

                    this.state = 2;

                    Config.difficulty--;

                    if (Config.difficulty < 0) {
                        Config.difficulty = 3;
                    }

                    // Starting the cursor is what state 2 waits on; the difficulty data itself is
                    // reloaded later, in state 3.
                    this.cursor.start();
                }

                if ((keys & Config.keyRight) != 0 && this.timer < 0L &&
                        this.state == 0) {
                    this.timer = 1000L;

                    this.state = 2;

                    Config.difficulty++;

                    if (Config.difficulty >= 4) {
                        Config.difficulty = 0;
                    }

                    this.cursor.start();
                }

                // Fire also needs canContinue, so a locked difficulty cannot open the menu;
                // open(0) shows the first page.
                if (((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & Config.keyFire) != 0) && this.timer < 0L &&
                        this.canContinue) {

                    this.menuOpen = true;

                    this.menu.open(0);
                    this.timer = 1000L;
                }

                // Back sets state 5 and starts the cursor whatever the current state is in this
                // branch.
                if ((keys & Config.keyBack) != 0 && this.timer < 0L) {
                    this.state = 5;

                    this.cursor.start();
                }

                // After the transition, selectedAction 1 sets GameScreen2's state to 4 before
                // showing it, 2 shows screens[6] or screens[1] depending on Options.seenTutorial,
                // 0 shows screens[6], and any other value returns without switching.
                if (this.state == 5 && this.cursor.isDone()) {
                    Config.pollAction();

                    if (Config.selectedAction == 1) {
                        ((GameScreen2) Config.screens[3]).state = 4;
                        Config.screenManager.show(Config.screens[3]);

                        return;
                    }

                    if (Config.selectedAction == 2) {
                        if (((Options) Config.screens[7]).seenTutorial == 0) {
                            Config.screenManager.show(Config.screens[6]);
                        } else {
                            Config.screenManager.show(Config.screens[1]);
                        }
                        return;
                    }

                    if (Config.selectedAction == 0) {
                        Config.screenManager.show(Config.screens[6]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Paints a two-band background, then renders the world twice through Graphics3D: first from
     * worldB below with the ground drawn over it, then from worldA above with the cursor.
     */
    private void drawScene() {
        Config.graphics.setColor(3355443);

        // The bands split the height by integer thirds: with a height of 300 the top fill covers
        // rows 0 to 99 and the second starts at 100 and is 200 tall.
        Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight / 3);

        Config.graphics.setColor(2236962);

        Config.graphics.fillRect(0, Config.screenHeight / 3, Config.screenWidth, Config.screenHeight * 2 / 3);

        try {
            // Util3D.sin and cos take angles in 4096ths of a turn and return values scaled by
            // 4096, so shifting by 3 puts each camera on a circle of radius 512 that completes a
            // turn every 4096 ms; worldB uses the negated angle, mirroring its x.
            Config.graphics3D.bind(Config.graphics);

            ((Camera3D) this.worldB).setPosition(Util3D.sin((int)-this.lastTime) >> 3, -100 + this.heightOffset, Util3D.cos((int)-this.lastTime) >> 3);

            this.worldB.update(0L);
            Engine.world.render(this.worldB, Config.graphics3D, Config.effect);
            // Flushing after the ground finishes the reflection layer before the main pass is
            // drawn over it.
            this.ground.draw(Config.graphics3D, Config.effect);
            Config.graphics3D.flush();

            ((Camera3D) this.worldA).setPosition(Util3D.sin((int)this.lastTime) >> 3, 100, Util3D.cos((int)this.lastTime) >> 3);

            this.worldA.update(0L);
            Engine.world.render(this.worldA, Config.graphics3D, Config.effect);
            this.cursor.draw(Config.graphics3D, Config.effect);
            Config.graphics3D.flush();
            Config.graphics3D.release(Config.graphics);
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Config.orientation picks one of three layouts: case 0 fills a 24-pixel bottom strip and a
     * top strip hudSize+10 tall, while cases 1 and 2 move these strips to the sides and draw text
     * with drawRight or drawUp and the lock with a 90 or 270 degree rotation.
     */
    private void drawHud() {
        TextRenderer.setStyle(2);

        // The width is measured in style 2, the style the title is drawn in, and centers it: with
        // screenWidth 240 and titleWidth 80 the title starts at x 80.
        int titleWidth = TextRenderer.stringWidth(this.title);

        Config.graphics.setColor(16777215);

        switch (Config.orientation) {
            case 0:
                Config.graphics.fillRect(0, Config.screenHeight - 24, Config.screenWidth, 24);

                Config.graphics.fillRect(0, 0, Config.screenWidth, Config.hudSize + 10);

                // The title and its frame are hidden in state 4, while a menu music choice is
                // leaving the screen.
                if (this.state != 4) {
                    TextRenderer.draw(this.title, (Config.screenWidth >> 1) - (titleWidth >> 1), (Config.hudSize >> 1) + 5 - (TextRenderer.lineHeight() >> 1));


                    Config.graphics.setColor(8947848);

                    Config.graphics.drawRoundRect((Config.screenWidth >> 1) - (titleWidth >> 1) - 3, (Config.hudSize >> 1) + 7 - (TextRenderer.lineHeight() >> 1), titleWidth + 4, TextRenderer.lineHeight(), 2, 2);
                }

                if (!this.menuOpen) {
                    ButtonPainter.draw(this.backIcon, (short) 0);

                    ButtonPainter.draw(this.scrollIcon, (short) 1);

                    if (this.canContinue) {

                        ButtonPainter.draw(this.playIcon, (short) 2);
                    } else {
                        Config.graphics.drawImage(this.lockIcon, (Config.screenWidth >> 1) - (this.lockIcon.getWidth() >> 1), (Config.screenHeight >> 1) - (this.lockIcon.getHeight() >> 1), 0);
                    }

                    TextRenderer.setStyle(1);

                    TextRenderer.draw(this.labelA, 10, Config.screenHeight - 24 - 24);
                    TextRenderer.draw(this.labelB, 10, Config.screenHeight - 24 - 40);
                    TextRenderer.draw(this.labelC, 10, Config.screenHeight - 24 - 56);

                    Config.graphics.setColor(16777215);

                    // Bar widths are the eased bar values in pixels, so once settled at difficulty
                    // 0 barA is 40 pixels wide.
                    Config.graphics.fillRoundRect(10, Config.screenHeight - 24 - 11, this.barC, 4, 2, 2);

                    Config.graphics.fillRoundRect(10, Config.screenHeight - 24 - 27, this.barB, 4, 2, 2);

                    Config.graphics.fillRoundRect(10, Config.screenHeight - 24 - 43, this.barA, 4, 2, 2);
                }
                break;

            case 1:
                Config.graphics.fillRect(Config.screenWidth - Config.hudSize - 10, 0, Config.hudSize + 10, Config.screenHeight);

                Config.graphics.fillRect(0, 0, 24, Config.screenHeight);

                if (this.state != 4) {
                    TextRenderer.drawRight(this.title, Config.screenWidth - (Config.hudSize >> 1) - 5 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) - (titleWidth >> 1));


                    Config.graphics.setColor(8947848);

                    Config.graphics.drawRoundRect(Config.screenWidth - (Config.hudSize >> 1) - 8 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) - (titleWidth >> 1) - 3, TextRenderer.lineHeight(), titleWidth + 4, 2, 2);
                }

                if (!this.menuOpen) {
                    ButtonPainter.draw(this.backIcon, (short) 0);


                    ButtonPainter.draw(this.scrollIcon, (short) 1);

                    if (this.canContinue) {

                        ButtonPainter.draw(this.playIcon, (short) 2);
                    } else {
                        Config.graphics.drawRegion(this.lockIcon, 0, 0, this.lockIcon.getWidth(), this.lockIcon.getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (this.lockIcon.getWidth() >> 1), (Config.screenHeight >> 1) - (this.lockIcon.getHeight() >> 1), 0);
                    }

                    TextRenderer.setStyle(1);

                    TextRenderer.drawRight(this.labelA, 48 - TextRenderer.lineHeight(), 10);

                    TextRenderer.drawRight(this.labelB, 64 - TextRenderer.lineHeight(), 10);

                    TextRenderer.drawRight(this.labelC, 80 - TextRenderer.lineHeight(), 10);

                    Config.graphics.setColor(16777215);

                    // In this layout the bars stand vertically, 4 pixels wide and as tall as their
                    // value, hanging from y 10.
                    Config.graphics.fillRoundRect(31, 10, 4, this.barC, 2, 2);

                    Config.graphics.fillRoundRect(47, 10, 4, this.barB, 2, 2);

                    Config.graphics.fillRoundRect(63, 10, 4, this.barA, 2, 2);
                }
                break;

            case 2:
                Config.graphics.fillRect(0, 0, Config.hudSize + 10, Config.screenHeight);

                Config.graphics.fillRect(Config.screenWidth - 24, 0, 24, Config.screenHeight);

                if (this.state != 4) {
                    TextRenderer.drawUp(this.title, (Config.hudSize >> 1) + 5 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) + (titleWidth >> 1));


                    Config.graphics.setColor(8947848);

                    Config.graphics.drawRoundRect((Config.hudSize >> 1) + 7 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) + (titleWidth >> 1) - titleWidth - 3, TextRenderer.lineHeight(), titleWidth + 4, 2, 2);
                }

                if (!this.menuOpen) {
                    ButtonPainter.draw(this.backIcon, (short) 0);


                    ButtonPainter.draw(this.scrollIcon, (short) 1);

                    if (this.canContinue) {

                        ButtonPainter.draw(this.playIcon, (short) 2);
                    } else {
                        Config.graphics.drawRegion(this.lockIcon, 0, 0, this.lockIcon.getWidth(), this.lockIcon.getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (this.lockIcon.getWidth() >> 1), (Config.screenHeight >> 1) - (this.lockIcon.getHeight() >> 1), 0);
                    }

                    TextRenderer.setStyle(1);

                    TextRenderer.drawUp(this.labelA, Config.screenWidth - 24 - 24, Config.screenHeight - 10);

                    TextRenderer.drawUp(this.labelB, Config.screenWidth - 24 - 40, Config.screenHeight - 10);

                    TextRenderer.drawUp(this.labelC, Config.screenWidth - 24 - 56, Config.screenHeight - 10);

                    Config.graphics.setColor(16777215);

                    // Here the bars grow upward from 10 pixels above the bottom edge, so each y is
                    // offset by its own length.
                    Config.graphics.fillRoundRect(Config.screenWidth - 24 - 11, Config.screenHeight - this.barC - 10, 4, this.barC, 2, 2);

                    Config.graphics.fillRoundRect(Config.screenWidth - 24 - 27, Config.screenHeight - this.barB - 10, 4, this.barB, 2, 2);

                    Config.graphics.fillRoundRect(Config.screenWidth - 24 - 43, Config.screenHeight - this.barA - 10, 4, this.barA, 2, 2);
                }
                break;
        }


        // The menu is updated only while open and not leaving through state 4.
        if (this.menuOpen && this.state != 4) {
            this.menu.update();
        }

        // ease the bars toward their target lengths
        this.barA = this.targetA + (this.barA - this.targetA) * 2 / 3;

        // Each frame keeps two thirds of the remaining gap, with integer division truncating
        // toward zero, so a bar at 40 with target 54 goes 45, 48, 50, 52, 53, 54 and lands exactly
        // on the target; the speed follows the frame rate, not elapsed.
        this.barB = this.targetB + (this.barB - this.targetB) * 2 / 3;

        this.barC = this.targetC + (this.barC - this.targetC) * 2 / 3;
    }

    /**
     * While paused, update only refreshes timestamps, so timer, transitions and drawing freeze;
     * sound is paused alongside.
     */
    public final void pause() {
        this.paused = true;
        Config.sound.pause();
    }

    public final void resume() {
        this.paused = false;
        Config.sound.resume();
    }

    /**
     * These static accessors let the anonymous menu actions built in start change state, menuOpen
     * and the cursor; each returns the value it reads or assigns.
     */
    public static final short setState(GameScreen screen, short state) {
        return screen.state = state;
    }

    public static final Cursor getCursor(GameScreen screen) {
        return screen.cursor;
    }

    public static final boolean setMenuOpen(GameScreen screen, boolean menuOpen) {
        return screen.menuOpen = menuOpen;
    }
}
