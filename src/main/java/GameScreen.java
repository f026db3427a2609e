/*
 * Runs the game's main canvas. A background thread shows a loading screen, builds the level
 * through the shared GameScreen2 engine, then loops over the engine's update at the level's frame
 * rate and repaints each frame. While a level runs, paint copies the off-screen buffer the engine
 * draws into; otherwise it draws one of several overlay screens picked by the static screenState
 * code. The key handlers move screenState between those screens, set the engine's held-direction
 * flags, and handle level advance, restart and saving the highest map reached. Five MIDI players
 * are loaded, played and closed by numeric sound id, and each one closes itself when its media
 * ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class GameScreen extends Canvas implements Runnable, PlayerListener {
    /**
     * Selected pause-menu row, kept in 0..2. The UP and DOWN handlers wrap it at both ends, and
     * paint moves the selector image down 20 pixels per row.
     */
    private static int menuIndex;
    /**
     * Logical size of the off-screen buffer, set to 240 by 320 in the constructor. The overlay
     * text positions in paint are computed from screenWidth, not from the canvas width.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Code of the overlay screen that paint draws when no level is running, and the first thing
     * keyPressed branches on. Values used here: 201 pause menu, 202 loading, 203 game over, 204
     * continue, 207 stats, 208 clear stats, 209 instructions, 211 congrats, 212 click request, and
     * 0 while play is active. -1 matches no case, so nothing is drawn.
     */
    static int screenState;
    /**
     * Secondary state read by screens 204, 207 and 208. Those screens act on a press only when it
     * is 0 (or 211 on screen 208); any other value makes them swallow the press or pass it on.
     */
    static int subState;
    /**
     * True while keyPressed runs a long blocking step such as a level load or restart, and left
     * true once the ad or main canvas is requested. All three key handlers ignore input while it
     * is set.
     */
    static boolean busy;
    /**
     * One player per sound id: 302 start, 303 dead, 304 switch, 305 pickup, 306 clear. Each field
     * is null until loadSound creates the player, and releaseSound closes it and sets the field
     * back to null.
     */
    Player startPlayer;
    Player deadPlayer;
    Player switchPlayer;
    Player pickupPlayer;
    Player clearPlayer;
    private boolean stopped;
    /**
     * Graphics of buffer, handed to the engine in createLevel so it renders frames off screen.
     */
    static Graphics bufferGraphics;
    /**
     * Frame image that paint copies to the display at 0,0 while GameScreen2.running is true.
     */
    public static Image buffer;
    /**
     * Loop condition for the frame loop in run; the constructor sets it true before starting the
     * thread.
     */
    boolean running;
    /**
     * Static so other classes and the key handlers reach the MIDlet and engine without a reference
     * to this canvas. The constructor assigns both before the game thread starts.
     */
    static GameMIDlet parentMIDlet;
    static GameScreen2 gameEngine;
    Thread gameThread;
    /**
     * Handed to createLevel when the game thread starts.
     */
    private boolean resumeFlag;
    /**
     * Set to the Graphics of each portrait paint call before any overlay is drawn, so the
     * display's current Graphics can be reached through a static field.
     */
    static Graphics currentGraphics;

    /**
     * Resets the shared static state, allocates the 240x320 buffer, creates the engine and starts
     * the game thread last, so run sees every field already assigned. An exception at any step is
     * swallowed and leaves the remaining steps undone.
     */
    GameScreen(final GameMIDlet gameMIDlet, final boolean resumeFlag) {
        // A width of 320 means landscape orientation
        if (this.getWidth() == 320) {
            gameMIDlet.landscape = true;
        }
        else {
            gameMIDlet.landscape = false;
        }
        try {
            GameScreen.busy = false;
            GameScreen.menuIndex = 0;
            GameScreen.screenWidth = 240;
            GameScreen.screenHeight = 320;
            // -1 hits the default case in paint, so no overlay is drawn until run sets the loading
            // state.
            GameScreen.screenState = -1;
            this.stopped = false;
            this.resumeFlag = resumeFlag;
            Font.getDefaultFont();
            // The buffer must exist before the engine is built, because run passes bufferGraphics
            // to createLevel.
            GameScreen.buffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.bufferGraphics = GameScreen.buffer.getGraphics();
            GameScreen.gameEngine = new GameScreen2(gameMIDlet);
            this.running = true;
            GameScreen.parentMIDlet = gameMIDlet;
            this.setFullScreenMode(true);
            (this.gameThread = new Thread(this)).start();
        }
        catch (Exception ex) {}
    }

    /**
     * Requests a repaint and blocks until it has been serviced, so the caller continues only after
     * the screen is redrawn.
     */
    public final void refresh() {
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Orientation is recomputed from the current width on every paint. The same flag gates all key
     * handling, so in landscape only the rotate prompt appears and presses are ignored.
     */
    public final void paint(final Graphics graphics) {
        if (this.getWidth() == 320) {
            GameScreen.parentMIDlet.landscape = true;
        }
        else {
            GameScreen.parentMIDlet.landscape = false;
        }
        if (GameScreen.parentMIDlet.landscape) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            final Image[] images = TextRenderer.toImages("Please switch");
            final String s = "Please switch";
            final int n = 0 + s.length() * 10;
            int width = 0;
            for (int i = 0; i < images.length; ++i) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give each glyph's top-left
                // corner.
                graphics.drawImage(images[i], this.getWidth() / 2 - n / 2 + width, this.getHeight() / 2 - 20, 20);
                width += images[i].getWidth() + 1;
            }
            final Image[] images2 = TextRenderer.toImages("to");
            final String s2 = "to";
            final int n2 = 0 + s2.length() * 10;
            int width2 = 0;
            for (int j = 0; j < images2.length; ++j) {
                graphics.drawImage(images2[j], this.getWidth() / 2 - n2 / 2 + width2, this.getHeight() / 2 - 5, 20);
                width2 += images2[j].getWidth() + 1;
            }
            final Image[] images3 = TextRenderer.toImages("portrait view.");
            final String s3 = "portrait view";
            final int n3 = 0 + s3.length() * 10;
            int width3 = 0;
            for (int k = 0; k < images3.length; ++k) {
                graphics.drawImage(images3[k], this.getWidth() / 2 - n3 / 2 + width3, this.getHeight() / 2 + 10, 20);
                width3 += images3[k].getWidth() + 1;
            }
        }
        else {
            try {
                this.setFullScreenMode(true);
                GameScreen.currentGraphics = graphics;
                // During play the engine has already drawn the frame into buffer, so paint only
                // copies it and skips every overlay.
                if (GameScreen2.running) {
                    graphics.drawImage(GameScreen.buffer, 0, 0, 20);
                    graphics.setColor(255, 255, 255);
                    return;
                }
                switch (GameScreen.screenState) {
                    case 201: {
                        Sprite2.drawScreen("pause menu");
                        // The selector is drawn at y = 143 + 20 * menuIndex, so rows 0, 1 and 2
                        // sit at y 143, 163 and 183.
                        graphics.drawImage(GameScreen.parentMIDlet.selectorImage, 0, 143 + GameScreen.menuIndex * 20, 0);
                        break;
                    }
                    case 202: {
                        Sprite2.drawScreen("loading");
                        break;
                    }
                    case 203: {
                        Sprite2.drawScreen("gameover");
                        break;
                    }
                    case 204: {
                        Sprite2.drawScreen("continue");
                        break;
                    }
                    case 207: {
                        Sprite2.drawScreen("stats");
                        // Draws at most two glyphs of the level number, placing the second
                        // directly after the first glyph's width with no extra gap.
                        final Image[] images8 = TextRenderer.toImages(String.valueOf(GameScreen2.levelIndex));
                        graphics.drawImage(images8[0], GameScreen.screenWidth / 2 + 40, 110, 20);
                        if (images8.length > 1) {
                            graphics.drawImage(images8[1], GameScreen.screenWidth / 2 + 40 + images8[0].getWidth(), 110, 20);
                        }
                        // Draws only the first glyph of the lives count.
                        graphics.drawImage(TextRenderer.toImages(String.valueOf(GameScreen2.lives))[0], GameScreen.screenWidth - 40, 145, 20);
                        final Image[] images9 = TextRenderer.toImages(String.valueOf(GameScreen2.timeLeft));
                        int width8 = 0;
                        for (int n7 = 0; n7 < images9.length; ++n7) {
                            graphics.drawImage(images9[n7], GameScreen.screenWidth - 50 + width8, 166, 20);
                            width8 += images9[n7].getWidth() + 1;
                        }
                        return;
                    }
                    case 208: {
                        Sprite2.drawScreen("clearstats");
                        // Shows the end-of-level bonus: coins times 10, time left times 5, their
                        // sum, then the score with the bonus added. For example, 7 coins and 30
                        // seconds give 70 and 150, a sum of 220, and a score of 1000 shows 1220.
                        // The score itself only grows when keyPressed starts the next level.
                        final Image[] images4 = TextRenderer.toImages(String.valueOf(GameScreen2.coins) + " * 10");
                        int width4 = 0;
                        for (int l = 0; l < images4.length; ++l) {
                            graphics.drawImage(images4[l], GameScreen.screenWidth - 72 + width4, 145, 20);
                            width4 += images4[l].getWidth() + 1;
                        }
                        final Image[] images5 = TextRenderer.toImages(String.valueOf(GameScreen2.timeLeft) + " * 5");
                        int width5 = 0;
                        for (int n4 = 0; n4 < images5.length; ++n4) {
                            graphics.drawImage(images5[n4], GameScreen.screenWidth - 72 + width5, 165, 20);
                            width5 += images5[n4].getWidth() + 1;
                        }
                        final Image[] images6 = TextRenderer.toImages(String.valueOf(GameScreen2.coins * 10 + GameScreen2.timeLeft * 5));
                        int width6 = 0;
                        for (int n5 = 0; n5 < images6.length; ++n5) {
                            graphics.drawImage(images6[n5], GameScreen.screenWidth - 72 + width6, 185, 20);
                            width6 += images6[n5].getWidth() + 1;
                        }
                        final Image[] images7 = TextRenderer.toImages(String.valueOf(GameScreen2.score + GameScreen2.coins * 10 + GameScreen2.timeLeft * 5));
                        int width7 = 0;
                        for (int n6 = 0; n6 < images7.length; ++n6) {
                            graphics.drawImage(images7[n6], GameScreen.screenWidth - 72 + width7, 205, 20);
                            width7 += images7[n6].getWidth() + 1;
                        }
                        break;
                    }
                    case 209: {
                        Sprite2.drawScreen("instructions");
                        break;
                    }
                    case 211: {
                        Sprite2.drawScreen("congrats");
                        break;
                    }
                    case 212: {
                        Sprite2.drawScreen("click_request");
                        break;
                    }
                    // States with no overlay, including 0 and -1, draw nothing over the last
                    // frame.
                    default: {
                        return;
                    }
                }
            }
            catch (Exception ex) {
                System.out.println("---");
            }
        }
    }

    /**
     * Game thread. It shows the loading screen, waits one second, builds and starts the level,
     * then switches to the instructions screen. After that it runs the fixed-rate frame loop until
     * running becomes false. A failure in the setup stage is printed and the instructions screen
     * still appears.
     */
    public final void run() {
        try {
            final GameScreen screen = this;
            try {
                // Set before repainting so the loading overlay stays visible during the slow
                // createLevel step.
                GameScreen.screenState = 202;
                screen.repaint();
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception ex2) {}
                GameScreen.gameEngine.createLevel(screen, screen.resumeFlag, GameScreen.bufferGraphics);
                GameScreen.gameEngine.startGame();
            }
            catch (Exception ex3) {
                System.out.println("MyCanvas: Error 22309:" + ex3);
            }
            // The engine is halted after setup, so paint shows the instructions overlay. The first
            // key press on that screen (209) sets subState to 0 and moves to the stats screen.
            GameScreen2.running = false;
            GameScreen.screenState = 209;
            this.repaint();
            this.serviceRepaints();
            GameScreen.subState = 207;
        }
        catch (Exception ex) {
            System.out.println("MyCanvas: Error 22309:" + ex);
        }
        try {
            final EntityManager level = GameScreen2.level;
            // Frame period in milliseconds, using integer division: 20 fps gives 50 and 30 fps
            // gives 33. A rate of 0 throws ArithmeticException, which the outer catch prints, and
            // the loop never starts.
            final int n = 1000 / level.framesPerSecond;
            while (this.running) {
                final long currentTimeMillis = System.currentTimeMillis();
                // One update runs per pass before the wait below, so the frame in progress
                // finishes even if play was just stopped.
                GameScreen.gameEngine.update();
                try {
                    // Spins in 1 ms sleeps while the engine is stopped for an overlay or pause.
                    // update is not called again until a key handler sets running, but paint still
                    // runs when the key handlers request it.
                    while (!GameScreen2.running) {
                        Thread.sleep(1L);
                    }
                }
                catch (Exception ex4) {}
                this.repaint();
                GameScreen2.handleKey("undefined");
                long n2;
                // Sleeps for what is left of the frame period. If the work took the whole period
                // or longer, it sleeps 5 ms instead so other threads still get time. For example,
                // a 50 ms period with 12 ms of work sleeps 38 ms.
                if ((n2 = n - (System.currentTimeMillis() - currentTimeMillis)) <= 0L) {
                    n2 = 5L;
                }
                try {
                    Thread.sleep(n2);
                }
                catch (Exception ex5) {
                    System.out.println("thread sleep error");
                }
            }
        }
        catch (Exception ex6) {
            System.out.println("MyCanvas: Error 22309:" + ex6);
        }
    }

    /**
     * Handles a press by overlay state first, then by key. It is ignored while busy or in
     * landscape. Each overlay branch consumes the press and returns before the in-game key checks,
     * except stats with a nonzero subState, which falls through to them.
     */
    protected final void keyPressed(final int n) {
        if (!GameScreen.busy && !GameScreen.parentMIDlet.landscape) {
            // Any key leaves the click-request screen: to the main canvas when adLink is "noAd",
            // otherwise to a new AdCanvas shown on the display. busy stays true, so this canvas
            // takes no further input.
            if (GameScreen.screenState == 212) {
                GameScreen.busy = true;
                if (GameMIDlet.adLink.equals("noAd")) {
                    GameScreen.parentMIDlet.setMain_canvas();
                    return;
                }
                GameScreen.parentMIDlet.adLayer = new AdCanvas(GameScreen.parentMIDlet, this, GameScreen.gameEngine);
                GameScreen.parentMIDlet.display.setCurrent(GameScreen.parentMIDlet.adLayer);
                return;
            }
            if (GameScreen.screenState == 209) {
                GameScreen.screenState = 207;
                GameScreen.subState = 0;
                this.repaint();
                return;
            }
            // A press on the continue screen goes to stats only when subState is 0; otherwise it
            // is swallowed.
            if (GameScreen.screenState == 204) {
                if (GameScreen.subState == 0) {
                    GameScreen.screenState = 207;
                    GameScreen.subState = 0;
                    this.repaint();
                    this.serviceRepaints();
                }
                return;
            }
            if (GameScreen.screenState == 207) {
                if (GameScreen.subState == 0) {
                    // Resumes play and restarts the start tune with a fresh player: the old one is
                    // closed, a new one is loaded and then started. Without the release, loadSound
                    // would replace the field with the old player still open.
                    GameScreen.screenState = 0;
                    GameScreen2.running = true;
                    this.repaint();
                    this.releaseSound(302);
                    this.loadSound(302);
                    this.playSound(302);
                    return;
                }
            }
            else {
                if (GameScreen.screenState == 208) {
                    // subState 0 loads the next level on the event thread, and 211 shows the
                    // congrats screen. Any other subState swallows the press.
                    switch (GameScreen.subState) {
                        case 0: {
                            // busy blocks input during the blocking loads and sleeps, and the
                            // loading overlay is painted synchronously first so it is what the
                            // player sees.
                            GameScreen.busy = true;
                            GameScreen.screenState = 202;
                            this.repaint();
                            this.serviceRepaints();
                            try {
                                // Advance to the next level, wrapping around after the last map
                                if (GameScreen2.levelIndex >= GameScreen2.mapCount) {
                                    GameScreen2.levelIndex = 1;
                                }
                                else {
                                    ++GameScreen2.levelIndex;
                                }
                                GameScreen2.player.setAnimation(0, false, -1);
                                // Adds the same bonus that the clear-stats screen displayed,
                                // before coins is reset below.
                                GameScreen2.score += GameScreen2.coins * 10 + GameScreen2.timeLeft * 5;
                                GameScreen2.placeSprites();
                                // Indexed by the new levelIndex, so this must follow the
                                // increment.
                                GameScreen2.timeLeft = LevelData.timeLimits[GameScreen2.levelIndex];
                                GameScreen2.lightTime = 0;
                                GameScreen2.flashLight = false;
                                GameScreen2.monsterFrozen = false;
                                GameScreen2.downHeld = false;
                                GameScreen2.upHeld = false;
                                GameScreen2.rightHeld = false;
                                GameScreen2.leftHeld = false;
                                GameScreen2.coins = 0;
                                GameScreen2.introTicks = 0;
                                Walker2.archie_posX = -1;
                                Walker2.archie_posY = -1;
                                try {
                                    Thread.sleep(2000L);
                                }
                                catch (Exception ex2) {}
                                // Clears every entity except the player and zeroes the map scroll
                                // and size before reading the next file, for example "map5.dat"
                                // for level 5.
                                GameScreen2.level.removeOthers(GameScreen2.player);
                                GameScreen2.tileMap.scrollX = 0;
                                GameScreen2.tileMap.scrollY = 0;
                                GameScreen2.tileMap.mapWidth = 0;
                                GameScreen2.tileMap.mapHeight = 0;
                                // A failed read only reports through showError. The flow still
                                // goes on to the stats screen below.
                                if (!GameScreen2.tileMap.loadMap("map" + GameScreen2.levelIndex + ".dat")) {
                                    GameScreen2.level.showError("can not read mapX.dat");
                                }
                            }
                            catch (Exception ex5) {
                                System.out.println("Error:320d98" + ex5);
                            }
                            try {
                                Thread.sleep(1000L);
                            }
                            catch (Exception ex4) {}
                            // Leaves on the stats screen with subState 0, so the next press starts
                            // the new level. busy is cleared last so input stays blocked until
                            // then.
                            GameScreen.screenState = 207;
                            GameScreen.subState = 0;
                            this.repaint();
                            this.serviceRepaints();
                            GameScreen.busy = false;
                            return;
                        }
                        case 211: {
                            GameScreen.screenState = 211;
                            this.repaint();
                            this.serviceRepaints();
                            break;
                        }
                    }
                    return;
                }
                // On game over or congrats, a new highest level is saved as decimal text, so level
                // 12 is stored as the bytes "12" in record 2 of store "tov". setRecord throws if
                // record 2 does not exist; that exception is printed and highestMap is still
                // updated in memory. Either way the click-request screen follows.
                if (GameScreen.screenState == 203 || GameScreen.screenState == 211) {
                    if (GameScreen.parentMIDlet.highestMap < GameScreen2.levelIndex) {
                        try {
                            final byte[] bytes = new Integer(GameScreen2.levelIndex).toString().getBytes();
                            final RecordStore store = RecordStore.openRecordStore("tov", true);
                            store.setRecord(2, bytes, 0, bytes.length);
                            store.closeRecordStore();
                        }
                        catch (Exception ex6) {
                            System.out.println("rmsExcep:" + ex6);
                        }
                        GameScreen.parentMIDlet.highestMap = GameScreen2.levelIndex;
                    }
                    GameScreen.screenState = 212;
                    this.repaint();
                    this.serviceRepaints();
                    return;
                }
            }
            try {
                int gameAction = -1;
                try {
                    // getGameAction throws for an invalid key code. gameAction then stays -1, so
                    // only the raw-code checks below can match.
                    gameAction = this.getGameAction(n);
                }
                catch (Exception ex7) {}
                this.getKeyName(n);
                // Raw codes -5, -6 and -10 open the pause menu during play, and on the pause menu
                // they act on the selected row. On any other screen they are swallowed.
                if (n == -5 || n == -6 || n == -10) {
                    if (GameScreen2.running) {
                        GameScreen2.running = false;
                        GameScreen.screenState = 201;
                        this.repaint();
                    }
                    else if (GameScreen.screenState == 201) {
                        switch (GameScreen.menuIndex) {
                            case 0: {
                                GameScreen2.running = true;
                                GameScreen.screenState = 0;
                                break;
                            }
                            // Restart: shows the loading overlay, rebuilds the level through
                            // restartLevel, then shows stats so the next press resumes. Input is
                            // blocked the whole time.
                            case 1: {
                                GameScreen.busy = true;
                                GameScreen.screenState = 202;
                                this.repaint();
                                this.serviceRepaints();
                                GameScreen2.restartLevel();
                                GameScreen.screenState = 207;
                                GameScreen.subState = 0;
                                this.repaint();
                                this.serviceRepaints();
                                GameScreen.busy = false;
                                break;
                            }
                            // Quit: marks the engine paused and shows game over. The next press
                            // there saves progress and moves to the click-request screen.
                            case 2: {
                                GameScreen2.paused = true;
                                GameScreen.screenState = 203;
                                this.repaint();
                                break;
                            }
                        }
                    }
                    return;
                }
                // Raw code -7 only opens the pause menu during play; at any other time it does
                // nothing.
                if (n == -7) {
                    if (GameScreen2.running) {
                        GameScreen2.running = false;
                        GameScreen.screenState = 201;
                        this.repaint();
                        return;
                    }
                }
                else {
                    // Menu navigation wraps around: DOWN from row 2 returns to 0, and UP from row
                    // 0 goes to 2.
                    if (gameAction == Canvas.DOWN && GameScreen.screenState == 201) {
                        if (GameScreen.menuIndex == 2) {
                            GameScreen.menuIndex = 0;
                        }
                        else {
                            ++GameScreen.menuIndex;
                        }
                        this.repaint();
                        return;
                    }
                    if (gameAction == Canvas.UP && GameScreen.screenState == 201) {
                        if (GameScreen.menuIndex == 0) {
                            GameScreen.menuIndex = 2;
                        }
                        else {
                            --GameScreen.menuIndex;
                        }
                        this.repaint();
                        return;
                    }
                    // Keys 3 and 1 send "up" to the engine and also hold right or left, clearing
                    // the opposite direction.
                    if (n == Canvas.KEY_NUM3) {
                        GameScreen2.handleKey("up");
                        GameScreen2.rightHeld = true;
                        GameScreen2.leftHeld = false;
                        return;
                    }
                    if (n == Canvas.KEY_NUM1) {
                        GameScreen2.handleKey("up");
                        GameScreen2.leftHeld = true;
                        GameScreen2.rightHeld = false;
                        return;
                    }
                    if (n == Canvas.KEY_NUM5) {
                        GameScreen2.handleKey("hit");
                        return;
                    }
                    // Any other key goes to keyRepeated, so the first press sets the
                    // held-direction flags the same way repeats do.
                    this.keyRepeated(n);
                }
            }
            catch (Exception ex8) {}
        }
    }

    /**
     * Turns direction keys or their keypad digits into held flags that the engine reads each
     * frame. Right and left exclude each other, as do up and down. A right or left match returns
     * at once, so one event sets at most one pair.
     */
    protected final void keyRepeated(final int n) {
        if (!GameScreen.busy && !GameScreen.parentMIDlet.landscape) {
            try {
                final int gameAction = this.getGameAction(n);
                if (gameAction == Canvas.RIGHT || n == Canvas.KEY_NUM6) {
                    GameScreen2.rightHeld = true;
                    GameScreen2.leftHeld = false;
                    return;
                }
                if (gameAction == Canvas.LEFT || n == Canvas.KEY_NUM4) {
                    GameScreen2.leftHeld = true;
                    GameScreen2.rightHeld = false;
                    return;
                }
                if (gameAction == Canvas.UP || n == Canvas.KEY_NUM2) {
                    GameScreen2.upHeld = true;
                    GameScreen2.downHeld = false;
                }
                else if (gameAction == Canvas.DOWN || n == Canvas.KEY_NUM8) {
                    GameScreen2.downHeld = true;
                    GameScreen2.upHeld = false;
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Sends releases to the engine as named events. Keys 3 and 1 count as right and left releases,
     * matching the holds set in keyPressed, so those flags can be cleared.
     */
    protected final void keyReleased(final int n) {
        if (!GameScreen.busy && !GameScreen.parentMIDlet.landscape) {
            try {
                final int gameAction = this.getGameAction(n);
                if (gameAction == Canvas.RIGHT || n == Canvas.KEY_NUM3 || n == Canvas.KEY_NUM6) {
                    GameScreen2.handleKey("right_release");
                    return;
                }
                if (gameAction == Canvas.LEFT || n == Canvas.KEY_NUM1 || n == Canvas.KEY_NUM4) {
                    GameScreen2.handleKey("left_release");
                    return;
                }
                if (gameAction == Canvas.UP || n == Canvas.KEY_NUM2) {
                    GameScreen2.handleKey("up_release");
                }
                else if (gameAction == Canvas.DOWN || n == Canvas.KEY_NUM8) {
                    GameScreen2.handleKey("down_release");
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Runs when the canvas is hidden, and from sizeChanged on a switch to landscape. Unless the
     * engine is paused or on the congrats or clear-stats screen, it stops play on the pause menu
     * and clears every held direction so movement does not continue on return. It also stops and
     * closes the start, dead and clear players. The switch and pickup players are not touched
     * here.
     */
    public final void hideNotify() {
        if (!GameScreen2.paused && GameScreen.screenState != 211 && GameScreen.screenState != 208) {
            GameScreen2.running = false;
            GameScreen.screenState = 201;
            this.repaint();
            GameScreen2.downHeld = false;
            GameScreen2.upHeld = false;
            GameScreen2.rightHeld = false;
            GameScreen2.leftHeld = false;
            try {
                this.stopSound(302);
                this.releaseSound(302);
                this.stopSound(303);
                this.releaseSound(303);
                this.stopSound(306);
                this.releaseSound(306);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Creates the player for a sound id, sets its volume when a VolumeControl exists, prefetches
     * it, and registers this canvas as listener so playerUpdate closes it at end of media. With
     * volume 0 it returns at once, as do the other sound methods. An unknown id loads nothing, and
     * any failure is printed.
     */
    public final void loadSound(final int n) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (n) {
                case 302: {
                    this.startPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/start.mid"), "audio/midi");
                    // The player must be realized before getControl, which throws
                    // IllegalStateException on an unrealized player.
                    this.startPlayer.realize();
                    final VolumeControl volumeControl;
                    if ((volumeControl = (VolumeControl) this.startPlayer.getControl("VolumeControl")) != null) {
                        volumeControl.setLevel(GameMIDlet.volume);
                    }
                    // Prefetching acquires the data and device up front, so the later start call
                    // has less to do.
                    this.startPlayer.prefetch();
                    this.startPlayer.addPlayerListener(this);
                    break;
                }
                case 303: {
                    this.deadPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/dead.mid"), "audio/midi");
                    this.deadPlayer.realize();
                    final VolumeControl volumeControl2;
                    if ((volumeControl2 = (VolumeControl) this.deadPlayer.getControl("VolumeControl")) != null) {
                        volumeControl2.setLevel(GameMIDlet.volume);
                    }
                    this.deadPlayer.prefetch();
                    this.deadPlayer.addPlayerListener(this);
                    break;
                }
                case 304: {
                    this.switchPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/switch.mid"), "audio/midi");
                    this.switchPlayer.realize();
                    final VolumeControl volumeControl3;
                    if ((volumeControl3 = (VolumeControl) this.switchPlayer.getControl("VolumeControl")) != null) {
                        volumeControl3.setLevel(GameMIDlet.volume);
                    }
                    this.switchPlayer.prefetch();
                    this.switchPlayer.addPlayerListener(this);
                    break;
                }
                case 305: {
                    this.pickupPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/pickup.mid"), "audio/midi");
                    this.pickupPlayer.realize();
                    final VolumeControl volumeControl4;
                    if ((volumeControl4 = (VolumeControl) this.pickupPlayer.getControl("VolumeControl")) != null) {
                        volumeControl4.setLevel(GameMIDlet.volume);
                    }
                    this.pickupPlayer.prefetch();
                    this.pickupPlayer.addPlayerListener(this);
                    break;
                }
                case 306: {
                    this.clearPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/clear.mid"), "audio/midi");
                    this.clearPlayer.realize();
                    final VolumeControl volumeControl5;
                    if ((volumeControl5 = (VolumeControl) this.clearPlayer.getControl("VolumeControl")) != null) {
                        volumeControl5.setLevel(GameMIDlet.volume);
                    }
                    this.clearPlayer.prefetch();
                    this.clearPlayer.addPlayerListener(this);
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("errorLoadingsound:" + ex);
        }
    }

    /**
     * Closes the player for a sound id and sets its field to null, then asks the VM to collect.
     * The null check means releasing an unloaded or already released sound does nothing.
     */
    private void releaseSound(final int n) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (n) {
                case 302: {
                    if (this.startPlayer != null) {
                        this.startPlayer.close();
                        this.startPlayer = null;
                        System.gc();
                    }
                    break;
                }
                case 303: {
                    if (this.deadPlayer != null) {
                        this.deadPlayer.close();
                        this.deadPlayer = null;
                        System.gc();
                    }
                    break;
                }
                case 304: {
                    if (this.switchPlayer != null) {
                        this.switchPlayer.close();
                        this.switchPlayer = null;
                        System.gc();
                    }
                    break;
                }
                case 305: {
                    if (this.pickupPlayer != null) {
                        this.pickupPlayer.close();
                        this.pickupPlayer = null;
                        System.gc();
                    }
                    break;
                }
                case 306: {
                    if (this.clearPlayer != null) {
                        this.clearPlayer.close();
                        this.clearPlayer = null;
                        System.gc();
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Starts the loaded player for a sound id. If it was never loaded, the resulting
     * NullPointerException is swallowed and no sound plays.
     */
    public final void playSound(final int n) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (n) {
                case 302: {
                    this.startPlayer.start();
                    break;
                }
                case 303: {
                    this.deadPlayer.start();
                    break;
                }
                case 304: {
                    this.switchPlayer.start();
                    break;
                }
                case 305: {
                    this.pickupPlayer.start();
                    break;
                }
                case 306: {
                    this.clearPlayer.start();
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Stops the player only while it is in the STARTED state. A null player's exception is
     * swallowed here, so callers can stop sounds that were never loaded.
     */
    private void stopSound(final int n) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (n) {
                case 302: {
                    if (this.startPlayer.getState() == Player.STARTED) {
                        this.startPlayer.stop();
                    }
                    break;
                }
                case 303: {
                    if (this.deadPlayer.getState() == Player.STARTED) {
                        this.deadPlayer.stop();
                    }
                    break;
                }
                case 304: {
                    if (this.switchPlayer.getState() == Player.STARTED) {
                        this.switchPlayer.stop();
                    }
                    break;
                }
                case 305: {
                    if (this.pickupPlayer.getState() == Player.STARTED) {
                        this.pickupPlayer.stop();
                    }
                    break;
                }
                case 306: {
                    if (this.clearPlayer.getState() == Player.STARTED) {
                        this.clearPlayer.stop();
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Closes each player when its media ends, so every load plays once. The end of the switch
     * sound also sets the engine level's thread field to null and its sound field to -1.
     */
    public final void playerUpdate(final Player player, final String s, final Object o) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            if (player == this.startPlayer && s == "endOfMedia") {
                this.releaseSound(302);
            }
            else if (player == this.deadPlayer && s == "endOfMedia") {
                this.releaseSound(303);
            }
            else if (player == this.switchPlayer && s == "endOfMedia") {
                this.releaseSound(304);
                GameScreen2.level.thread = null;
                GameScreen2.level.sound = -1;
            }
            else if (player == this.pickupPlayer && s == "endOfMedia") {
                this.releaseSound(305);
            }
            else if (player == this.clearPlayer && s == "endOfMedia") {
                this.releaseSound(306);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * A width of 320 marks landscape and pauses through hideNotify; any other width marks portrait
     * and calls showNotify. The repaint then shows the rotate prompt or the game.
     */
    protected final void sizeChanged(final int n, final int n2) {
        if (n == 320) {
            GameScreen.parentMIDlet.landscape = true;
            this.hideNotify();
        }
        else {
            GameScreen.parentMIDlet.landscape = false;
            this.showNotify();
        }
        this.repaint();
    }
}
