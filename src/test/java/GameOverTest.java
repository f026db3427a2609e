/*
 * Plays through lives, game over and the ad that follows, on one launch with sound off, with tests
 * run in name order. b_ carries on from the stats screen a_ leaves. c_ and d_ each start a new
 * game with the monster frozen and quit it before following it to the ad.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Lives, game over and the ad that follows, in one ordered flow through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {

    @BeforeClass
    public static void launch() {
        Phone.start();
        Phone.startGame(false);
    }

    static void newGame() {
        Phone.newGame();
        PlayTest.freezeMonster();
    }

    static void toTheAd() throws Exception {
        // The state must be game over with busy cleared before the key below is sent.
        Phone.until("game over", () -> GameScreen.screenState == 203 && !GameScreen.busy);
        Phone.press(-5);
        assertEquals("do you like this game?", 212, GameScreen.screenState);
        RecordStore store = RecordStore.openRecordStore("tov", false);
        // Record 2 of the "tov" store still holds "1", the highest map reached.
        assertEquals("map 1 was already reached", "1", new String(store.getRecord(2)));
        store.closeRecordStore();
        // The next press is sent only once adLink no longer reads "noAd".
        Phone.until("the ad's download", () -> !GameMIDlet.adLink.equals("noAd"));
        Phone.press(-5);
        Phone.until("the ad", () -> Phone.current() instanceof AdCanvas);
    }

    @Test
    public void a_theTimeRunningOutCostsALifeAndRestartsTheMap() {
        newGame();
        // Holding right moves the player off the start, so the reset to 120 below can be seen.
        Phone.hold(Phone.arrow(Canvas.RIGHT), 500);
        // Forcing the timer to zero triggers the time-out path at once.
        GameScreen2.timeLeft = 0;
        Phone.until("the stats", () -> GameScreen.screenState == 207 && !GameScreen.busy);
        assertEquals(2, GameScreen2.lives);
        assertEquals(60, GameScreen2.timeLeft);
        assertEquals("back at the start", 120, GameScreen2.player.bounds.left);
    }

    @Test
    public void b_theLastLifeLostEndsTheGameAndWithNoAdGoesStraightToTheMenu() throws Exception {
        Phone.press(-5);
        // With one life left, the next time-out ends the game.
        GameScreen2.lives = 1;
        GameScreen2.timeLeft = 0;
        Phone.until("game over", () -> GameScreen.screenState == 203 && !GameScreen.busy);
        Phone.press(-5);
        assertEquals(212, GameScreen.screenState);
        // Set after the ad question appears, so the next press skips the ad and returns to the
        // main menu.
        GameMIDlet.adLink = "noAd";
        Phone.press(-5);
        Phone.until("the menu", () -> Phone.current() instanceof MainMenuCanvas);
    }

    @Test
    public void c_exitGameThenTheAdsGoHandsItsLinkToTheDevice() throws Exception {
        newGame();
        Phone.press(-5);
        Phone.press(Phone.arrow(Canvas.UP));
        Phone.press(-5);
        toTheAd();
        Phone.press(-7);
        Phone.until("the menu", () -> Phone.current() instanceof MainMenuCanvas);
        Phone.until("the link", () -> Phone.urls.contains(AdLoader.AD_LINK));
    }

    @Test
    public void d_aTapOnTheBannerHandsItsLinkToTheDevice() throws Exception {
        Phone.urls.removeAllElements();
        newGame();
        Phone.press(-5);
        Phone.press(Phone.arrow(Canvas.UP));
        Phone.press(-5);
        toTheAd();
        // A tap at the centre of the 240 by 320 display.
        Phone.display().pointerPressed(120, 160);
        Phone.until("the menu", () -> Phone.current() instanceof MainMenuCanvas);
        Phone.until("the link", () -> Phone.urls.contains(AdLoader.AD_LINK));
        // urls was cleared at the start, so exactly one hand-over happened.
        assertTrue(Phone.urls.size() == 1);
    }
}
