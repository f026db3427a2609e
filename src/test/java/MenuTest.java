/*
 * Walks the menus of one launched MIDlet in name order, each test starting where the one before
 * left off. a_ checks the AppCorner list, and b_ enters the main menu with sound off. c_ to f_
 * each leave that menu and come back to it, and g_ goes through the end menu and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus around the game, in one ordered flow through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void launch() {
        Phone.start();
    }

    @Test
    public void a_launchShowsTheAppCornerMenu() {
        List list = (List) Phone.current();
        assertEquals("AppCorner", list.getTitle());
        String[] expected = { "Start", "Rate It [link]", "Tell-A-Friend", "More Free Games", "More Free Apps",
                "Cool Stuff [link]", "Latest Version? [link]", "Exit" };
        assertEquals(expected.length, list.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getString(i));
        }
    }

    @Test
    public void b_startAsksForSoundAndNoTurnsItOff() throws Exception {
        Phone.startGame(false);
        // Sound off means a volume of 0, with 70 kept in savedVolume.
        assertEquals(0, GameMIDlet.volume);
        assertEquals("the volume to restore", 70, GameMIDlet.savedVolume);
        RecordStore store = RecordStore.openRecordStore("tov", false);
        assertEquals("volume and highest map records", 2, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void c_optionsTurnSoundOnMoveTheVolumeAndSaveIt() throws Exception {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        int down = menu.getKeyCode(Canvas.DOWN);
        Phone.press(down);
        Phone.press(down);
        Phone.press(-5);
        Phone.until("the options", () -> Phone.current() instanceof OptionsCanvas);
        // Right on the sound row turns sound on, restoring savedVolume.
        Phone.press(Phone.arrow(Canvas.RIGHT));
        assertEquals("sound on at the saved volume", 70, GameMIDlet.volume);
        // Down moves to the volume row; two lefts take the saved volume from 70 to 50, 10 per
        // press.
        Phone.press(Phone.arrow(Canvas.DOWN));
        Phone.press(Phone.arrow(Canvas.LEFT));
        Phone.press(Phone.arrow(Canvas.LEFT));
        assertEquals(50, GameMIDlet.savedVolume);
        // Leaving the options applies the saved volume and writes it as text into record 1 of
        // "tov".
        Phone.press(-7);
        Phone.until("the main menu", () -> Phone.current() instanceof MainMenuCanvas);
        assertEquals(50, GameMIDlet.volume);
        RecordStore store = RecordStore.openRecordStore("tov", false);
        assertEquals("50", new String(store.getRecord(1)));
        store.closeRecordStore();
    }

    @Test
    public void d_helpShowsBothPagesAndReturns() {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        // introShown was already set by startGame, so the intro does not play again.
        assertTrue("no intro the second time", menu.introShown);
        int down = menu.getKeyCode(Canvas.DOWN);
        Phone.press(down);
        Phone.press(down);
        Phone.press(down);
        Phone.press(-5);
        Phone.until("the help", () -> Phone.current() instanceof HelpCanvas);
        Phone.press(-5);
        // Colours are compared with near, which allows up to 8 per channel for the device's colour
        // depth.
        assertTrue("the instructions page", Phone.near(0x32203c, Phone.colorAt(120, 160)));
        Phone.press(Phone.arrow(Canvas.DOWN));
        // Painting into an image three screens tall shows what lies below the visible area; after
        // one DOWN the pixel at (120,710) is white.
        Image page = Image.createImage(240, 720);
        ((HelpCanvas) Phone.current()).paint(page.getGraphics());
        int[] bottom = new int[1];
        page.getRGB(bottom, 0, 1, 120, 710, 1, 1);
        assertTrue("the page scrolled up", Phone.near(0xffffff, bottom[0]));
        // Back leaves the page for the help menu, where DOWN and select open the second page.
        Phone.press(-7);
        Phone.press(Phone.arrow(Canvas.DOWN));
        Phone.press(-5);
        assertTrue("the objects and controls page", Phone.near(0x282846, Phone.colorAt(120, 160)));
        Phone.press(-7);
        assertTrue("back on the help menu", Phone.near(0x1e3228, Phone.colorAt(120, 290)));
        Phone.press(-7);
        Phone.until("the main menu", () -> Phone.current() instanceof MainMenuCanvas);
    }

    @Test
    public void e_aboutShowsItsTextAndReturns() {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        // Two UPs from where the help left the selection reach About.
        Phone.press(menu.getKeyCode(Canvas.UP));
        Phone.press(menu.getKeyCode(Canvas.UP));
        Phone.press(-5);
        Phone.until("the about page", () -> Phone.current() instanceof AboutCanvas);
        Phone.press(-7);
        Phone.until("the main menu", () -> Phone.current() instanceof MainMenuCanvas);
    }

    @Test
    public void f_landscapeAsksForPortraitAndIgnoresKeys() {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        GameMIDlet midlet = (GameMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        // A 320 by 240 screen is landscape; the MIDlet sets its flag and paints black at the
        // corner.
        Phone.resize(320, 240);
        assertTrue(midlet.landscape);
        assertTrue("the portrait request on black", Phone.near(0, Phone.colorAt(5, 5)));
        // The select key is ignored while in landscape, so the menu stays current.
        Phone.press(-5);
        assertTrue("keys are ignored", Phone.current() == menu);
        // Going back to 240 by 320 clears the flag, and the menu is painted again.
        Phone.resize(240, 320);
        assertFalse(midlet.landscape);
        assertTrue("the menu again", Phone.near(0x1e3228, Phone.colorAt(5, 5)));
    }

    @Test
    public void g_exitLeadsToTheEndMenuWhoseExitEndsTheMidlet() {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        // One UP from the About entry, where e_ left the selection, reaches Exit.
        Phone.press(menu.getKeyCode(Canvas.UP));
        Phone.press(-5);
        Phone.until("the end menu", () -> Phone.current() instanceof List && ((List) Phone.current()).getString(0).equals("Exit"));
        // The end menu still hands the Rate It link to the device.
        Phone.choose("Rate It [link]");
        Phone.until("the link", () -> Phone.urls.contains("http://www.appcorner.example/wap/review_edit.html?product_id=8448&instance_id=160765"));
        Phone.choose("Exit");
        // Exit ends the GameMIDlet, so the bridge no longer returns it.
        Phone.until("the MIDlet to end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }
}
