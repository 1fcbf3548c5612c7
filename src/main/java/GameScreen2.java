/*
 * Drives a menu screen that first streams in a level, then renders a camera looping along the
 * level's track behind a stack of three menus for accounts, level choice and highscores. start
 * builds the menus, panels and highscore entries. update runs each frame with the pressed key
 * bits: it draws a load progress bar until setupScene has run, then handles UI flags, login and
 * register prompts, upload confirmation and menu keys around renderScene and drawOverlay.
 * MenuAction callbacks write public fields such as state, selectedIndex and levelName to steer the
 * next update.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * attach and the public ui field must be set before start, because start builds the Event session
 * from midlet and canvas and calls ui.reset().
 */
public final class GameScreen2 extends Screen {
    // Visuals / scene
    private Image  logo;
    private Course   mapObject;
    private Car    sceneLeft, sceneRight;
    private Hud    hud;
    /**
     * Position along the track as a fraction from 0 to just over 1; renderScene advances it by
     * elapsed time and resets it to 0 once it passes 1.
     */
    private float  scrollPhase;
    private AffineTrans cameraTransform;
    private Vector3D   cameraPos;
    /**
     * Camera x and z from the previous frame; renderScene subtracts them from the new position to
     * move the two side objects by the same step.
     */
    public  int    lastX, lastZ;
    /**
     * Wall-clock times of the previous and current update call and their difference in
     * milliseconds, which feeds keyDelay, the track phase and the ticker.
     */
    private long   lastTime, currentTime, frameDelta;

    public  TextPanel promptPanel = null;
    public  TextPanel uploadPanel = null;

    MenuStack   menu          = null;
    int    selectedIndex = 0;
    String levelName     = null;
    String[] levelUrls   = null;

    public  Event  session     = null;
    /**
     * Flow code read by update: 1 and 2 turn a confirmed input into a login or register prompt, 8
     * and 16 wait for that prompt to finish, 4 marks highscores, 32 enables the upload
     * confirmation, and 0 is idle.
     */
    public  int    state       = 0;
    public  UiManager ui       = null;
    public  ServerEntry[] entries = null;

    public  MIDlet midlet  = null;
    public  Canvas canvas  = null;

    public  String selectedName = null, selectedDetail = null;
    public  long   uploadId = 0L;
    public  byte[] uploadData = null;
    public  boolean uploadPending = false;

    private Image  imageUpload = null, imageExit = null, imagePlay = null;
    /**
     * Milliseconds left before another key press is honoured; each handled key sets it back to
     * 200.
     */
    private int    keyDelay;
    /**
     * False until setupScene completes, which keeps update in its loading branch and makes
     * isRunning report false.
     */
    private boolean loaded;
    private String tickerText;
    /**
     * Offset of the ticker text, decremented by one pixel each drawn frame.
     */
    private int    tickerX;
    private long   tickerTime;
    private int    scrollX = -10000; // scroll position of the online notice
    private boolean paused = false;

    public GameScreen2() {}

    public final void attach(MIDlet midlet, Canvas canvas) { this.midlet=midlet; this.canvas=canvas; }

    private void showHighscores() {
        // selectedIndex holds 8 to 11 for the four levels, so subtracting 8 yields levelUrls index
        // 0 to 3.
        levelName = levelUrls[selectedIndex-8];
        ui.setLevel(levelName, entries, menu);
        // Every entry is blanked and made unselectable, leaving only the last one, restored below
        // as the solo race, for the player to pick.
        for(int i=0; i<entries.length; ++i) {
            entries[i].setText("",""); entries[i].selectable=false;
            entries[i].visible=true;
        }
        entries[entries.length-1].setText("!            Lonely Battle            !","");
        entries[entries.length-1].selectable=true;
        menu.select(2);
    }

