import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Starts the real GameMIDlet in MicroEmulator's headless mode and drives it as the emulator does. */
final class Phone {
    /** The URLs the game handed to the device (platformRequest). */
    static final Vector urls = new Vector();

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() {
        // The emulator reports a platformRequest as a message; the text after "URL:" is kept.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text != null && text.indexOf("following URL:") >= 0) {
                    urls.addElement(text.substring(text.indexOf("URL:") + 4).trim());
                }
            }
        });
        // The system class loader lets tests read the MIDlet's static fields, and memory storage
        // makes each JVM start with empty record stores.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "GameMIDlet" });
        until("the AppCorner menu", () -> current() instanceof List);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Null while no MIDlet is running, for example after Exit.
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    static void until(String what, Condition condition) {
        // Polls every 20 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what + "; current: " + current());
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail throws AssertionError, which is not an Exception, so only the condition's own
            // exceptions get wrapped here.
            throw new AssertionError(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /** Presses and releases a key, then lets the event thread handle it. */
    static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
        // Gives the event thread time to handle the key before the next step.
        pause(150);
    }

    /** Holds a key down for the given time. */
    static void hold(int key, long millis) {
        display().keyPressed(key);
        pause(millis);
        display().keyReleased(key);
        pause(100);
    }

    /** The key code of a game action (Canvas.UP, ...) on the current canvas. */
    static int arrow(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** Chooses an entry of the current List. */
    static void choose(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                pause(150);
                return;
            }
        }
        fail("no entry " + entry);
    }

    /** The colour the current canvas paints at a point. */
    static int colorAt(int x, int y) {
        // The size of the starting portrait screen.
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so results compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    /** Whether a colour is the expected one, give or take the device's colour depth. */
    static boolean near(int expected, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Each channel may differ by up to 8, so 0x1e3228 matches 0x203028.
            if (Math.abs(((expected >> shift) & 0xff) - ((rgb >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** Turns the screen to the given size, as the emulator's resizable device does. */
    static void resize(int width, int height) {
        DeviceDisplayImpl deviceDisplay = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        deviceDisplay.setDisplayRectangle(new Rectangle(0, 0, width, height));
        deviceDisplay.setDisplayPaintable(new Rectangle(0, 0, width, height));
        display().sizeChanged();
        pause(200);
    }

    /** AppCorner Start, sound on or off, then waits for the main menu after its coin intro. */
    static MainMenuCanvas startGame(boolean sound) {
        choose("Start");
        until("the sound prompt", () -> current() instanceof SoundPromptScreen);
        // -6 answers yes to sound and -7 answers no.
        press(sound ? -6 : -7);
        until("the main menu", () -> current() instanceof MainMenuCanvas && ((MainMenuCanvas) current()).introShown);
        return (MainMenuCanvas) current();
    }

    /** From the main menu: New Game, Normal, past the instructions and the stats into play. */
    static void newGame() {
        until("the menu", () -> current() instanceof MainMenuCanvas);
        press(-5);
        press(-5);
        // 209 shows the instructions with 207, the stats, coming next.
        until("the instructions", () -> GameScreen.screenState == 209 && GameScreen.subState == 207);
        press(-5);
        press(-5);
        until("play", () -> GameScreen2.running);
    }
}
