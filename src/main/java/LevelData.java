// per-level settings, indexed by level number; TileMap's constructor fills them
final class LevelData {
    /**
     * Walker2 bounds a tile's y by rows and its x by columns.
     */
    static int[] rows;
    static int[] columns;
    static int[] playerStartX;
    static int[] playerStartY;
    static int[] monsterStartX;
    static int[] monsterStartY;
    static int[] timeLimits; // seconds
}
