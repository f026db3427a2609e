/*
 * Follows the monster on map 1 of one new game, with tests run in name order. The golden apple
 * freezes it, then it catches a player standing still and costs a life, and after the restart it
 * walks its floor again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The monster on map 1, through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonsterTest {

    @BeforeClass
    public static void launch() {
        Phone.start();
        Phone.startGame(false);
        Phone.newGame();
    }

    @Test
    public void a_theGoldenAppleStopsTheMonster() {
        // A pathIndex above 0 means a path of at least two steps has been published.
        Phone.until("the monster to set off", () -> Walker2.pathIndex > 0);
        PlayTest.standOn(1, 8);
        Phone.until("the apple", () -> GameScreen2.monsterFrozen);
        int left = GameScreen2.monster.bounds.left;
        // The left edge is compared across a one-second pause.
        Phone.pause(1000);
        assertEquals("the monster stands still", left, GameScreen2.monster.bounds.left);
    }

    @Test
    public void b_theMonsterReachesAPlayerStandingStillAndALifeIsLost() {
        PlayTest.standOn(7, 15);
        Phone.until("the apple's effect to end", () -> !GameScreen2.monsterFrozen);
        Phone.until("the monster's touch", () -> GameScreen.screenState == 207 && !GameScreen.busy);
        assertEquals(2, GameScreen2.lives);
        assertEquals("back at the start", 120, GameScreen2.player.bounds.left);
    }

    @Test
    public void c_afterTheRestartTheMonsterSetsOffAfreshAlongItsFloor() {
        // The key leaves the stats screen so play resumes.
        Phone.press(-5);
        Phone.until("the monster at the ladder", () -> GameScreen2.monster.bounds.left >= 180);
        assertTrue("still on its floor", GameScreen2.monster.bounds.top > 230);
        assertEquals(2, GameScreen2.lives);
    }
}
