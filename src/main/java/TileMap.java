/*
 * Holds one level's tile grid and scroll offsets and draws the visible part with 16-pixel tiles.
 * The constructor must run first: it fills the LevelData tables for levels 1 to 27 and loads the
 * shared static images. loadMap reads the grid for GameScreen2.levelIndex, counts code-52 tiles
 * into GameScreen2.switchCount, scrolls to the bottom-left corner and runs drawMap once. drawMap
 * draws solid tiles on every call; the first time an object tile is reached after loading, it
 * spawns that object or moves the treasure and marks the tile in tileVisited. scroll moves the
 * view and shifts entities and the walker the other way, since objects are placed at screen
 * positions.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileMap
{
    private EntityManager level;
    /**
     * Pixel offset of the view's top-left corner into the map; scroll clamps it between 0 and the
     * map size minus the view size.
     */
    int scrollX;
    int scrollY;
    int mapWidth;//in pixels
    int mapHeight;//in pixels
    private int tileCols;//in tiles(not pixels)
    private int tileRows;//in tiles(not pixels)
    int tiles[][];//tile codes from the map file: 49,55=block, 50=ladder, 54=half brick, 51,52,53,56=objects
    private static boolean tileVisited[][]; //true once the object on this tile was spawned (not to duplicate)
    //----
    static Image blockImages[];
    static Image ladderImage;
    static Image plainBlockImage;
    static Image coinImages[];
    static Image appleImages[];
    static Image switchActiveImages[];
    static Image switchOffImages[];
    static Image switchIdleImages[];
    static Image treasureClosedImages[];
    static Image treasureOpeningImages[];
    static Image treasureOpenImages[];


    TileMap(EntityManager level)
    {
        this.level = level;
        // No level may exceed 103 rows or columns, which is the size of tileVisited; the tables
        // below stay within 50 rows and 80 columns.
        tiles = new int[105][105];
        // Static, so the newest TileMap's array replaces it for all instances.
        tileVisited = new boolean[103][103];

        // per-level settings, indexed by level number
        LevelData.rows = new int[30];
        LevelData.columns = new int[30];
        LevelData.playerStartX = new int[30];
        LevelData.playerStartY = new int[30];
        LevelData.monsterStartX = new int[30];
        LevelData.monsterStartY = new int[30];
        LevelData.timeLimits = new int[30];

        // Each line sets one level's tile rows and columns, player start, monster start and time
        // limit; level 5's 50 rows and 75 columns make a map 1200 pixels wide and 800 tall.
        LevelData.rows[1] = 25; LevelData.columns[1] = 25; LevelData.playerStartX[1] = 120; LevelData.playerStartY[1] = 130; LevelData.monsterStartX[1] = 50; LevelData.monsterStartY[1] = 250; LevelData.timeLimits[1] = 60;
        LevelData.rows[2] = 25; LevelData.columns[2] = 25; LevelData.playerStartX[2] = 120; LevelData.playerStartY[2] = 210; LevelData.monsterStartX[2] = 25; LevelData.monsterStartY[2] = 5; LevelData.timeLimits[2] = 80;
        LevelData.rows[3] = 40; LevelData.columns[3] = 50; LevelData.playerStartX[3] = 120; LevelData.playerStartY[3] = 100; LevelData.monsterStartX[3] = 50; LevelData.monsterStartY[3] = 250; LevelData.timeLimits[3] = 100;
        LevelData.rows[4] = 30; LevelData.columns[4] = 25; LevelData.playerStartX[4] = 120; LevelData.playerStartY[4] = 200; LevelData.monsterStartX[4] = 50; LevelData.monsterStartY[4] = 250; LevelData.timeLimits[4] = 100;
        LevelData.rows[5] = 50; LevelData.columns[5] = 75; LevelData.playerStartX[5] = 145; LevelData.playerStartY[5] = 130; LevelData.monsterStartX[5] = 50; LevelData.monsterStartY[5] = 250; LevelData.timeLimits[5] = 150;
        LevelData.rows[6] = 50; LevelData.columns[6] = 35; LevelData.playerStartX[6] = 50; LevelData.playerStartY[6] = 230; LevelData.monsterStartX[6] = 150; LevelData.monsterStartY[6] = 250; LevelData.timeLimits[6] = 100;
        LevelData.rows[7] = 30; LevelData.columns[7] = 30; LevelData.playerStartX[7] = 120; LevelData.playerStartY[7] = 130; LevelData.monsterStartX[7] = 50; LevelData.monsterStartY[7] = 250; LevelData.timeLimits[7] = 120;
        LevelData.rows[8] = 30; LevelData.columns[8] = 30; LevelData.playerStartX[8] = 35; LevelData.playerStartY[8] = 130; LevelData.monsterStartX[8] = 50; LevelData.monsterStartY[8] = 250; LevelData.timeLimits[8] = 80;
        LevelData.rows[9] = 50; LevelData.columns[9] = 30; LevelData.playerStartX[9] = 120; LevelData.playerStartY[9] = 200; LevelData.monsterStartX[9] = 50; LevelData.monsterStartY[9] = 250; LevelData.timeLimits[9] = 100;
        LevelData.rows[10] = 50; LevelData.columns[10] = 50; LevelData.playerStartX[10] = 120; LevelData.playerStartY[10] = 130; LevelData.monsterStartX[10] = 50; LevelData.monsterStartY[10] = 250; LevelData.timeLimits[10] = 150;
        LevelData.rows[11] = 25; LevelData.columns[11] = 25; LevelData.playerStartX[11] = 120; LevelData.playerStartY[11] = 130; LevelData.monsterStartX[11] = 50; LevelData.monsterStartY[11] = 250; LevelData.timeLimits[11] = 60;
        LevelData.rows[12] = 25; LevelData.columns[12] = 25; LevelData.playerStartX[12] = 35; LevelData.playerStartY[12] = 130; LevelData.monsterStartX[12] = 50; LevelData.monsterStartY[12] = 250; LevelData.timeLimits[12] = 60;
        LevelData.rows[13] = 25; LevelData.columns[13] = 40; LevelData.playerStartX[13] = 35; LevelData.playerStartY[13] = 200; LevelData.monsterStartX[13] = 150; LevelData.monsterStartY[13] = 250; LevelData.timeLimits[13] = 120;
        LevelData.rows[14] = 35; LevelData.columns[14] = 35; LevelData.playerStartX[14] = 120; LevelData.playerStartY[14] = 200; LevelData.monsterStartX[14] = 50; LevelData.monsterStartY[14] = 250; LevelData.timeLimits[14] = 100;
        LevelData.rows[15] = 30; LevelData.columns[15] = 30; LevelData.playerStartX[15] = 35; LevelData.playerStartY[15] = 130; LevelData.monsterStartX[15] = 120; LevelData.monsterStartY[15] = 250; LevelData.timeLimits[15] = 80;
        LevelData.rows[16] = 30; LevelData.columns[16] = 60; LevelData.playerStartX[16] = 50; LevelData.playerStartY[16] = 130; LevelData.monsterStartX[16] = 190; LevelData.monsterStartY[16] = 250; LevelData.timeLimits[16] = 100;
        LevelData.rows[17] = 40; LevelData.columns[17] = 40; LevelData.playerStartX[17] = 120; LevelData.playerStartY[17] = 200; LevelData.monsterStartX[17] = 50; LevelData.monsterStartY[17] = 250; LevelData.timeLimits[17] = 80;
        LevelData.rows[18] = 40; LevelData.columns[18] = 40; LevelData.playerStartX[18] = 120; LevelData.playerStartY[18] = 220; LevelData.monsterStartX[18] = 50; LevelData.monsterStartY[18] = 250; LevelData.timeLimits[18] = 70;
        LevelData.rows[19] = 25; LevelData.columns[19] = 40; LevelData.playerStartX[19] = 120; LevelData.playerStartY[19] = 230; LevelData.monsterStartX[19] = 50; LevelData.monsterStartY[19] = 250; LevelData.timeLimits[19] = 50;
        LevelData.rows[20] = 25; LevelData.columns[20] = 40; LevelData.playerStartX[20] = 120; LevelData.playerStartY[20] = 230; LevelData.monsterStartX[20] = 50; LevelData.monsterStartY[20] = 250; LevelData.timeLimits[20] = 40;
        LevelData.rows[21] = 25; LevelData.columns[21] = 25; LevelData.playerStartX[21] = 120; LevelData.playerStartY[21] = 100; LevelData.monsterStartX[21] = 50; LevelData.monsterStartY[21] = 250; LevelData.timeLimits[21] = 40;
        LevelData.rows[22] = 30; LevelData.columns[22] = 30; LevelData.playerStartX[22] = 35; LevelData.playerStartY[22] = 200; LevelData.monsterStartX[22] = 60; LevelData.monsterStartY[22] = 250; LevelData.timeLimits[22] = 50;
        LevelData.rows[23] = 50; LevelData.columns[23] = 50; LevelData.playerStartX[23] = 35; LevelData.playerStartY[23] = 200; LevelData.monsterStartX[23] = 50; LevelData.monsterStartY[23] = 250; LevelData.timeLimits[23] = 100;
        LevelData.rows[24] = 35; LevelData.columns[24] = 70; LevelData.playerStartX[24] = 35; LevelData.playerStartY[24] = 230; LevelData.monsterStartX[24] = 150; LevelData.monsterStartY[24] = 250; LevelData.timeLimits[24] = 150;
        LevelData.rows[25] = 30; LevelData.columns[25] = 40; LevelData.playerStartX[25] = 120; LevelData.playerStartY[25] = 230; LevelData.monsterStartX[25] = 50; LevelData.monsterStartY[25] = 250; LevelData.timeLimits[25] = 80;
        LevelData.rows[26] = 40; LevelData.columns[26] = 80; LevelData.playerStartX[26] = 35; LevelData.playerStartY[26] = 230; LevelData.monsterStartX[26] = 150; LevelData.monsterStartY[26] = 250; LevelData.timeLimits[26] = 100;
        LevelData.rows[27] = 30; LevelData.columns[27] = 40; LevelData.playerStartX[27] = 120; LevelData.playerStartY[27] = 230; LevelData.monsterStartX[27] = 50; LevelData.monsterStartY[27] = 250; LevelData.timeLimits[27] = 60;

          // One try covers every load: a failure prints the error and skips the remaining loads,
          // whose fields stay null on a first construction.
          try {
        blockImages = Sprite2.splitFrames(Image.createImage("/blocks.png"), 0,0, 1,1, 16,16);
        ladderImage = Sprite2.extractRegion(Image.createImage("/ladder.png"), 0,0, 24,16);
        plainBlockImage = Sprite2.extractRegion(Image.createImage("/blocks.png"), 0,0, 8,16);
        coinImages = Sprite2.splitFrames(Image.createImage("/coin.png"),0,0, 9,1, 19,19);
        appleImages = Sprite2.splitFrames(Image.createImage("/goldapple.png"),0,0, 12,1, 20,25);
        switchOffImages = Sprite2.splitFrames(Image.createImage("/switch.png"),16,0, 3,1, 16,23);
        switchIdleImages = Sprite2.splitFrames(Image.createImage("/switch.png"),0,0, 1,1, 16,23);
        switchActiveImages = Sprite2.splitFrames(Image.createImage("/switch.png"),64,0, 1,1, 16,23);
        treasureClosedImages = Sprite2.splitFrames(Image.createImage("/treasure.png"),0,0, 1,1, 64,78);
        treasureOpeningImages = Sprite2.splitFrames(Image.createImage("/treasure.png"),64,0, 6,1, 64,78);
        treasureOpenImages = Sprite2.splitFrames(Image.createImage("/treasure.png"),448,0, 1,1, 64,78);
      } catch (Exception e)
          {
              System.out.println("Error:38398:"+e);
      }
    }


    final boolean loadMap(String filename) {

      // GameScreen2.levelIndex must be set before this call; the switch count is reset here and
      // rebuilt while reading.
      tileRows = LevelData.rows[GameScreen2.levelIndex];
      tileCols = LevelData.columns[GameScreen2.levelIndex];
      GameScreen2.switchCount = 0;

    try {
    InputStream resourceAsStream;
    InputStreamReader inputStreamReader;
    // A missing resource gives a null stream, and the reader constructor's exception turns into a
    // false return.
    resourceAsStream = getClass().getResourceAsStream("/" + filename);
    inputStreamReader = new InputStreamReader(resourceAsStream);

    // Tiles are consecutive characters, row after row with nothing between rows, so line breaks in
    // the file would be read as tiles; past the end of the stream read returns -1, which matches
    // no tile code.
    for(int row=0; row< tileRows; row++) {
    for(int column=0; column<tileCols; column++) {
        tiles[row][column]=inputStreamReader.read();
        // Clearing the flags lets objects spawn again when a level is reloaded.
        tileVisited[row][column] = false;
        if(tiles[row][column] == 52) {
            GameScreen2.switchCount+=1;
        }
    }
    }

    scrollX=0;
    // The view starts at the bottom-left: 25 rows make a 400-pixel map, so with level.height 320
    // scrollY is 80.
    scrollY=(tileRows<<4)-level.height;
    mapWidth=tileCols<<4;
    mapHeight=tileRows<<4;

    inputStreamReader.close();

        } catch(Exception ex) {
        System.out.println("Exception caught in loadMap():" + ex);
        return false;
            }

    //------
    Sprite.spawn(124,-99999,-99999);

    // draw the map from the opening view to its right and bottom edges once so that those objects get spawned
    try {
        // With scrollX at 0 this covers the full map width and a height of mapHeight - scrollY,
        // which equals level.height; for the example above that is 400 by 320. Exceptions from the
        // drawing are ignored.
        drawMap(mapWidth-scrollX,mapHeight-scrollY,GameScreen.gameEngine.g);
    } catch (Exception ex) {}
    
    return true;
  }
