/*
 * Runs a mobile game's screen flow: it reads or creates saved settings, moves between the splash,
 * menu, game, help, about and options screens, and hands quitting and startup to VservManager and
 * MobileRated. The platform calls startApp, which gates on MobileRated.mr_startApp and goes
 * through old_sa to startMainApp. The screens call back into Go, next and the setMain_* methods.
 * Each transition drops the old screen's images and players, calls the garbage collector, then
 * builds a fresh screen. Volume, the current screens and the ad results are static and shared by
 * all of these paths.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements Runnable {
    /**
     * Set by pauseApp so that the next startMainApp shows a screen that already exists instead of
     * building everything again.
     */
    private static boolean resumeFromPause = false;
    /**
     * Assigned in constructorMainApp; the static quitApp and every new screen reach the MIDlet
     * through it.
     */
    private static GameMIDlet instance;
    /**
     * The <code>Display</code> for this <code>MIDlet</code>.
     */
    Display display;

    /**
     * The ad download thread.
     */
    private static Thread downloadThread;

    /**
     * The <code>GameScreen</code> for this <code>MIDlet</code>.
     */
    private static GameScreen startScreen;

    /**
     * The <code>SoundPromptScreen</code> for this <code>MIDlet</code>.
     */

    private SoundPromptScreen splashScreen;

    /**
     * The <code>OptionsCanvas</code> for this <code>MIDlet</code>.
     */

    private OptionsCanvas optionsScreen;

    /**
     * The <code>MainMenuCanvas</code> for this <code>MIDlet</code>.
     */
    private static MainMenuCanvas menuScreen;

    /**
     * The <code>AboutCanvas</code> for this <code>MIDlet</code>.
     */
    private static AboutCanvas aboutScreen;

    /**
     * The <code>HelpCanvas</code> for this <code>MIDlet</code>.
     */
    private static HelpCanvas helpScreen;
    private boolean initialized;
    static int volume;
    /**
     * Holds volume as it was before Go may zero it.
     */
    static int savedVolume;
    private RecordStore recordStore;
    Image selectorImage;
    boolean muted;
    boolean landscape;
    int difficulty, stage, highestMap;
    private Vector adData;
    static Image adImage = null;
    /**
     * Stays "noAd" and adImage stays null until a download in run succeeds.
     */
    static String adLink = "noAd";
    AdCanvas adLayer;
    static Hashtable configHashTable;
    /**
     * Static, so only the first old_sa call shows the start ad.
     */
    static boolean isStartInstanceRunning;

    public void startMainApp() {
        // On resume, shows the first non-null screen in this fixed order: menu, game, splash,
        // options, about, help.
        if (resumeFromPause) {
            try {
                if (menuScreen != null) {
                    display.setCurrent(menuScreen);
                } else if (startScreen != null) {
                    display.setCurrent(startScreen);
                } else if (splashScreen != null) {
                    display.setCurrent(splashScreen);
                } else if (optionsScreen != null) {
                    display.setCurrent(optionsScreen);
                } else if (aboutScreen != null) {
                    display.setCurrent(aboutScreen);
                } else if (helpScreen != null) {
                    display.setCurrent(helpScreen);
                }
            } catch (Exception e) {
            }

            resumeFromPause = false;
            return;
        }
        try {
            System.out.println("retVal = " + 0);
            try{
                byte[] buffer = new byte[100];

                // Record 1 holds the volume and record 2 the highest map, each as decimal text
                // read into a 100-byte buffer.
                recordStore = RecordStore.openRecordStore("tov", true);
                int recLen = recordStore.getRecord(1, buffer, 0);

                String recordText = new String(buffer, 0, recLen);

                volume = Integer.parseInt(recordText);
                recordStore.closeRecordStore();

                recordStore = RecordStore.openRecordStore("tov", true);
                recLen = recordStore.getRecord(2, buffer, 0);

                recordText = new String(buffer, 0, recLen);

                highestMap = Integer.parseInt(recordText);
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                // first run: create the records with the default values
                recordStore.closeRecordStore();
                String recordText = new Integer(volume).toString();
                byte[] recordBytes = recordText.getBytes();
                RecordStore store = RecordStore.openRecordStore("tov", true);
                store.addRecord(recordBytes, 0, recordBytes.length);

                recordText = new Integer(highestMap).toString();
                recordBytes = recordText.getBytes();
                store.addRecord(recordBytes, 0, recordBytes.length);
                store.closeRecordStore();
            }
            // Built only after the settings are loaded, so the prompt sees the stored volume.
            splashScreen = new SoundPromptScreen(instance);

            display.setCurrent(splashScreen);
           
            try {
                // A missing selector image is ignored and leaves selectorImage null.
                selectorImage = Sprite2.loadImage("/selector.png");
            } catch (Exception e) {
            }
        } catch (Throwable t) {
            System.out.println("Exception startapp of midlet:ads" + t);
        }
    }
    
    
      /**
       * Static counterpart of quitMyApp, for callers with no reference to the MIDlet. It rebuilds
       * the same three config entries and shows the end ad.
       */
      public static void quitApp() {
        instance.destroyApp2(false);

        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        VservManager vservManager = new VservManager(instance, configHashTable);
        vservManager.showAtEnd();
    }     
    public void quitMyApp() {
        try {
            instance.destroyApp2(false);

            configHashTable = new Hashtable();
            configHashTable.put("showAt", "both");
            configHashTable.put("appId", "YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true");
            VservManager vservManager = new VservManager(instance, configHashTable);
            vservManager.showAtEnd();
        } catch (Exception n) {
        }
    }

    /**
     * Called from the sound prompt. keep false sets volume to 0 but first copies it to
     * savedVolume. The splash screen's image is released before the menu is built.
     */
    public void Go(boolean keep) {
        
        savedVolume = volume;
        try{
        splashScreen.musicImage = null;
        splashScreen=null;
        System.gc();}catch(Exception e){System.out.println("Error:93jc8"+e);}

        if (!keep) {
            volume = 0;
        }
        setMain();
    }

    /**
     * Releases every menu image and sound object, then opens the screen named by go. A go that is
     * not one of the four names builds no new screen, and a null go makes equals throw, which the
     * outer catch swallows.
     */
    public void next(String go) {
        try {
            menuScreen.splashImage = null;
            menuScreen.menuSelector = null;
            menuScreen.lockedImage = null;
            menuScreen.nameImage = null;
            menuScreen.moreImage = null;
            menuScreen.coinFrames = null;
            menuScreen.musicPlayer = null;
            menuScreen.musicStream = null;
            menuScreen.volumeControl = null;
            menuScreen = null;
            System.gc();
        } catch (Exception t) {
        }

        try {
            if (go.equals("start")) {
                try {
                    // The ad fetch runs on its own thread, so GameScreen is created without
                    // waiting for it.
                    downloadAd();
                    startScreen = new GameScreen(instance, false);

                    display.setCurrent(startScreen);

                } catch (Exception e) {
                    System.out.println("Error:895095kf" + e);
                }
            } else if (go.equals("about")) {

                aboutScreen = new AboutCanvas(instance);
                display.setCurrent(aboutScreen);
            } else if (go.equals("help")) {

                helpScreen = new HelpCanvas(instance);
                display.setCurrent(helpScreen);
            } else if (go.equals("options")) {

                optionsScreen = new OptionsCanvas(instance);
                display.setCurrent(optionsScreen);
            }
        } catch (Exception e) {
        }
    }

    public void setMain_about() {
        try {
            aboutScreen.splashImage = null;
            aboutScreen = null;
            System.gc();
        } catch (Exception e) {
        }
        setMain();
    }

    /**
     * Serves as the return path from both help and options. Each screen is cleared in its own try,
     * so a null help screen does not stop the options screen from being released.
     */
    public void setMain_help() {
        try {
            helpScreen.splashImage = null;
            helpScreen.instructionsImage = null;
            helpScreen.selectorImage = null;
            helpScreen.objectsImage = null;
            helpScreen = null;
            System.gc();
        } catch (Exception t) {
        }

        try {
            optionsScreen.selectorImage = null;
            optionsScreen.splashImage = null;
            optionsScreen = null;
            System.gc();
        } catch (Exception t) {
        }

        setMain();
    }

    public void setMain_canvas() {
        try {
            // gameEngine's own fields are cleared before gameEngine itself is nulled at the end.
            // Reversing that order would throw at the first engine field. Any exception skips the
            // rest of the block, but gc and setMain still run.
            GameScreen2.scroll = null;
            GameScreen2.level = null;
            GameScreen2.tileMap = null;
            GameScreen.gameEngine.pathFinder = null;
            GameScreen2.background = null;
            GameScreen2.currentTile = null;
            GameScreen2.lightImage = null;
            GameScreen2.walker = null;
            GameScreen2.monster = null;
            GameScreen.gameEngine.image = null;
            GameScreen2.player = null;
            GameScreen2.lastTile = null;
            GameScreen.gameEngine.g = null;
            GameScreen2.timerImage = null;
            GameScreen2.treasure = null;

            startScreen.running = false;
            startScreen.clearPlayer = null;
            GameScreen.buffer = null;
            GameScreen.bufferGraphics = null;
            startScreen.deadPlayer = null;
            GameScreen.gameEngine = null;
            startScreen.pickupPlayer = null;
            startScreen.startPlayer = null;
            startScreen.switchPlayer = null;
            startScreen.gameThread = null;
            startScreen = null;
        } catch (Exception t) {
        }

        Runtime.getRuntime().gc();
        setMain();
    }

    /**
     * Every return to the menu ends here, with a newly built MainMenuCanvas.
     */
    public void setMain() {
        try {
            menuScreen = new MainMenuCanvas(instance);
            display.setCurrent(menuScreen);
        } catch (Exception t) {
        }
    }

    public void pauseApp() {
        resumeFromPause = true;
    }

    public void old_da(boolean uncond) {
    }

    /**
     * Stops the game, then sleeps 4000 ms on the calling thread before shutting down and showing
     * the end ad.
     */
    public void ErrorQuit(String msg) {
        AlertType.ERROR.playSound(display);
        System.out.println("ErrorQuit:" + msg);
        startScreen.running = false;

        try {
            Thread.sleep(4000);
        } catch (Exception e) {
        }
        this.destroyApp2(false);

        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtEnd();
    }

    public void downloadAd() {
        downloadThread = new Thread(this);
        downloadThread.start();
    }

    /**
     * Runs on downloadThread. fetchAd's vector holds the image at index 0 and the link at index 1.
     * On failure both statics keep their earlier values.
     */
    public void run() {
        try {
            System.out.println("downloadAd");

            // element 0 is the ad image, element 1 the ad link
            adData = AdLoader.fetchAd(instance);
            adImage = (Image) adData.elementAt(0);
            adLink = (String) adData.elementAt(1);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the defaults that startMainApp writes on first run: volume 70 and map 1. It also sets
     * instance and display, which startMainApp and every screen rely on, so it must run first.
     */
    public void constructorMainApp() {
        
        landscape = false;
        stage = 1;
        difficulty = 1;
        highestMap = 1;
        muted = false;
        volume = 70;
        instance = this;
        initialized = false;
        display = Display.getDisplay(instance);



    }

    protected void old_sa() {
        // Later startApp calls, such as a resume after pause, skip the start ad and go straight to
        // startMainApp.
        if (isStartInstanceRunning) {
            startMainApp();
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();
    }

    public void old_con() {
    }

    protected final void startApp() throws MIDletStateChangeException {
        // A result of 0 runs old_con and old_sa, a result of 2 runs old_sa only, and any other
        // value does nothing.
        int ret = MobileRated.mr_startApp(this);

        if (ret == 0) {
            old_con();
            old_sa();
        } else if (ret == 2) {
            old_sa();
        }
    }

    protected final void destroyApp(boolean uncond) throws MIDletStateChangeException {
        old_da(uncond);
        // Throwing MIDletStateChangeException asks the platform to keep the MIDlet alive; MIDP
        // honors this only when uncond is false.
        if (MobileRated.mr_destroyApp(uncond)) {
            throw new MIDletStateChangeException();
        }
    }

    /**
     * Swallows any exception and does not throw MIDletStateChangeException, so in-app quit paths
     * can call it freely.
     */
    public final void destroyApp2(boolean uncond) {
        try {
            old_da(uncond);
        } catch (Exception e) {
        }
    }

    public final void notifyDestroyed2() {
        // The MIDlet is destroyed only when mr_notifyDestroyed returns false.
        if (!MobileRated.mr_notifyDestroyed()) {
            notifyDestroyed();
        }
    }
}
