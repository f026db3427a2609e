import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileMap
{
    private EntityManager game;
    int scrollX;
    int scrollY;
    int mapWidth;//in pixels
    int mapHeight;//in pixels
    private int tileRows;//in tiles(not pixels)
    private int tileCols;//in tiles(not pixels)
    int tiles[][];//tile codes from the map file: 49,55=block, 50=ladder, 54=half brick, 51,52,53,56=objects
    private static boolean tileVisited[][]; //true once the object on this tile was spawned (not to duplicate)
    //----
    static Image GlobalSprite[];
    static Image ladderImage;
    static Image fadingbrickImage;
    static Image coinimage[];
    static Image appleimage[];
    static Image switchontime[];
    static Image switchoffframes[];
    static Image switchoff[];
    static Image treasuredroptime[];
    static Image treasuredropframes[];
    static Image treasuredropopen[];


    TileMap(EntityManager game)
    {
        this.game = game;
        tiles = new int[105][105];
        tileVisited = new boolean[103][103];

        // per-level settings, indexed by level number
        LevelData.rows = new int[30];
        LevelData.columns = new int[30];
        LevelData.fallSpeed = new int[30];
        LevelData.fallSpeedStep = new int[30];
        LevelData.switchTime = new int[30];
        LevelData.chaserLives = new int[30];
        LevelData.chaserSpeed = new int[30];

        LevelData.rows[1] = 25; LevelData.columns[1] = 25; LevelData.fallSpeed[1] = 120; LevelData.fallSpeedStep[1] = 130; LevelData.switchTime[1] = 50; LevelData.chaserLives[1] = 250; LevelData.chaserSpeed[1] = 60;
        LevelData.rows[2] = 25; LevelData.columns[2] = 25; LevelData.fallSpeed[2] = 120; LevelData.fallSpeedStep[2] = 210; LevelData.switchTime[2] = 25; LevelData.chaserLives[2] = 5; LevelData.chaserSpeed[2] = 80;
        LevelData.rows[3] = 40; LevelData.columns[3] = 50; LevelData.fallSpeed[3] = 120; LevelData.fallSpeedStep[3] = 100; LevelData.switchTime[3] = 50; LevelData.chaserLives[3] = 250; LevelData.chaserSpeed[3] = 100;
        LevelData.rows[4] = 30; LevelData.columns[4] = 25; LevelData.fallSpeed[4] = 120; LevelData.fallSpeedStep[4] = 200; LevelData.switchTime[4] = 50; LevelData.chaserLives[4] = 250; LevelData.chaserSpeed[4] = 100;
        LevelData.rows[5] = 50; LevelData.columns[5] = 75; LevelData.fallSpeed[5] = 145; LevelData.fallSpeedStep[5] = 130; LevelData.switchTime[5] = 50; LevelData.chaserLives[5] = 250; LevelData.chaserSpeed[5] = 150;
        LevelData.rows[6] = 50; LevelData.columns[6] = 35; LevelData.fallSpeed[6] = 50; LevelData.fallSpeedStep[6] = 230; LevelData.switchTime[6] = 150; LevelData.chaserLives[6] = 250; LevelData.chaserSpeed[6] = 100;
        LevelData.rows[7] = 30; LevelData.columns[7] = 30; LevelData.fallSpeed[7] = 120; LevelData.fallSpeedStep[7] = 130; LevelData.switchTime[7] = 50; LevelData.chaserLives[7] = 250; LevelData.chaserSpeed[7] = 120;
        LevelData.rows[8] = 30; LevelData.columns[8] = 30; LevelData.fallSpeed[8] = 35; LevelData.fallSpeedStep[8] = 130; LevelData.switchTime[8] = 50; LevelData.chaserLives[8] = 250; LevelData.chaserSpeed[8] = 80;
        LevelData.rows[9] = 50; LevelData.columns[9] = 30; LevelData.fallSpeed[9] = 120; LevelData.fallSpeedStep[9] = 200; LevelData.switchTime[9] = 50; LevelData.chaserLives[9] = 250; LevelData.chaserSpeed[9] = 100;
        LevelData.rows[10] = 50; LevelData.columns[10] = 50; LevelData.fallSpeed[10] = 120; LevelData.fallSpeedStep[10] = 130; LevelData.switchTime[10] = 50; LevelData.chaserLives[10] = 250; LevelData.chaserSpeed[10] = 150;
        LevelData.rows[11] = 25; LevelData.columns[11] = 25; LevelData.fallSpeed[11] = 120; LevelData.fallSpeedStep[11] = 130; LevelData.switchTime[11] = 50; LevelData.chaserLives[11] = 250; LevelData.chaserSpeed[11] = 60;
        LevelData.rows[12] = 25; LevelData.columns[12] = 25; LevelData.fallSpeed[12] = 35; LevelData.fallSpeedStep[12] = 130; LevelData.switchTime[12] = 50; LevelData.chaserLives[12] = 250; LevelData.chaserSpeed[12] = 60;
        LevelData.rows[13] = 25; LevelData.columns[13] = 40; LevelData.fallSpeed[13] = 35; LevelData.fallSpeedStep[13] = 200; LevelData.switchTime[13] = 150; LevelData.chaserLives[13] = 250; LevelData.chaserSpeed[13] = 120;
        LevelData.rows[14] = 35; LevelData.columns[14] = 35; LevelData.fallSpeed[14] = 120; LevelData.fallSpeedStep[14] = 200; LevelData.switchTime[14] = 50; LevelData.chaserLives[14] = 250; LevelData.chaserSpeed[14] = 100;
        LevelData.rows[15] = 30; LevelData.columns[15] = 30; LevelData.fallSpeed[15] = 35; LevelData.fallSpeedStep[15] = 130; LevelData.switchTime[15] = 120; LevelData.chaserLives[15] = 250; LevelData.chaserSpeed[15] = 80;
        LevelData.rows[16] = 30; LevelData.columns[16] = 60; LevelData.fallSpeed[16] = 50; LevelData.fallSpeedStep[16] = 130; LevelData.switchTime[16] = 190; LevelData.chaserLives[16] = 250; LevelData.chaserSpeed[16] = 100;
        LevelData.rows[17] = 40; LevelData.columns[17] = 40; LevelData.fallSpeed[17] = 120; LevelData.fallSpeedStep[17] = 200; LevelData.switchTime[17] = 50; LevelData.chaserLives[17] = 250; LevelData.chaserSpeed[17] = 80;
        LevelData.rows[18] = 40; LevelData.columns[18] = 40; LevelData.fallSpeed[18] = 120; LevelData.fallSpeedStep[18] = 220; LevelData.switchTime[18] = 50; LevelData.chaserLives[18] = 250; LevelData.chaserSpeed[18] = 70;
        LevelData.rows[19] = 25; LevelData.columns[19] = 40; LevelData.fallSpeed[19] = 120; LevelData.fallSpeedStep[19] = 230; LevelData.switchTime[19] = 50; LevelData.chaserLives[19] = 250; LevelData.chaserSpeed[19] = 50;
        LevelData.rows[20] = 25; LevelData.columns[20] = 40; LevelData.fallSpeed[20] = 120; LevelData.fallSpeedStep[20] = 230; LevelData.switchTime[20] = 50; LevelData.chaserLives[20] = 250; LevelData.chaserSpeed[20] = 40;
        LevelData.rows[21] = 25; LevelData.columns[21] = 25; LevelData.fallSpeed[21] = 120; LevelData.fallSpeedStep[21] = 100; LevelData.switchTime[21] = 50; LevelData.chaserLives[21] = 250; LevelData.chaserSpeed[21] = 40;
        LevelData.rows[22] = 30; LevelData.columns[22] = 30; LevelData.fallSpeed[22] = 35; LevelData.fallSpeedStep[22] = 200; LevelData.switchTime[22] = 60; LevelData.chaserLives[22] = 250; LevelData.chaserSpeed[22] = 50;
        LevelData.rows[23] = 50; LevelData.columns[23] = 50; LevelData.fallSpeed[23] = 35; LevelData.fallSpeedStep[23] = 200; LevelData.switchTime[23] = 50; LevelData.chaserLives[23] = 250; LevelData.chaserSpeed[23] = 100;
        LevelData.rows[24] = 35; LevelData.columns[24] = 70; LevelData.fallSpeed[24] = 35; LevelData.fallSpeedStep[24] = 230; LevelData.switchTime[24] = 150; LevelData.chaserLives[24] = 250; LevelData.chaserSpeed[24] = 150;
        LevelData.rows[25] = 30; LevelData.columns[25] = 40; LevelData.fallSpeed[25] = 120; LevelData.fallSpeedStep[25] = 230; LevelData.switchTime[25] = 50; LevelData.chaserLives[25] = 250; LevelData.chaserSpeed[25] = 80;
        LevelData.rows[26] = 40; LevelData.columns[26] = 80; LevelData.fallSpeed[26] = 35; LevelData.fallSpeedStep[26] = 230; LevelData.switchTime[26] = 150; LevelData.chaserLives[26] = 250; LevelData.chaserSpeed[26] = 100;
        LevelData.rows[27] = 30; LevelData.columns[27] = 40; LevelData.fallSpeed[27] = 120; LevelData.fallSpeedStep[27] = 230; LevelData.switchTime[27] = 50; LevelData.chaserLives[27] = 250; LevelData.chaserSpeed[27] = 60;

          try {
        GlobalSprite = Sprite2.splitFrames(Image.createImage("/blocks.png"), 0,0, 1,1, 16,16);
        ladderImage = Sprite2.extractRegion(Image.createImage("/ladder.png"), 0,0, 24,16);
        fadingbrickImage = Sprite2.extractRegion(Image.createImage("/blocks.png"), 0,0, 8,16);
        coinimage = Sprite2.splitFrames(Image.createImage("/coin.png"),0,0, 9,1, 19,19);
        appleimage = Sprite2.splitFrames(Image.createImage("/goldapple.png"),0,0, 12,1, 20,25);
        switchoffframes = Sprite2.splitFrames(Image.createImage("/switch.png"),16,0, 3,1, 16,23);
        switchoff = Sprite2.splitFrames(Image.createImage("/switch.png"),0,0, 1,1, 16,23);
        switchontime = Sprite2.splitFrames(Image.createImage("/switch.png"),64,0, 1,1, 16,23);
        treasuredroptime = Sprite2.splitFrames(Image.createImage("/treasure.png"),0,0, 1,1, 64,78);
        treasuredropframes = Sprite2.splitFrames(Image.createImage("/treasure.png"),64,0, 6,1, 64,78);
        treasuredropopen = Sprite2.splitFrames(Image.createImage("/treasure.png"),448,0, 1,1, 64,78);
      } catch (Exception e)
          {
              System.out.println("Error:38398:"+e);
      }
    }


    final boolean loadMap2(String filename) {

      tileCols = LevelData.rows[GameScreen2.levelIndex];
      tileRows = LevelData.columns[GameScreen2.levelIndex];
      GameScreen2.score = 0;

    try {
    InputStream resourceAsStream;
    InputStreamReader inputStreamReader;
    resourceAsStream = getClass().getResourceAsStream("/" + filename);
    inputStreamReader = new InputStreamReader(resourceAsStream);

    for(int x=0; x< tileCols; x++) {
    for(int y=0; y<tileRows; y++) {
        tiles[x][y]=inputStreamReader.read();
        tileVisited[x][y] = false;
        if(tiles[x][y] == 52) {
            GameScreen2.score+=1;
        }
    }
    }

    scrollX=0;
    scrollY=(tileCols<<4)-game.height;
    mapWidth=tileRows<<4;
    mapHeight=tileCols<<4;

    inputStreamReader.close();

        } catch(Exception ex) {
        System.out.println("Exception caught in loadMap():" + ex);
        return false;
            }

    //------
    Sprite.spawn(124,-99999,-99999);

    // draw the whole map once so that every object gets spawned
    try {
        drawMap(999999,999999,GameScreen.gameEngine.entities);
    } catch (Exception ex) {}
    
    return true;
  }
//------


    final void scroll(int x, int y, int entityWidth, int entityHeight)
    {
        if (x==1)
        {
            scrollX-=y;
            if (scrollX<0)
                scrollX=0;
            game.moveEntities(y,0);
            GameScreen2.chaser.moveRight(y);
        }
        else if (x==2)
        {
            scrollX+=y;
            if (scrollX+entityWidth>=mapWidth)
                scrollX=mapWidth-entityWidth;
            game.moveEntities(-y,0);
            GameScreen2.chaser.moveLeft(y);
        }
        if (x==3)
        {
            scrollY-=y;
            if (scrollY<0)
                scrollY=0;
            game.moveEntities(0,y);
            GameScreen2.chaser.moveDown(y);
        }
        else if (x==4)
        {
            scrollY+=y;
            if (scrollY+entityHeight>=mapHeight)
                scrollY=mapHeight-entityHeight;
            game.moveEntities(0,-y);
            GameScreen2.chaser.moveUp(y);
        }
    }


    //------
    //draws the visible tiles and spawns objects for tiles not yet visited
    final void drawMap(int width, int height, Graphics g) {

        int     x,
                y,
                skipX= -(scrollX%16),
                skipY= -(scrollY%16),
                scrollXindex,
                scrollYindex,
                tilesXdrawn= skipX+width+((skipX==0)?0:16),
                tilesYdrawn= skipY+height+((skipY==0)?0:16);

        for (y=skipY,scrollYindex=scrollY/16; y<tilesYdrawn; scrollYindex++,y+=16) {
                for (x=skipX,scrollXindex=scrollX/16; x<tilesXdrawn; x+=16,scrollXindex++)
                {
                    if(tiles[scrollYindex][scrollXindex] == 49) {

                        Sprite2.drawImage(g,GlobalSprite[0],x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 50) {

                        Sprite2.drawImage(g,ladderImage,x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 51) {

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

                            Sprite c5 = GameScreen2.secondarySprite;
                            c5.placeAt(x,y-62);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 54) {

                        Sprite2.drawImage(g,fadingbrickImage,x+8,y);
                    }
                    else if(tiles[scrollYindex][scrollXindex] == 55) {

                        Sprite2.drawImage(g,GlobalSprite[0],x,y);

                    }
                    else if(tiles[scrollYindex][scrollXindex] == 56) {

                        if(!tileVisited[scrollYindex][scrollXindex]) {
                            Sprite.spawn(125,x,y);
                            tileVisited[scrollYindex][scrollXindex] = true;
                        }

                    }
                }
        }

    }


}