//------


    final void scroll(int direction, int distance, int viewWidth, int viewHeight)
    {
        // Directions 1 and 2 move the view left and right, 3 and 4 up and down, and each call uses
        // one; entities and the walker move by distance the opposite way.
        if (direction==1)
        {
            scrollX-=distance;
            if (scrollX<0)
                scrollX=0;
            level.moveEntities(distance,0);
            GameScreen2.walker.moveRight(distance);
        }
        else if (direction==2)
        {
            scrollX+=distance;
            // Example: mapWidth 400, viewWidth 240 and scrollX 150 plus 20 gives 170; 170 + 240 >=
            // 400, so scrollX becomes 160, the last offset that keeps the view inside the map.
            if (scrollX+viewWidth>=mapWidth)
                scrollX=mapWidth-viewWidth;
            level.moveEntities(-distance,0);
            GameScreen2.walker.moveLeft(distance);
        }
        if (direction==3)
        {
            scrollY-=distance;
            if (scrollY<0)
                scrollY=0;
            level.moveEntities(0,distance);
            GameScreen2.walker.moveDown(distance);
        }
        else if (direction==4)
        {
            scrollY+=distance;
            if (scrollY+viewHeight>=mapHeight)
                scrollY=mapHeight-viewHeight;
            level.moveEntities(0,-distance);
            GameScreen2.walker.moveUp(distance);
        }
    }


    //------
    //draws the visible tiles and spawns objects for tiles not yet visited
    final void drawMap(int width, int height, Graphics g) {

        // skipX and skipY are the negative pixel offsets of the first, partly hidden tile; a
        // nonzero skip adds one tile so the far edge stays covered. Example: scrollX 37 and width
        // 240 give skipX -5, start column 2 and a limit of 251, so 16 columns are drawn at x = -5,
        // 11, ..., 235.
        int     x,
                y,
                skipX= -(scrollX%16),
                skipY= -(scrollY%16),
                scrollXindex,
                scrollYindex,
                tilesXdrawn= skipX+width+((skipX==0)?0:16),
                tilesYdrawn= skipY+height+((skipY==0)?0:16);

        // Indexes are not checked, so callers must keep every visited row and column inside the
        // grid.
        for (y=skipY,scrollYindex=scrollY/16; y<tilesYdrawn; scrollYindex++,y+=16) {
                for (x=skipX,scrollXindex=scrollX/16; x<tilesXdrawn; x+=16,scrollXindex++)
                {
                    // Codes 49 and 55 draw the same frame; object codes draw nothing and only
                    // spawn; any other code, including -1 from a short file, leaves the cell
                    // blank.
                    if(tiles[scrollYindex][scrollXindex] == 49) {

                        Sprite2.drawImage(g,blockImages[0],x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 50) {

                        Sprite2.drawImage(g,ladderImage,x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 51) {

                        // Objects spawn at the tile's current screen position, 3 pixels up;
                        // tileVisited stops a second spawn when the tile stays visible or scrolls
                        // back into view.
                        if(!tileVisited[scrollYindex][scrollXindex]) {
                            Sprite.spawn(122,x,y-3);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 52) {

                        if(!tileVisited[scrollYindex][scrollXindex]) {
                            Sprite.spawn(123,x,y-3);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 53) {

                        if(!tileVisited[scrollYindex][scrollXindex]) {

                            // The treasure is one existing object that is moved, not spawned; its
                            // top goes 62 pixels above the tile's top.
                            GameScreen2.treasure.placeAt(x,y-62);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 54) {

                        // Drawn 8 pixels right of the tile's left edge.
                        Sprite2.drawImage(g,plainBlockImage,x+8,y);
                    }
                    else if(tiles[scrollYindex][scrollXindex] == 55) {

                        Sprite2.drawImage(g,blockImages[0],x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 56) {

                        if(!tileVisited[scrollYindex][scrollXindex]) {
                            // Unlike codes 51 and 52, this object is placed at the tile's exact
                            // top-left.
                            Sprite.spawn(125,x,y);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                }
        }

    }


}