    /**
     * Builds the scene for the level streamed in by update(). It runs once, when LevelLoader.loadStep
     * reports no steps left.
     */
    private void setupScene() {
        // carType picks the kind of the two side objects: 0 builds particle emitters, 1 and 2
        // build identical animated sprites, all from the first level texture; left sits at x 20
        // and right at x 136, both at y 20, z 100.
        switch(LevelLoader.carType) {
        case 0:
            sceneLeft = new ParticleEmitter(8, 60, LevelLoader.textures()[0],
                129,129,159,159, new Vector3D(20,20,100), Engine.camera);
            sceneRight = new ParticleEmitter(8, 60, LevelLoader.textures()[0],
                129,129,159,159, new Vector3D(136,20,100), Engine.camera);
            break;
        case 1:
            sceneLeft = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[0],
                129,192,159,223, new Vector3D(20,20,100), Engine.camera);
            sceneRight = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[0],
                129,192,159,223, new Vector3D(136,20,100), Engine.camera);
            break;
        case 2:
            sceneLeft = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[0],
                129,192,159,223, new Vector3D(20,20,100), Engine.camera);
            sceneRight = new AnimatedSprite(8, 100, 250, LevelLoader.textures()[0],
                129,192,159,223, new Vector3D(136,20,100), Engine.camera);
            break;
        default:
            break;
        }
        // The Castle is rebuilt for the new level and aimed at the shared camera at the world's
        // position, as start does before loading.
        mapObject = new Castle(Config.screenWidth, Config.screenHeight);
        ((Castle) mapObject).target = Engine.camera;
        Vector3D position = Engine.world.getPosition();
        ((Castle) mapObject).setPosition(position);
        // startPose[3] is scaled from a 360 range to a 4096 range and negated, so 90 becomes
        // -(int)(0.25*4096) = -1024; x and z come from startPose[0] and [2] with y fixed at 0.
        Engine.camera.setPose((int) LevelLoader.startPose[0], 0, (int) LevelLoader.startPose[2], 0,
            -(int)(LevelLoader.startPose[3]/360.0f*4096.0f), 0);
        Engine.world.update(0L, 0);
        hud = new Hud(LevelLoader.textures()[0], Engine.camera, LevelLoader.hudData);
        LevelLoader.attach(Engine.camera, Engine.world);
        // Setting loaded last means update keeps showing the progress bar until every object above
        // exists.
        loaded = true;
    }

    public final void start() {
        loaded=false;
        scrollX=-10000;
        // Starting far outside the screen makes the first drawn frame of the scrolling notice
        // reset scrollX, to the screen width for orientation 0, the screen height for 1 and 0 for
        // 2, for any notice shorter than 10000 pixels.
        if(Config.orientation==2) scrollX=10000;
        Config.sceneMode=1; lastZ=0; lastX=0;
        scrollPhase=0.0f;
        cameraTransform = new AffineTrans(); cameraTransform.setIdentity();
        cameraPos  = new Vector3D();
        // The logo's height becomes hudSize, the thickness of the band drawOverlay fills behind
        // it; a failed load leaves both unchanged.
        try { logo=ImageLoader.loadEncryptedImage("/content/interface/splash/logo_trial.png"); Config.hudSize=logo.getHeight(); } catch(Exception ex) {}
        keyDelay=200;
        Engine.setActive(false);
        LevelLoader.load("/content/level/1.wb1", false);
        mapObject = new Castle(Config.screenWidth, Config.screenHeight);
        ((Castle) mapObject).target=Engine.camera;
        Vector3D position = Engine.world.getPosition();
        ((Castle) mapObject).setPosition(position);
        Engine.camera.setPose((int) LevelLoader.startPose[0], 0, (int) LevelLoader.startPose[2], 0,
            -(int)(LevelLoader.startPose[3]/360.0f*4096.0f), 0);
        try {
            imageUpload = ImageLoader.loadEncryptedImage("/content/interface/soft_upload.png");
            imageExit   = ImageLoader.loadEncryptedImage("/content/interface/soft_exit.png");
            imagePlay   = ImageLoader.loadEncryptedImage("/content/interface/soft_play.png");
        } catch(Exception ex) {}

        // Seven highscore rows; their menu actions carry indices 9 to 15, so MenuAction maps an
        // index back to entries[index-9].
        entries = new ServerEntry[7];
        levelUrls = new String[4];
        levelUrls[0]="hts://-mp1";
        levelUrls[1]="hts://-mp2";
        levelUrls[2]="hts://-mp3";
        levelUrls[3]="hts://-mp4";

        menu = new MenuStack();
        GameState main, levels, scores;
        main   = new GameState();   // MAIN_MENU
        levels = new GameState();   // LEVEL_MENU
        scores = new GameState();   // HIGHSCORE_MENU
        // Needs midlet and canvas from attach.
        session = new Event(midlet, canvas);
        ui.reset();

        // Two panels laid out once here: promptPanel is painted while ui is prompting, uploadPanel
        // while an upload waits for confirmation.
        promptPanel = new TextPanel(Config.graphics, Config.texts, 39, 10, 10, 30, Config.screenWidth - 20, Config.screenHeight);
        promptPanel.layout(null);
        uploadPanel = new TextPanel(Config.graphics, Config.texts, 41, 10, 10, 45, Config.screenWidth - 20, Config.screenHeight);
        uploadPanel.layout(null);

        // ---------- MAIN MENU ----------
        // Back button
        main.add(new Button("/content/interface/soft_back.png", (short)0, new MenuAction(this, -1)));
        // description panel
        main.add(new TextPanel(Config.graphics, Config.texts, 35, 10, 25, 50, Config.screenWidth, Config.screenHeight));
        // Option panel
        ListPanel accountList;
        (accountList = new ListPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics)).add(new Action(Config.texts, 30, Config.graphics, new MenuAction(this, 0)));
        accountList.add(new Action(Config.texts, 28, Config.graphics, new MenuAction(this, 1)));
        main.add(new Button("/content/interface/soft_play.png", (short)2, null));
        main.add(accountList);

        // ---------- LEVEL MENU ----------
        levels.add(new Button("/content/interface/soft_back.png", (short)0, new MenuAction(this, 2)));
        ListPanel levelList;
        (levelList = new ListPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics)).add(new Action(Config.texts, 62, Config.graphics, new MenuAction(this, 8)));
        levelList.add(new Action(Config.texts, 61, Config.graphics, new MenuAction(this, 7)));
        levelList.add(new Action(Config.texts, 60, Config.graphics, new MenuAction(this, 6)));
        levelList.add(new Action(Config.texts, 78, Config.graphics, new MenuAction(this, 5)));
        levels.add(new Button("/content/interface/soft_play.png", (short)2, null));
        levels.add(levelList);

        // ---------- HIGHSCORE MENU ----------
        scores.add(new Button("/content/interface/soft_back.png", (short)0, new Callback(menu, 1)));
        ListPanel scoreList = new ListPanel(30, 5, Config.screenWidth, Config.screenHeight, Config.graphics);
        for(int i=0; i<entries.length; ++i) {
            // Only the last row starts selectable, as the solo race; the others stay unselectable
            // dummies.
            if(i==entries.length-1)
                entries[i] = new ServerEntry("!            Lonely Battle            !", Config.graphics, new MenuAction(this, 9+i));
            else {
                entries[i]=new ServerEntry("!            highscoreDummy           !", Config.graphics, new MenuAction(this, 9+i));
                entries[i].selectable=false;
            }
            entries[i].visible=true;
            scoreList.add(entries[i]);
        }
        scores.add(scoreList);

        // Push order main, levels, scores is the order of the indices 0, 1 and 2 that this screen
        // passes to open and select and compares with menu.current.
        menu.push(main); menu.push(levels); menu.push(scores);
        menu.init();
        menu.open(0);

        // Coming back with state 4 reopens the highscores, relying on selectedIndex still holding
        // 8 to 11 from the earlier level choice.
        switch(state) {
        case 4: showHighscores(); break;
        default: break;
        }
        tickerTime=0L;
        // Both times start equal so the first update sees a delta of one frame, not the time spent
        // in start.
        currentTime=lastTime=System.currentTimeMillis();
        frameDelta=0L;
        tickerText=null;
        Engine.reset(); Engine.setActive(false);
        LevelLoader.reset();
    }

    public final void release() {
        // Drops the scene, menu and buffers and asks for collection; start must run again before
        // update, which dereferences menu and the scene objects.
        loaded=false;
        Engine.reset(); LevelLoader.reset();
        mapObject=null; menu=null; logo=null;
        levelUrls=null; entries=null;
        session=null; levelName=null; levelUrls=null;
        promptPanel=null;
        imageUpload=null; imageExit=null;
        tickerText=null;
        System.gc();
    }

    public final boolean isRunning() { return loaded; }

    // menu overlay
    private void drawOverlay() {
        // Fills the soft-key band and the logo band on the edges matching the orientation: 0 uses
        // bottom and top, 1 rotates the logo 90 degrees onto the right edge with the key band on
        // the left, 2 rotates it 270 degrees onto the left with the key band on the right.
        Config.graphics.setColor(16777215);
        switch(Config.orientation){
        case 0:
            Config.graphics.fillRect(0,Config.screenHeight-24,Config.screenWidth,24);
            Config.graphics.fillRect(0,0,Config.screenWidth,Config.hudSize+10);
            Config.graphics.drawImage(logo,Config.screenWidth>>1,5,Graphics.HCENTER|Graphics.TOP); break;
        case 1:
            Config.graphics.fillRect(Config.screenWidth-Config.hudSize-10,0,Config.hudSize+10,Config.screenHeight);
            Config.graphics.fillRect(0,0,24,Config.screenHeight);
            Config.graphics.drawRegion(logo,0,0,logo.getWidth(),logo.getHeight(),Sprite.TRANS_ROT90,Config.screenWidth-logo.getHeight()-5,(Config.screenHeight>>1)-(logo.getWidth()>>1),0); break;
        case 2:
            Config.graphics.fillRect(0,0,Config.hudSize+10,Config.screenHeight);
            Config.graphics.fillRect(Config.screenWidth-24,0,24,Config.screenHeight);
            Config.graphics.drawRegion(logo,0,0,logo.getWidth(),logo.getHeight(),Sprite.TRANS_ROT270,5,(Config.screenHeight>>1)-(logo.getWidth()>>1),0); break;
        default: break;
        }
        // The play soft key is hidden only in the highscore menu for selectedIndex 8, the same
        // case in which update ignores the select key.
        if(menu.current!=2||selectedIndex!=8) ButtonPainter.draw(imagePlay,(short)2);
    }

    private void renderScene() {
        // The phase loops in 120000 ms: a 50 ms frame adds about 0.00042, so 2400 such frames pass
        // 1 and wrap to 0.
        scrollPhase+=frameDelta/120000.0f;
        if(scrollPhase>1.0f) scrollPhase=0.0f;
        // The track fills the reused transform for this phase, and the camera follows it.
        cameraTransform = LevelLoader.track.getTransform(scrollPhase, cameraTransform);
        Engine.camera.updateTransform(cameraTransform);
        // The old position is saved before the camera position is read back, so dx and dz below
        // are this frame's camera movement.
        lastX=cameraPos.x; lastZ=cameraPos.z;
        cameraPos = Engine.camera.getPosition(cameraPos);
        sceneLeft.update(); sceneRight.update();
        LevelLoader.update(frameDelta);
        // mapObject is replaced each frame by what LevelLoader finds at the camera's x and z, so
        // the Castle set up earlier serves only until the first rendered frame.
        mapObject = LevelLoader.locate(cameraPos.x,cameraPos.z);
        Engine.world.update(50L, 0);
        // The world rate spreads the track length over the same 120000 ms period that drives
        // scrollPhase.
        Engine.world.setRate(LevelLoader.track.getLength()/120000.0f);
        int dx=(cameraPos.x-lastX), dz=(cameraPos.z-lastZ);
        // Both side objects shift by the camera step so they keep their offsets from it.
        sceneLeft.move(dx,dz); sceneRight.move(dx,dz);
        lastX=cameraPos.x; lastZ=cameraPos.z;
        mapObject.update(0L);
        try {
            Config.graphics3D.bind(Config.graphics);
            LevelLoader.render(mapObject, Config.graphics3D, Config.effect);
            Config.graphics3D.flush();
            Engine.world.render(mapObject, Config.graphics3D, Config.effect);
            // Side objects are updated and moved for every car type but drawn only when carType is
            // not 0.
            if(LevelLoader.carType!=0) {
                sceneLeft.render(mapObject, Config.graphics3D, Config.effect);
                sceneRight.render(mapObject, Config.graphics3D, Config.effect);
            }
            hud.render(mapObject, Config.graphics3D, Config.effect);
            Config.graphics3D.flush(); Config.graphics3D.release(Config.graphics);
        } catch(Exception ex) {}
    }

    // -----------------------------------------------------------------------
    // Input / game loop
    // -----------------------------------------------------------------------
    public final void update(int keys) {
        lastTime=currentTime; currentTime=System.currentTimeMillis();
        frameDelta=currentTime-lastTime;
        // keyDelay counts down by real time even while paused or loading; at 50 ms frames, 200
        // falls to -50 on the fifth frame, when keys act again.
        keyDelay=(int)(keyDelay-frameDelta);
        // While paused nothing is drawn or handled, but the clock still advances each call, so
        // resuming does not yield one large delta.
        if(paused){ lastTime=currentTime; return; }
        if(!loaded) {
            int remaining;
            // Each call loads one more step; the call that returns 0 builds the scene and skips
            // drawing this frame.
            if ((remaining=LevelLoader.loadStep("/content/level/2.wb1",false))==0) { setupScene(); return; }
            Config.graphics.setColor(16777215); Config.graphics.fillRect(0,0,Config.screenWidth,Config.screenHeight);
            Config.graphics.setColor(13421772);
            switch(Config.orientation) {
            case 0:
                // The bar width grows as steps finish: with width 240, 10 steps and 4 remaining,
                // 120 - 4*240/2/10 = 120 - 48 = 72 of a 120 pixel track.
                Config.graphics.fillRoundRect(Config.screenWidth/4, Config.screenHeight/2, Config.screenWidth/2-remaining*Config.screenWidth/2/LevelLoader.stepCount(), 4, 2,2);
                Config.graphics.drawRoundRect(Config.screenWidth/4-2, (Config.screenHeight/2)-2, Config.screenWidth/2+4, 8, 2,2); return;
            case 1:
                Config.graphics.fillRoundRect(Config.screenWidth/2, Config.screenHeight/4, 4, Config.screenHeight/2-remaining*Config.screenHeight/2/LevelLoader.stepCount(), 2,2);
                Config.graphics.drawRoundRect(Config.screenWidth/2-2, (Config.screenHeight/4)-2, 8, Config.screenHeight/2+4, 2,2); break;
            case 2:
                // Vertical bar rising from 3H/4: with height 320, 10 steps and 4 remaining, its
                // height is 160 - 64 = 96 and its top 240 - 6*320/2/10 = 144, so it spans 144 to
                // 240.
                Config.graphics.fillRoundRect(Config.screenWidth/2, (3*Config.screenHeight/4)-(LevelLoader.stepCount()-remaining)*Config.screenHeight/2/LevelLoader.stepCount(), 4,  Config.screenHeight/2-remaining*Config.screenHeight/2/LevelLoader.stepCount(), 2,2);
                Config.graphics.drawRoundRect((Config.screenWidth/2)-2, (Config.screenHeight/4)-2, 8, Config.screenHeight/2+4, 2,2); break;
            default: break;
            } return;
        }
        ui.update();
        // BACK button
        if((ui.flags&UiManager.MASK_BACK)!=0L){
            // Subtracting the mask clears exactly that bit, valid only because the test above
            // proved it set.
            ui.flags-=UiManager.MASK_BACK;
            menu.select(0); ui.step=0; ui.reset(); state=0; return;
        }
        // EXIT button
        if((ui.flags&UiManager.MASK_EXIT)!=0L){
            // EXIT clears all flags at once and leaves for screens[1].
            ui.flags=0L; ui.step=0; state=0;
            Config.screenManager.show(Config.screens[1]); return;
        }
        // Submit (login/register)
        if(state==1&&(ui.flags&UiManager.MASK_CONFIRM)!=0L) {
            // A confirmed entry in state 1 starts a login prompt with the typed text and waits in
            // state 8; state 2 does the same for registration with state 16.
            session.prompt(1,"Login\n"+ui.inputText); state=8;
        }
        if(state==2&&(ui.flags&UiManager.MASK_CONFIRM)!=0L) {
            session.prompt(4,"Register\n"+ui.inputText); state=16;
        }
        if(state==16){
            // While session.status is 1 the prompt is still open, so the frame ends without
            // drawing.
            if(session.status==1) return;
            state=2;
            if(session.userName!=null){
                // A returned name equal to "a" reopens the prompt with text 37 and keeps waiting;
                // any other name registers and moves to menu 1, and a null name goes back to menu
                // 0.
                if(session.userName.compareTo("a")==0){
                    session.prompt(4,"Register\n"+Config.texts.getText(37)); state=16;
                } else {
                    ui.register(session.userName,session.password); keyDelay=200; menu.select(1);
                }
            } else menu.select(0);
            // Clearing CONFIRM here keeps state 2 from firing a new register prompt on the next
            // frame; the login branch below does the same for state 1.
            if((ui.flags&UiManager.MASK_CONFIRM)!=0L) ui.flags-=UiManager.MASK_CONFIRM;
        }
        if(state==8){
            if(session.status==1) return;
            state=1;
            if(session.userName!=null){
                if(session.userName.compareTo("a")==0){
                    session.prompt(1,"Login\n"+Config.texts.getText(37)); state=8;
                } else {
                    ui.login(session.userName,session.password); keyDelay=200; menu.select(1);
                }
            } else menu.select(0);
            if((ui.flags&UiManager.MASK_CONFIRM)!=0L) ui.flags-=UiManager.MASK_CONFIRM;
        }
        // While ui is prompting, only the prompt panel is drawn and the scene and menus are
        // skipped.
        if(ui.isPrompting()) { //gets set, while typing
            promptPanel.paint();
            if(menu.current==1) {
                Config.graphics.drawImage(imageExit, 0, Config.screenHeight-18, 0);
                // keyBack is the same key that presses soft key 0 below. Here it cancels the
                // prompt and resets to idle.
                if(keyDelay<0 && (keys&Config.keyBack)!=0) {
                    keyDelay=200; ui.step=0;
                    menu.select(0); ui.cancel(); ui.reset(); state=0;
                }
            }
            return;
        }
        ui.hide();
        Config.graphics.setColor(3959174); Config.graphics.fillRect(0,0,Config.screenWidth,Config.screenHeight);
        renderScene();
        drawOverlay();
        // upload confirmation for a finished race
        if(uploadPending&&state==32&&uploadData!=null) {
            uploadPanel.paint();
            Config.graphics.drawImage(imageUpload, Config.screenWidth-16, Config.screenHeight-18, 0);
            Config.graphics.drawImage(imageExit, 0, Config.screenHeight-18, 0);
            // Either key leads to the highscores with state 4. Only keyFire sends the recorded data
            // first.
            if(keyDelay<0&&(keys&Config.keyFire)!=0) {
                keyDelay=200; uploadPending=false; ui.upload(uploadId, uploadData); showHighscores(); state=4;
            }
            if(keyDelay<0&&(keys&Config.keyBack)!=0) {
                keyDelay=200; uploadPending=false; showHighscores(); state=4;
            }
            return;
        }
        // Once ui reports ready in the highscore menu or state 4, the game starts on selectedIndex
        // with ui.resultData handed to screens[4] as replay data.
        if(ui.isReady()&&(menu.current==2||state==4)) {
            Config.levelIndex=selectedIndex;
            ((ResultScreen) Config.screens[4]).replayData=ui.resultData;
            ui.hide(); Config.beginGame(); Config.screenManager.show(Config.screens[5]); return;
        }
        // Menu 1 draws the ticker; every other menu only rebuilds changed text and sets the offset
        // to its width, without drawing.
        if(menu.current==1) drawTicker(false); else drawTicker(true);
        if(menu.current==2&&selectedIndex!=8) { // scrolling notice, only in the online menu
            TextRenderer.setStyle(0);
            switch(Config.orientation) {
            case 0:
                Config.graphics.setClip(ImageLoader.scaleWidth(50), Config.screenHeight-TextRenderer.lineHeight()-5, Config.screenWidth-ImageLoader.scaleWidth(50), TextRenderer.lineHeight()+5);
                TextRenderer.draw(Config.texts.getText(44), ImageLoader.scaleWidth(50)+scrollX--,Config.screenHeight-Config.font.getHeight()-5);
                // scrollX moves one pixel per frame; once the text has fully left on the left it
                // restarts at the right screen edge.
                if(scrollX<=-TextRenderer.stringWidth(Config.texts.getText(44))) scrollX=Config.screenWidth;
                Config.graphics.setClip(0,0,Config.screenWidth,Config.screenHeight); break;
            case 1:
                Config.graphics.setClip(0,0,TextRenderer.lineHeight()+5,Config.screenHeight-ImageLoader.scaleHeight(50));
                TextRenderer.drawRight(Config.texts.getText(44), 5, scrollX--);
                if(scrollX<=-TextRenderer.stringWidth(Config.texts.getText(44))) scrollX=Config.screenHeight;
                Config.graphics.setClip(0,0,Config.screenWidth,Config.screenHeight); break;
            case 2:
                Config.graphics.setClip(Config.screenWidth-TextRenderer.lineHeight()-5,0,TextRenderer.lineHeight()+5,Config.screenHeight);
                TextRenderer.drawUp(Config.texts.getText(44), Config.screenWidth-TextRenderer.lineHeight()-5, scrollX++);
                // Orientation 2 scrolls the other way, counting up and restarting at 0 after text
                // width plus screen height.
                if(scrollX>=TextRenderer.stringWidth(Config.texts.getText(44))+Config.screenHeight) scrollX=0;
                Config.graphics.setClip(0,0,Config.screenWidth,Config.screenHeight); break;
            default: break;
            }
        }
        menu.update(); //Print MenuStack
        // Each handled key resets keyDelay to 200, so at most one of these keys acts per frame, in
        // the order select, up, down, back, fire; select still resets the delay when ignored for
        // selectedIndex 8 in the highscore menu.
        if(keyDelay<0&&(keys&(Config.keySelect|GameCanvas.FIRE_PRESSED))!=0) { keyDelay=200; if(menu.current!=2||selectedIndex!=8) {menu.clear(); menu.press((short)2);} }
        if(keyDelay<0&&(keys&Config.keyUp)!=0) { keyDelay=200; menu.moveUp(); }
        if(keyDelay<0&&(keys&Config.keyDown)!=0) { keyDelay=200; menu.moveDown(); }
        if(keyDelay<0&&(keys&Config.keyBack)!=0) { keyDelay=200; menu.press((short)0); }
        if(keyDelay<0&&(keys&Config.keyFire)!=0) { keyDelay=200; menu.press((short)2); }
    }

    /**
     * measureOnly true rebuilds changed ticker text and sets tickerX to its width without drawing;
     * false rebuilds changed text with tickerX at the screen width, then draws and scrolls it.
     */
    public final void drawTicker(boolean measureOnly) {
        if(measureOnly) {
            if(ui.tickerChanged) {
                // Non-empty messages are joined each with a "+++ " prefix and closed with " +++":
                // messages A, empty, B give "+++ A+++ B +++".
                ui.tickerChanged=false; tickerText=""; for(int i=0; i<ui.messages.length; ++i) if(ui.messages[i].compareTo("")!=0) tickerText+="+++ "+ui.messages[i];
                tickerText+=" +++"; tickerX=Config.font.stringWidth(tickerText);
                return;
            }
        } else {
            if(ui.tickerChanged) {
                ui.tickerChanged=false; tickerText="";
                for(int i=0; i<ui.messages.length; ++i) if(ui.messages[i].compareTo("")!=0) tickerText+="+++ "+ui.messages[i];
                tickerText+=" +++"; tickerX=Config.screenWidth;
            }
            if(tickerText!=null) {
                Config.graphics.setClip(ImageLoader.scaleWidth(50),Config.screenHeight-Config.font.getHeight()-5,Config.screenWidth-ImageLoader.scaleWidth(50),Config.font.getHeight()+5);
                Config.graphics.drawString(tickerText,ImageLoader.scaleWidth(50)+tickerX--, Config.screenHeight-Config.font.getHeight()-5, 0);
                // Wraps to the right edge once the whole text has scrolled past its start
                // position.
                if(tickerX<=-Config.font.stringWidth(tickerText)) tickerX=Config.screenWidth;
                Config.graphics.setClip(0,0,Config.screenWidth,Config.screenHeight);
                // tickerTime sums the milliseconds during which the ticker was drawn.
                tickerTime+=frameDelta;
            }
        }
    }

    /**
     * Stores a finished race for upload; the confirmation appears only once state also reaches 32.
     */
    public final void setUpload(long uploadId,byte[] uploadData) { this.uploadId=uploadId; this.uploadData=uploadData; uploadPending=true; }
    /**
     * Pausing sets the flag update checks first and pauses sound; resume reverses both.
     */
    public final void pause()  { paused=true;  Config.sound.pause(); }
    public final void resume() { paused=false; Config.sound.resume(); }
}
