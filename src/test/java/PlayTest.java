/*
 * Drives the real game MIDlet in an emulated phone through one unbroken session: a new game, map
 * 1, map 2 with its pause and interruption handling, the ending screens, and the map select menu.
 * The tests run in name order and each one starts exactly where the one before stopped, sharing
 * the single launch and the static state of GameScreen and GameScreen2. Running or renaming one on
 * its own breaks that chain. Instead of playing the whole route, the helpers place the player
 * directly on tiles and keep the monster frozen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From New Game through both maps to the end of the game, in one ordered flow through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void launch() {
        // Started once for the whole class, so every test below works in this one game session.
        Phone.start();
        Phone.startGame(true);
    }

    /** The golden apple's effect, held: these steps are not about the monster. */
    static void freezeMonster() {
        GameScreen2.monsterFrozen = true;
        GameScreen2.frozenTicks = -1000000;
    }

    /** Puts the player on the given tile (its feet in that row), as seen through the current scroll. */
    static void standOn(int column, int row) {
        // Tiles are 16 pixels and bounds are in screen coordinates, so the scroll is subtracted;
        // for example column 12, row 15, no scroll and a 20-pixel frame give x 192 and y 256-20-1
        // = 235, one pixel above the tile below.
        GameScreen2.player.placeAt(column * 16 - GameScreen2.tileMap.scrollX,
                (row + 1) * 16 - GameScreen2.tileMap.scrollY - GameScreen2.player.currentFrame.getHeight() - 1);
    }

    static void keyUntilPlaying() {
        // Waits until the stats screen is up and no longer busy before pressing, then waits for
        // play to run.
        Phone.until("the stats", () -> GameScreen.screenState == 207 && !GameScreen.busy);
        Phone.press(-5);
        Phone.until("play", () -> GameScreen2.running);
        // Reapplied every time play begins, at each map start or restart.
        freezeMonster();
    }

    @Test
    public void a_newGameLoadsMap1ThroughInstructionsAndStats() {
        // Two presses of -5 from the opening menu lead to the instructions screen that the next
        // line waits for.
        Phone.press(-5);
        Phone.press(-5);
        Phone.until("the instructions", () -> GameScreen.screenState == 209 && GameScreen.subState == 207);
        assertEquals("normal", 1, ((GameMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet()).difficulty);
        assertEquals(3, GameScreen2.playerSpeed);
        // One more -5 moves from the instructions to the stats for map 1.
        Phone.press(-5);
        assertEquals(207, GameScreen.screenState);
        assertEquals(1, GameScreen2.levelIndex);
        assertEquals(3, GameScreen2.lives);
        assertEquals(60, GameScreen2.timeLeft);
        keyUntilPlaying();
        assertEquals("switches on map 1", 2, GameScreen2.switchCount);
        assertEquals("the treasure just right of the view is placed with the map", 240, GameScreen2.treasure.bounds.left);
        // A smaller time shows the countdown runs while playing.
        Phone.until("the time to count down", () -> GameScreen2.timeLeft < 60);
    }

    @Test
    public void b_walkingScrollsTheMapAndCollectsACoin() {
        int before = GameScreen2.tileMap.scrollX;
        Phone.hold(Phone.arrow(Canvas.RIGHT), 1500);
        assertTrue(GameScreen2.tileMap.scrollX > before);
        assertEquals("the coin on the way", 1, GameScreen2.coins);
    }

    @Test
    public void c_ladderDownAndUpThenFallingToTheFloor() {
        standOn(12, 15);
        // Scroll is added back to get map coordinates, so scrolling during the climb cannot hide
        // or fake movement.
        int top = GameScreen2.player.bounds.top + GameScreen2.tileMap.scrollY;
        Phone.hold(Phone.arrow(Canvas.DOWN), 600);
        int down = GameScreen2.player.bounds.top + GameScreen2.tileMap.scrollY;
        assertTrue("down the ladder", down > top + 20);
        Phone.hold(Phone.arrow(Canvas.UP), 600);
        assertTrue("up the ladder", GameScreen2.player.bounds.top + GameScreen2.tileMap.scrollY < down - 20);

        standOn(6, 11);
        // The floor's top is row 16, map y 256; reaching within 5 pixels counts as landing, and
        // the next check allows at most 1 pixel below it.
        Phone.until("a fall to the floor", () -> GameScreen2.player.bounds.bottom + GameScreen2.tileMap.scrollY >= 16 * 16 - 5);
        Phone.pause(300);
        assertTrue("stays on the floor", GameScreen2.player.bounds.bottom + GameScreen2.tileMap.scrollY <= 16 * 16 + 1);
    }

    @Test
    public void d_switchesOpenTheTreasureWhichCompletesTheLevel() {
        standOn(12, 8);
        // Standing on a switch tile lowers the count, from 2 here to 0 after the second.
        Phone.until("the first switch", () -> GameScreen2.switchCount == 1);
        assertFalse(GameScreen2.flashLight);
        standOn(20, 22);
        Phone.until("the second switch", () -> GameScreen2.switchCount == 0);
        Phone.until("the open treasure", () -> GameScreen2.treasure.animIndex == 2);
        standOn(16, 15);
        Phone.until("the summary", () -> GameScreen.screenState == 208);
        assertEquals("not the last map", 0, GameScreen.subState);
        int coins = GameScreen2.coins;
        int time = GameScreen2.timeLeft;
        Phone.press(-5);
        Phone.until("map 2", () -> GameScreen.screenState == 207 && !GameScreen.busy);
        assertEquals(2, GameScreen2.levelIndex);
        // With 1 coin and 50 seconds left the score would be 10 + 250 = 260.
        assertEquals("coins x10 and time x5", coins * 10 + time * 5, GameScreen2.score);
        assertEquals("switches on map 2", 3, GameScreen2.switchCount);
        assertEquals(80, GameScreen2.timeLeft);
    }

    @Test
    public void e_pauseMenuGoesBackAndRestartsTheMap() {
        keyUntilPlaying();
        // During play, -5 opens the pause menu and stops the game; the next -5 resumes it.
        Phone.press(-5);
        assertEquals("the pause menu", 201, GameScreen.screenState);
        assertFalse(GameScreen2.running);
        Phone.press(-5);
        assertTrue("back to the game", GameScreen2.running);
        Phone.hold(Phone.arrow(Canvas.LEFT), 1500);
        assertEquals("the coin left of the start", 1, GameScreen2.coins);
        // -7, one step down and -5 restart the map, which resets coins and lives.
        Phone.press(-7);
        Phone.press(Phone.arrow(Canvas.DOWN));
        Phone.press(-5);
        keyUntilPlaying();
        assertEquals("restarted", 0, GameScreen2.coins);
        assertEquals(3, GameScreen2.lives);
    }

    @Test
    public void f_interruptionsPauseAndResume() throws Exception {
        GameScreen screen = (GameScreen) Phone.current();
        // Covering the game with an Alert is enough to pause it into the menu.
        Phone.display().setCurrent(new Alert("call"));
        Phone.until("the pause menu", () -> GameScreen.screenState == 201 && !GameScreen2.running);
        Phone.display().setCurrent(screen);
        org.microemu.MIDletAccess access = org.microemu.MIDletBridge.getMIDletAccess();
        // A pause and restart of the MIDlet lifecycle must bring back the same screen object.
        access.pauseApp();
        access.startApp();
        Phone.until("the game screen again", () -> Phone.current() == screen);
        // Up then -5 picks the resume entry.
        Phone.press(Phone.arrow(Canvas.UP));
        Phone.press(-5);
        assertTrue(GameScreen2.running);
        freezeMonster();
    }

    @Test
    public void g_theLastMapEndsInCongratulationsAndSavesTheMapReached() throws Exception {
        Phone.hold(Phone.arrow(Canvas.RIGHT), 2500);
        standOn(14, 20);
        // Map 2 has three switches, worked down to 0 in this order.
        Phone.until("a switch", () -> GameScreen2.switchCount == 2);
        standOn(10, 13);
        Phone.until("a switch", () -> GameScreen2.switchCount == 1);
        standOn(14, 7);
        Phone.until("the last switch", () -> GameScreen2.switchCount == 0);
        Phone.until("the open treasure", () -> GameScreen2.treasure.animIndex == 2);
        standOn(20, 7);
        Phone.until("the summary", () -> GameScreen.screenState == 208);
        assertEquals("the last map", 211, GameScreen.subState);
        Phone.press(-5);
        assertEquals("congratulations", 211, GameScreen.screenState);
        Phone.press(-5);
        assertEquals("do you like this game?", 212, GameScreen.screenState);
        // Opened without create, so a missing store fails the test; record 2 holds the map reached
        // as text.
        RecordStore store = RecordStore.openRecordStore("tov", false);
        assertEquals("the highest map reached", "2", new String(store.getRecord(2)));
        store.closeRecordStore();
        Phone.press(-5);
        // From the last question, -5 leads to the ad, and -6 leaves it for the main menu.
        Phone.until("the ad", () -> Phone.current() instanceof AdCanvas);
        Phone.press(-6);
        Phone.until("the menu", () -> Phone.current() instanceof MainMenuCanvas);
    }

    @Test
    public void h_selectMapOffersOnlyTheMapsReached() {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        int down = menu.getKeyCode(Canvas.DOWN);
        // Down and -5 open the map list; two more downs reach map 3, which does not open.
        Phone.press(down);
        Phone.press(-5);
        Phone.press(down);
        Phone.press(down);
        Phone.press(-5);
        assertTrue("map 3 is locked", Phone.current() == menu);
        // Back up to map 2; two presses of -5 start it at the instructions.
        Phone.press(menu.getKeyCode(Canvas.UP));
        Phone.press(-5);
        Phone.press(-5);
        Phone.until("the game", () -> GameScreen.screenState == 209 && GameScreen.subState == 207);
        assertEquals(2, GameScreen2.levelIndex);
    }
}
