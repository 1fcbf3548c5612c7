/*
 * Shows a track-preview screen. start() loads the selected level and its interface images. After
 * that, each unpaused update() moves the camera along the track, renders the 3D scene, draws a
 * sliding info panel on top, and handles keys that switch level, start the level or go back.
 * Config.levelIndex holds the current selection; the left and right keys step it by three and
 * rebuild the level, cars, HUD and track picture in place. A one-second cooldownMillis, re-armed
 * after every accepted key, stops one held key from acting on consecutive frames. start() must run
 * before update(), and release() drops the loaded resources and clears running so update() stops.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class RaceScreen extends Screen {
    
    /**
     * Index into LevelLoader.textures() of the texture handed to both cars and the Hud.
     */
    private static final int SPRITE_IMAGE = 0;
    
    /**
     * Colour filled behind the 3D scene each frame; chosen by LevelLoader.carType in start() and
     * again on every level switch.
     */
    private int backgroundColor;

    // ANIMATION STATES
    private short direction;
    /**
     * Offset in pixels of the sliding panel, along x when unrotated and along y when rotated; it
     * is halved toward 0 to slide in and doubled from 1 past Config.screenWidth to slide out.
     */
    private int slidePosition;
    /**
     * Milliseconds left in a hold state of the slide cycle; it can go below zero before the state
     * changes.
     */
    private int stateTimer;

    // TEXT
    private String l1, l2, l3, l4, l5, l6, l7, l8, l9, l10;

    // STATE
    private boolean running;
    /**
     * Time of this update() and of the previous one; their difference is frameDeltaMillis, which
     * drives progress, cooldownMillis, the slide timer and the level animation.
     */
    private long lastTimeMillis;
    private long prevTimeMillis;
    private long frameDeltaMillis;
    /**
     * Counts down by frame time; a key is accepted only once this is below zero, and each accepted
     * key sets it back to 1000 ms.
     */
    private long cooldownMillis;
    /**
     * Starts as a Camera3D in start(); updateScene() then replaces it each frame with what
     * LevelLoader.locate() returns for the camera position, and it is the first argument to every
     * render call.
     */
    private Course course;
    
    // IMAGES
    private Image scrollImage;
    private Image backImage;
    private Image playImage;
    /**
     * Picture of the current track, loaded from a 1-based file name and reloaded on level change;
     * drawn only while the slide state is 3, 4 or 5.
     */
    private Image trackImage;
    private Image lockImage;
    
    /**
     * Fraction of one lap, from 0 to 1, used to sample the camera transform from
     * LevelLoader.track; it wraps to 0 past 1 and is reset on level change.
     */
    private float progress;
    /**
     * Passed back into track.getTransform() each frame and replaced by its result.
     */
    public AffineTrans cameraTransform;
    public Vector3D cameraPosition;
    /**
     * Camera x and z from the previous frame, kept so both cars can be shifted by the same amount
     * the camera moved.
     */
    public int lastPosX;
    public int lastPosZ;
    /**
     * Built by carType; for both kinds the Vector3D passed in differs only in x (20 for the left
     * car, 136 for the right).
     */
    private Car leftCar;
    private Car rightCar;
    private Hud hud;

    /**
     * Set by pause() and cleared by resume(); while true, update() refreshes the timestamps and
     * does nothing else.
     */
    private boolean paused = false;

    @Override
    public final void start() {
        // Zero delta so nothing advances before the first real update().
        this.frameDeltaMillis = 0L;
        this.progress = 0.0f;
        
        this.cameraTransform = new AffineTrans();
        this.cameraTransform.setIdentity();
        this.cameraPosition = new Vector3D();
        
        // Init State
        this.direction = 0;
        // Enters slide state 0 with the panel a full screen width away, so the first frames halve
        // it into place; a width of 176 runs 88, 44, 22, 11, 5, 2, 1 and reaches 0 on the eighth
        // halving.
        this.slidePosition = Config.screenWidth;
        // State 0 sets this to 3000 again when the slide finishes, so this is only a starting
        // value.
        this.stateTimer = 3000;
        
        // Ten fixed text entries, uppercased once here rather than on every frame; l1 to l4 are
        // always drawn, and one of l5 to l7 and one of l8 to l10 is chosen by carType.
        l1 = Config.texts.getText(56).toUpperCase();
        l2 = Config.texts.getText(57).toUpperCase();
        l3 = Config.texts.getText(58).toUpperCase();
        l4 = Config.texts.getText(59).toUpperCase();
        l5 = Config.texts.getText(60).toUpperCase();
        l6 = Config.texts.getText(61).toUpperCase();
        l7 = Config.texts.getText(62).toUpperCase();
        l8 = Config.texts.getText(63).toUpperCase();
        l9 = Config.texts.getText(64).toUpperCase();
        l10 = Config.texts.getText(65).toUpperCase();
        
        // Both stamps start equal, so the first update() measures only the time since start().
        this.lastTimeMillis = System.currentTimeMillis();
        this.prevTimeMillis = this.lastTimeMillis;

        // Any exception in this block is printed and swallowed, so the HUD, level attachment and
        // running flag below are still set up even if loading stopped part way.
        try {
            this.course = new Camera3D(Config.screenWidth, Config.screenHeight);
            this.course.setClip(10, 8192, 576);
            Engine.reset();
            Engine.setActive(false);
            LevelLoader.reset();
            // Level files are numbered from 1, so levelIndex 0 loads /content/level/1.wb1.
            LevelLoader.load("/content/level/" + (Config.levelIndex + 1) + ".wb1", false);
            
            // Only carType 0, 1 and 2 build cars; any other value leaves leftCar, rightCar and
            // backgroundColor as they were.
            switch (LevelLoader.carType) {
            case 0:
                this.leftCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb2beb6;
                break;
            case 1:
                // Types 1 and 2 build identical AnimatedSprite cars and differ only in background
                // colour.
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb6b6a2;
                break;
            case 2:
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xe7e7ea;
                break;
            }
            
            new Backdrop(0x888888, 0, 0, Config.screenWidth, Config.screenHeight, Config.screenWidth, Config.screenHeight);
            
            // The interface images all go through ImageLoader.loadEncryptedImage; the track
            // picture is numbered like the level file.
            this.scrollImage = ImageLoader.loadEncryptedImage("/content/interface/soft_scroll_h.png");
            this.backImage = ImageLoader.loadEncryptedImage("/content/interface/soft_back.png");
            this.playImage = ImageLoader.loadEncryptedImage("/content/interface/soft_play.png");
            this.trackImage = ImageLoader.loadEncryptedImage("/content/interface/track_" + (Config.levelIndex + 1) + ".png");
            this.lockImage = ImageLoader.loadEncryptedImage("/content/interface/schloss.png");

            // Places the camera at the level's start x and z at height 0; startPose[3] is scaled
            // from 360 per turn to 4096 per turn and negated, so 90 becomes -1024.
            Engine.camera.setPose((int)LevelLoader.startPose[0], 0, (int)LevelLoader.startPose[2], 0, -(int)((LevelLoader.startPose[3] / 360.0f) * 4096), 0);
            Engine.world.update(0L, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // One second must pass before any key is accepted, so a key still down when the screen
        // opens cannot act at once.
        this.cooldownMillis = 1000L;
        // Built after the try block, so it relies on LevelLoader having loaded textures and
        // hudData above.
        this.hud = new Hud(LevelLoader.textures()[SPRITE_IMAGE], Engine.camera, LevelLoader.hudData);
        LevelLoader.attach(Engine.camera, Engine.world);
        LapTimer.reset();
        // Set last; update() returns at once until this is true.
        this.running = true;
    }

    @Override
    public final void release() {
        // Drops the course, engine and level state and the images; running is cleared at the end
        // so isRunning() reports false and update() no longer reaches the fields set to null here.
        this.course = null;
        Engine.reset();
        LevelLoader.reset();
        
        this.lockImage = null;
        this.playImage = null;
        this.backImage = null;
        this.scrollImage = null;
        this.trackImage = null;
        
        this.cameraTransform = null;
        this.cameraPosition = null;
        System.gc();
        this.running = false;
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Per-frame step: measure time, run the scene and the panel, then act on at most one key press
     * guarded by the cooldown.
     */
    @Override
    public final void update(int inputMask) {
        // The delta is measured on every call, paused or not, so as long as update() keeps being
        // called while paused, the first delta after resume() covers one call gap and not the
        // whole pause.
        this.prevTimeMillis = this.lastTimeMillis;
        this.lastTimeMillis = System.currentTimeMillis();
        this.frameDeltaMillis = this.lastTimeMillis - this.prevTimeMillis;
        
        if (this.paused) {
            this.prevTimeMillis = this.lastTimeMillis;
        }

        if (!this.running || this.paused) return;
        
        // Goes below zero once about a second of frames has passed since the last accepted key.
        this.cooldownMillis -= this.frameDeltaMillis;
        // Advances the current course by the frame time before updateScene() may replace it.
        this.course.update(this.frameDeltaMillis);
        
        // The scene is drawn before the panel so the panel lies on top of it.
        updateScene();
        updateSlideAndDrawHud();

        // Navigation Logic
        if ((inputMask & Config.keyLeft) != 0 && this.cooldownMillis < 0L && Config.groupStart < 3) {
            // Left steps the index down by three and wraps from 0, 1 or 2 to 9 + groupStart; with
            // groupStart 1 and index 4 it goes 1, then 10, then 7. Level switching only runs while
            // groupStart is below 3.
            if (Config.levelIndex > 2) Config.levelIndex -= 3;
            else Config.levelIndex = 9 + Config.groupStart;
            // Saves the new index right away, before the reload below.
            Config.save();
            
            // This reload repeats start(): level, cars, HUD, camera pose, world attachment, lap
            // timer and track picture are rebuilt for the new index, and progress restarts at 0.
            LevelLoader.reset();
            LevelLoader.load("/content/level/" + (Config.levelIndex + 1) + ".wb1", false);
            
            switch (LevelLoader.carType) {
            case 0:
                this.leftCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb2beb6;
                break;
            case 1:
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb6b6a2;
                break;
             case 2:
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xe7e7ea;
                break;
            }

            this.hud = new Hud(LevelLoader.textures()[SPRITE_IMAGE], Engine.camera, LevelLoader.hudData);
            Engine.camera.setPose((int)LevelLoader.startPose[0], 0, (int)LevelLoader.startPose[2], 0, -(int)((LevelLoader.startPose[3] / 360.0f) * 4096), 0);
            Engine.world.update(0L, 0);
            LevelLoader.attach(Engine.camera, Engine.world);
            this.progress = 0.0f;
            LapTimer.reset();
            // If the picture fails to load, the exception is dropped and trackImage keeps the
            // previous track's picture.
            try {
                this.trackImage = ImageLoader.loadEncryptedImage("/content/interface/track_" + (Config.levelIndex + 1) + ".png");
            } catch (Exception e) {}
            System.gc();
            // Re-armed so the same press cannot switch levels twice in a row.
            this.cooldownMillis = 1000L;
        }
        
        if ((inputMask & Config.keyRight) != 0 && this.cooldownMillis < 0L && Config.groupStart < 3) {
            // Right steps the index up by three and wraps from 9, 10 or 11 to groupStart; with
            // groupStart 0 it runs 0, 3, 6, 9 and back to 0.
            if (Config.levelIndex < 9) Config.levelIndex += 3;
            else Config.levelIndex = Config.groupStart;
            Config.save();
            
            // Same rebuild as the left key, so a change to it must be made here, in the left
            // branch and in start().
            LevelLoader.reset();
            LevelLoader.load("/content/level/" + (Config.levelIndex + 1) + ".wb1", false);
            
            switch (LevelLoader.carType) {
            case 0:
                this.leftCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new ParticleEmitter(8, 60, LevelLoader.textures()[SPRITE_IMAGE], 129, 129, 159, 159, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb2beb6;
                break;
            case 1:
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xb6b6a2;
                break;
            case 2:
                this.leftCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(20, 20, 100), Engine.camera);
                this.rightCar = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[SPRITE_IMAGE], 129, 192, 159, 223, new Vector3D(136, 20, 100), Engine.camera);
                backgroundColor = 0xe7e7ea;
                break;
            }

            this.hud = new Hud(LevelLoader.textures()[SPRITE_IMAGE], Engine.camera, LevelLoader.hudData);
            Engine.camera.setPose((int)LevelLoader.startPose[0], 0, (int)LevelLoader.startPose[2], 0, -(int)((LevelLoader.startPose[3] / 360.0f) * 4096), 0);
            Engine.world.update(0L, 0);
            LevelLoader.attach(Engine.camera, Engine.world);
            this.progress = 0.0f;
            LapTimer.reset();
            try {
                this.trackImage = ImageLoader.loadEncryptedImage("/content/interface/track_" + (Config.levelIndex + 1) + ".png");
            } catch (Exception e) {}
            System.gc();
            this.cooldownMillis = 1000L;
        }
        
        // Fire is taken from either GameCanvas.FIRE_PRESSED or the configured key; the cooldown is
        // re-armed even when a locked level blocks the screen change.
        if (((inputMask & GameCanvas.FIRE_PRESSED) != 0 || (inputMask & Config.keyFire) != 0) && this.cooldownMillis < 0L) {
            this.cooldownMillis = 1000L;
            if (Config.groupStart < 3) {
                // Only levels with index up to maxLevel open screens[5]; the drawing code uses the
                // same test to show the lock image in place of the play button.
                if (Config.levelIndex <= Config.maxLevel) {
                    Config.save();
                    Config.screenManager.show(Config.screens[5]);
                }
            } else {
                Config.save();
                // With groupStart 3 or more, indices 0, 3, 6 and 9 go to screens[5], and every
                // other index goes to screens[0].
                if (!(Config.levelIndex == 0 || Config.levelIndex == 3 || Config.levelIndex == 6 || Config.levelIndex == 9)) {
                    Config.screenManager.show(Config.screens[0]);
                } else {
                    Config.screenManager.show(Config.screens[5]);
                }
            }
            // Returning here means the back key cannot also act in the same frame as fire.
            return;
        } 
        
        // Back saves and shows screens[1] from any level, whether locked or not.
        if ((inputMask & Config.keyBack) != 0 && this.cooldownMillis < 0L) {
            this.cooldownMillis = 1000L;
            Config.save();
            Config.screenManager.show(Config.screens[1]);
        }
    }

    private void updateScene() {
        // Progress grows by frame time over 120000 ms, so one lap takes two minutes; a 40 ms frame
        // adds about 0.00033. Past 1 it restarts at 0 and drops the remainder.
        this.progress += this.frameDeltaMillis / 120000.0f;
        if (this.progress > 1.0f) this.progress = 0.0f;
        
        // Samples the track at progress and hands the result to the camera; cameraTransform is
        // both passed in and replaced by the return value.
        this.cameraTransform = LevelLoader.track.getTransform(this.progress, this.cameraTransform);
        Engine.camera.updateTransform(this.cameraTransform);
        
        // The old position must be saved before getPosition() refreshes cameraPosition, or the
        // movement worked out below would always be zero.
        this.lastPosX = this.cameraPosition.x;
        this.lastPosZ = this.cameraPosition.z;
        this.cameraPosition = Engine.camera.getPosition(this.cameraPosition);
        
        this.leftCar.update();
        this.rightCar.update();
        LevelLoader.update(this.frameDeltaMillis);
        
        // course becomes whatever LevelLoader.locate() returns for the camera's x and z, and every
        // render call below uses that course.
        this.course = LevelLoader.locate(this.cameraPosition.x, this.cameraPosition.z);
        // The world is stepped with a fixed 50 and its rate is set to track length per 120000 ms,
        // the same two-minute lap as progress; a length of 240000 gives a rate of 2.
        Engine.world.update(50L, 0);
        Engine.world.setRate(LevelLoader.track.getLength() / 120000.0f);
        
        // Cars are shifted by this frame's camera movement so they keep the same offset from the
        // camera.
        int deltaX = this.cameraPosition.x - this.lastPosX;
        int deltaZ = this.cameraPosition.z - this.lastPosZ;
        
        this.leftCar.move(deltaX, deltaZ);
        this.rightCar.move(deltaX, deltaZ);
        
        this.lastPosX = this.cameraPosition.x;
        this.lastPosZ = this.cameraPosition.z;
        this.course.update(0L);
        
        // Clears to backgroundColor before the 3D pass draws over it.
        Config.graphics.setColor(this.backgroundColor);
        Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

        try {
            // Bind and release must pair up; the catch also releases, so an exception while
            // rendering does not leave Config.graphics bound.
            Config.graphics3D.bind(Config.graphics);
            // Level geometry is flushed on its own first, then world, cars and HUD are drawn and
            // flushed together.
            LevelLoader.render(this.course, Config.graphics3D, Config.effect);
            Config.graphics3D.flush();
            Engine.world.render(this.course, Config.graphics3D, Config.effect);
            // Type 0 cars are updated and moved above but are not drawn here.
            if (LevelLoader.carType != 0) {
                this.leftCar.render(this.course, Config.graphics3D, Config.effect);
                this.rightCar.render(this.course, Config.graphics3D, Config.effect);
            }
            this.hud.render(this.course, Config.graphics3D, Config.effect);
            Config.graphics3D.flush();
            Config.graphics3D.release(Config.graphics);
        } catch (Exception ignored) {
            Config.graphics3D.release(Config.graphics);
        }
    }
    
    // This handles the UI animation and drawing
    private void updateSlideAndDrawHud() {
        // UPDATE LOGIC
        switch (this.direction) {
        // direction is a seven-state cycle: 0 slides the info text in, 2 holds it for 3 s, 1
        // slides it out, 3 slides the track picture in, 5 holds it, 4 slides it out, and 6 shows
        // neither for 3 s before returning to 0.
        case 0:
            if (this.slidePosition == 0) {
                this.direction = 2;
                this.stateTimer = 3000;
            } else {
                this.slidePosition >>= 1;
            }
            break;
        case 1:
            // The check runs before the doubling, so the switch to 3 comes one step past
            // screenWidth and still doubles once more; with width 176 the value runs 1, 2, 4 up to
            // 256, becomes 512 as state 3 begins, and state 3 halves that back to 0.
            if (this.slidePosition > Config.screenWidth) this.direction = 3;
            this.slidePosition <<= 1;
            break;
        case 2:
            // The timer is tested before it is decremented, so the state changes on the frame
            // after the timer went below zero.
            if (this.stateTimer < 0) {
                this.direction = 1;
                this.slidePosition = 1;
            }
            this.stateTimer -= (int) this.frameDeltaMillis;
            break;
        case 3:
            if (this.slidePosition == 0) {
                this.direction = 5;
                this.stateTimer = 3000;
            } else {
                this.slidePosition >>= 1;
            }
            break;
        case 4:
            // Unlike state 1, this state does not double on the frame it switches.
            if (this.slidePosition > Config.screenWidth) {
                this.direction = 6;
                this.stateTimer = 3000;
            } else {
                this.slidePosition <<= 1;
            }
            break;
        case 5:
            if (this.stateTimer < 0) {
                this.direction = 4;
                this.slidePosition = 1;
            }
            this.stateTimer -= (int) this.frameDeltaMillis;
            break;
        case 6:
            if (this.stateTimer < 0) {
                // Restarts the cycle with the text a full screen width away.
                this.direction = 0;
                this.slidePosition = Config.screenWidth;
            }
            this.stateTimer -= (int) this.frameDeltaMillis;
            break;
        }

        // DRAW LOGIC
        TextRenderer.setStyle(2);
        // Width of the track name in style 2, used to centre both the name and its frame in the
        // header.
        int width = TextRenderer.stringWidth(LevelLoader.trackName.toUpperCase());
        Config.graphics.setColor(0xFFFFFF);
        
        switch (Config.orientation) {
        case 0: // Unrotated
            // Unrotated layout: a 24-pixel bar along the bottom for the panel and a header of
            // height hudSize + 10 at the top.
            Config.graphics.fillRect(0, Config.screenHeight - 24, Config.screenWidth, 24);
            Config.graphics.fillRect(0, 0, Config.screenWidth, Config.hudSize + 10);
            
            // x is half the screen minus half the text width; y centres one line of text in the
            // header.
            TextRenderer.draw(LevelLoader.trackName.toUpperCase(), (Config.screenWidth >> 1) - (width >> 1), (Config.hudSize >> 1) + 5 - (TextRenderer.lineHeight() >> 1));
            Config.graphics.setColor(0x888888);
            Config.graphics.drawRoundRect((Config.screenWidth >> 1) - (width >> 1) - 3, (Config.hudSize >> 1) + 7 - (TextRenderer.lineHeight() >> 1), width + 4, TextRenderer.lineHeight(), 2, 2);
            
            ButtonPainter.draw(this.backImage, (short) 0);
            
            // The scroll button only appears while left and right can change level (groupStart
            // below 3), matching the key test in update().
            if (Config.groupStart < 3) ButtonPainter.draw(this.scrollImage, (short) 1);
            
            // A locked level shows the lock image centred on screen in place of the play button;
            // the fire handler refuses the same levels.
            if (Config.levelIndex > Config.maxLevel && Config.groupStart <= 2)
                Config.graphics.drawImage(this.lockImage, (Config.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Config.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
            else
                ButtonPainter.draw(this.playImage, (short) 2);
                
            // In states 3 to 5 the track picture slides in from the right and sits just above the
            // bottom bar.
            if (this.direction > 2 && this.direction < 6) Config.graphics.drawImage(this.trackImage, 10 + this.slidePosition, Config.screenHeight - 24 - this.trackImage.getHeight(), 0);
            
            // Info text is drawn only in states 0, 1 and 2.
            if (this.direction < 3) {
                // yOffset multiplies slidePosition for each row, so later rows start further out
                // and all meet at x = 10 when slidePosition reaches 0; with slidePosition 8 the
                // rows are shifted 8, 16, 24 and so on.
                int yOffset = 1;
                TextRenderer.setStyle(1);

                // Labels l1 to l4 sit 72, 56, 40 and 24 pixels above the bottom bar; each value
                // drawn after them sits 8 pixels below its label.
                TextRenderer.draw(this.l1, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 72);
                TextRenderer.draw(this.l2, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 56);
                TextRenderer.draw(this.l3, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 40);
                TextRenderer.draw(this.l4, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 24);

                TextRenderer.setStyle(0);
                // The fifth row is l5, l6 or l7, chosen by carType.
                switch (LevelLoader.carType) {
                case 0:
                    TextRenderer.draw(this.l5, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 64);
                    break;
                case 1:
                    TextRenderer.draw(this.l6, 10 + this.slidePosition * yOffset++,  Config.screenHeight- 24 - 64);;
                    break;
                case 2:
                    TextRenderer.draw(this.l7, 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 64);
                    break;
                }
                
                // Track length divided by 100 and truncated; 123456 is drawn as 1234m.
                TextRenderer.draw((int)(LevelLoader.track.getLength() / 100.0f)+"m", 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 48);
                
                // The time row appears only when a best time is stored for this index; otherwise
                // three dashes are drawn.
                if (Config.bestTimes[Config.levelIndex] != 0L) {
                    // Each of the three LapTimer.lapTimes values is printed through /10 and %10,
                    // so {1, 23, 45} reads 01'23"45; a value of 100 or more gives three or more
                    // digits.
                    TextRenderer.draw(""+(LapTimer.lapTimes[0] / 10)+""+(LapTimer.lapTimes[0] % 10)+"'"+(LapTimer.lapTimes[1] / 10)+""+(LapTimer.lapTimes[1] % 10)+"\""+(LapTimer.lapTimes[2] / 10)+""+(LapTimer.lapTimes[2] % 10), 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 32);
                } else {
                    TextRenderer.draw("---", 10 + this.slidePosition * yOffset++, Config.screenHeight - 24 - 32);
                }
                
                // The last row uses the final yOffset without incrementing it.
                switch (LevelLoader.carType) {
                case 1:
                    TextRenderer.draw(this.l9, 10 + this.slidePosition * yOffset, Config.screenHeight - 24 - 16);
                    break;
                case 2:
                    TextRenderer.draw(this.l10, 10 + this.slidePosition * yOffset, Config.screenHeight - 24 - 16);
                    break;
                case 0:
                    TextRenderer.draw(this.l8, 10 + this.slidePosition * yOffset, Config.screenHeight - 24 - 16);
                    break;
                }
            }
            break;
            
        case 1: // Rotated by 90 degrees
            // Rotated 90 degrees: the header becomes a column at the right edge and the 24-pixel
            // bar runs down the left edge; text is drawn with drawRight and slides along y in
            // place of x.
            Config.graphics.fillRect(Config.screenWidth - Config.hudSize - 10, 0, Config.hudSize + 10, Config.screenHeight);
            Config.graphics.fillRect(0, 0, 24, Config.screenHeight);
            
            TextRenderer.drawRight(LevelLoader.trackName.toUpperCase(), Config.screenWidth - (Config.hudSize >> 1) - 5 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) - (width >> 1));
            Config.graphics.setColor(0x888888);
            Config.graphics.drawRoundRect(Config.screenWidth - (Config.hudSize >> 1) - 8 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) - (width >> 1) - 3, TextRenderer.lineHeight(), width + 4, 2, 2);
            
            ButtonPainter.draw(this.backImage, (short) 0);
            if (Config.groupStart < 3) ButtonPainter.draw(this.scrollImage, (short) 1);
            
            // The lock image is turned with TRANS_ROT90 to match the rotated layout.
            if (Config.levelIndex > Config.maxLevel && Config.groupStart <= 2)
                Config.graphics.drawRegion(this.lockImage, 0, 0, lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Config.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
            else
                ButtonPainter.draw(this.playImage, (short) 2);

            // The track picture is turned 90 degrees, placed just right of the left bar at x 24,
            // and slides along y from 10 + slidePosition.
            if (this.direction > 2 && this.direction < 6) Config.graphics.drawRegion(this.trackImage, 0, 0, this.trackImage.getWidth(), this.trackImage.getHeight(), Sprite.TRANS_ROT90, 24, 10 + this.slidePosition, 0);
            
            if (this.direction < 3) {
                int yOffset = 1;
                TextRenderer.setStyle(1);
                
                // Rows become x positions 96, 80, 64 and 48 minus one line height, which are the
                // unrotated offsets 72 to 24 plus 24 for the bar.
                TextRenderer.drawRight(this.l1, 96 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                TextRenderer.drawRight(this.l2, 80 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                TextRenderer.drawRight(this.l3, 64 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                TextRenderer.drawRight(this.l4, 48 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                
                TextRenderer.setStyle(0); 
                switch (LevelLoader.carType) {
                case 0:
                    TextRenderer.drawRight(this.l5, 88 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                    break;
                case 1:
                    TextRenderer.drawRight(this.l6, 88 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                    break;
                case 2:
                    TextRenderer.drawRight(this.l7, 88 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                    break;
                }
                
                TextRenderer.drawRight((int)(LevelLoader.track.getLength() / 100.0f)+"m", 72 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                
                if (Config.bestTimes[Config.levelIndex] != 0L) {
                    TextRenderer.drawRight(""+(LapTimer.lapTimes[0] / 10)+""+(LapTimer.lapTimes[0] % 10)+"'"+(LapTimer.lapTimes[1] / 10)+""+(LapTimer.lapTimes[1] % 10)+"\""+(LapTimer.lapTimes[2] / 10)+""+(LapTimer.lapTimes[2] % 10), 56 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                } else {
                    TextRenderer.drawRight("---", 56 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset++);
                }

                switch (LevelLoader.carType) {
                case 0:
                    TextRenderer.drawRight(this.l8, 40 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset);
                    break;
                case 1:
                    TextRenderer.drawRight(this.l9, 40 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset);
                    break;
                case 2:
                    TextRenderer.drawRight(this.l10, 40 - TextRenderer.lineHeight(), 10 + this.slidePosition * yOffset);
                    break;
                }
            }
            break;
            
        case 2: // Rotated by 270 degrees
            // Rotated 270 degrees: the header is a column on the left and the 24-pixel bar is on
            // the right; text runs upward through drawUp, and a larger slidePosition moves a row
            // higher on screen.
            Config.graphics.fillRect(0, 0, Config.hudSize + 10, Config.screenHeight);
            Config.graphics.fillRect(Config.screenWidth - 24, 0, 24, Config.screenHeight);
            
            // drawUp starts at the lower end of the text, so the name starts at half the height
            // plus half its width to be centred.
            TextRenderer.drawUp(LevelLoader.trackName.toUpperCase(), (Config.hudSize >> 1) + 5 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) + (width >> 1));
            Config.graphics.setColor(0x888888);
            // The frame starts the name's width above the name's lower end, so it is centred on
            // the screen height as well.
            Config.graphics.drawRoundRect((Config.hudSize >> 1) + 7 - (TextRenderer.lineHeight() >> 1), (Config.screenHeight >> 1) + (width >> 1) - width - 3, TextRenderer.lineHeight(), width + 4, 2, 2);
            
            ButtonPainter.draw(this.backImage, (short) 0);
            if (Config.groupStart < 3) ButtonPainter.draw(this.scrollImage, (short) 1);
            
            if (Config.levelIndex > Config.maxLevel && Config.groupStart <= 2)
                Config.graphics.drawRegion(this.lockImage, 0, 0, lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Config.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
            else
                ButtonPainter.draw(this.playImage, (short) 2);

            // With TRANS_ROT270 the picture's width becomes its drawn height, so lifting it by
            // that width plus slidePosition leaves its lower edge 28 pixels above the bottom once
            // slidePosition is 0.
            if (this.direction > 2 && this.direction < 6) Config.graphics.drawRegion(this.trackImage, 0, 0, this.trackImage.getWidth(), this.trackImage.getHeight(), Sprite.TRANS_ROT270, Config.screenWidth - 24 - this.trackImage.getHeight(), Config.screenHeight - 28 - this.slidePosition - trackImage.getWidth(), 0);
            
            if (this.direction < 3) {
                int yOffset = 1;
                TextRenderer.setStyle(1);
                
                // Rows use x = screenWidth - 24 minus the same 72 to 16 offsets as the unrotated
                // layout, measured from the right bar.
                TextRenderer.drawUp(this.l1, Config.screenWidth - 24 - 72, Config.screenHeight - 28 - this.slidePosition * yOffset++);
                TextRenderer.drawUp(this.l2, Config.screenWidth - 24 - 56, Config.screenHeight- 28 - this.slidePosition * yOffset++);
                TextRenderer.drawUp(this.l3, Config.screenWidth - 24 - 40, Config.screenHeight- 28 - this.slidePosition * yOffset++);
                TextRenderer.drawUp(this.l4, Config.screenWidth - 24 - 24, Config.screenHeight - 28 - this.slidePosition * yOffset++);
                
                TextRenderer.setStyle(0); 
                switch (LevelLoader.carType) {
                case 0:
                    TextRenderer.drawUp(this.l5, Config.screenWidth - 24 - 64, Config.screenHeight - 28 - this.slidePosition * yOffset++);
                    break;
                case 1:
                    TextRenderer.drawUp(this.l6, Config.screenWidth - 24 - 64, Config.screenHeight- 28 - this.slidePosition * yOffset++);
                    break;
                case 2:
                    TextRenderer.drawUp(this.l7, Config.screenWidth - 24 - 64, Config.screenHeight- 28 - this.slidePosition * yOffset++);
                    break;
                }
                
                TextRenderer.drawUp((int)(LevelLoader.track.getLength() / 100.0f)+"m", Config.screenWidth - 24 - 48, Config.screenHeight- 28 - this.slidePosition * yOffset++);
                
                if (Config.bestTimes[Config.levelIndex] != 0L) {
                    TextRenderer.drawUp(""+(LapTimer.lapTimes[0] / 10)+""+(LapTimer.lapTimes[0] % 10)+"'"+(LapTimer.lapTimes[1] / 10)+""+(LapTimer.lapTimes[1] % 10)+"\""+(LapTimer.lapTimes[2] / 10)+""+(LapTimer.lapTimes[2] % 10), Config.screenWidth - 24 - 32, Config.screenHeight - 28 - this.slidePosition * yOffset++);
                } else {
                    TextRenderer.drawUp("---", Config.screenWidth - 24 - 32, Config.screenHeight - 28 - this.slidePosition * yOffset++);
                }
                
                switch (LevelLoader.carType) {
                case 0:
                    TextRenderer.drawUp(this.l8, Config.screenWidth - 24 - 16, Config.screenHeight - 28 - this.slidePosition * yOffset);
                    break;
                case 1:
                    TextRenderer.drawUp(this.l9, Config.screenWidth - 24 - 16, Config.screenHeight - 28 - this.slidePosition * yOffset);
                    break;
                case 2:
                    TextRenderer.drawUp(this.l10, Config.screenWidth - 24 - 16, Config.screenHeight - 28 - this.slidePosition * yOffset);
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void pause() {
        // Stops scene updates and key handling in update() and pauses sound; resume() undoes both.
        this.paused = true;
        Config.sound.pause();
    }

    @Override
    public void resume() {
        this.paused = false;
        Config.sound.resume();
    }
}
