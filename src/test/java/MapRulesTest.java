/*
 * Checks the tile rules and the monster's path search on hand-built maps without launching the
 * MIDlet. Each test gets a new TileMap in GameScreen2 and sets level 1. map then writes level 1's
 * size into LevelData and the tile characters into the map. search runs a Walker2 directly and
 * lists the path it publishes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The tile rules that walking, climbing, falling and the monster's path search rest on, on small maps. */
public class MapRulesTest {

    @Before
    public void newMap() {
        // A fresh TileMap per test; its constructor also fills the LevelData arrays that map
        // overwrites for level 1.
        GameScreen2.tileMap = new TileMap(null);
        GameScreen2.levelIndex = 1;
    }

    /** Lays out a map from rows of tile characters. */
    static void map(String[] rows) {
        LevelData.rows[1] = rows.length;
        LevelData.columns[1] = rows[0].length();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                GameScreen2.tileMap.tiles[r][c] = rows[r].charAt(c);
            }
        }
    }

    static String search(int fromX, int fromY, int toX, int toY) {
        Walker2 finder = new Walker2();
        finder.archie_position = new Position();
        finder.archie_position.x = fromX;
        finder.archie_position.y = fromY;
        finder.sarah_position = new Position();
        finder.sarah_position.x = toX;
        finder.sarah_position.y = toY;
        // run is called on the test thread, so the path is complete when it returns.
        finder.run();
        // from the monster's first step to the player's tile
        String steps = "";
        // Reads from pathIndex down to 0, so the monster's first step comes first and the player's
        // tile last; the monster's own tile is not listed.
        for (int i = Walker2.pathIndex; i >= 0; i--) {
            steps += " " + finder.path[i].x + "," + finder.path[i].y;
        }
        return steps.trim();
    }

    @Test
    public void tileQueriesReadTheTileUnderAScreenPointThroughTheScroll() {
        map(new String[] { "0000", "0120", "0300", "1111" });
        GameScreen2.tileMap.scrollX = 8;
        GameScreen2.tileMap.scrollY = 4;
        // The numbers fit 16-pixel tiles: screen (30,14) plus scroll (8,4) is (38,18), column 2
        // row 1, the ladder, whose left edge 32 less scrollX gives 24.
        assertFalse("a block stops walking", TileQueries.isPassable(10, 14));
        assertTrue("a ladder does not", TileQueries.isPassable(30, 14));
        assertTrue(TileQueries.isLadder(30, 14));
        assertEquals("snapped to the ladder's left edge on screen", 24, TileQueries.snapOffset);
        assertFalse(TileQueries.isLadder(10, 14));
        assertTrue("falls through air", TileQueries.canFall(0, 0));
        assertTrue("and through a coin", TileQueries.canFall(10, 30));
        assertFalse("stands on a block", TileQueries.canFall(10, 14));
        assertFalse("and on a ladder", TileQueries.canFall(30, 14));
    }

    @Test
    public void theMonsterStandsOnFloorsAndLadders() {
        map(new String[] { "00000", "08020", "11121", "00000" });
        Position tile = new Position();
        tile.y = 1;
        tile.x = 0;
        assertTrue("air above a block", Walker.isSupported(tile));
        tile.x = 1;
        assertFalse("an apple is not open", Walker.isSupported(tile));
        tile.x = 3;
        assertTrue("a ladder", Walker.isSupported(tile));
        tile.x = 4;
        tile.y = 0;
        assertFalse("air above air", Walker.isSupported(tile));
    }

    @Test
    public void theSearchTakesTheShortestWay() {
        // two ladders lead down: the near one is taken
        map(new String[] {
                "1111111",
                "1000001",
                "1121121",
                "1020021",
                "1111111" });
        // Down the ladder in column 2 takes four steps; the route through the one in column 5
        // would take ten.
        assertEquals("2,1 2,2 2,3 1,3", search(1, 1, 1, 3));
    }

    @Test
    public void theSearchClimbsLadders() {
        map(new String[] {
                "111111",
                "100001",
                "111121",
                "100021",
                "111111" });
        // The only ladder, in column 4, forces a detour: right along the bottom floor, up, then
        // back left.
        assertEquals("2,3 3,3 4,3 4,2 4,1 3,1 2,1", search(1, 3, 2, 1));
    }

    @Test
    public void aPlayerWhoCannotBeReachedLeavesNoPath() {
        map(new String[] {
                "1111111",
                "1001001",
                "1111111" });
        // Preset so the test shows that a failed search resets it to -1; the wall in column 3 cuts
        // the two rooms apart.
        Walker2.pathIndex = 3;
        assertEquals("", search(1, 1, 5, 1));
        assertEquals(-1, Walker2.pathIndex);
    }

    @Test
    public void theSearchStaysInsideTheMap() {
        // the only way down is the ladder in the fourth column
        map(new String[] {
                "0002",
                "1112",
                "0002",
                "1111" });
        assertEquals("1,0 2,0 3,0 3,1 3,2 2,2 1,2 0,2", search(0, 0, 0, 2));
        // Three columns drop the ladder column from the searched area, leaving no way down.
        LevelData.columns[1] = 3;
        assertEquals("", search(0, 0, 0, 2));
    }
}
