/**
  Static helpers that query map tiles and run the loss of a life.
*/
public final class TileQueries
{
    static Position tempPoint;
    /**
     * Written only by isLadder, for the last point that hit a ladder tile.
     */
    static int snapOffset;
    TileQueries(){}

    /**
    Returns false when the tile under the given screen point is '1', true otherwise.
        Tiles are 16x16 pixels.
    */
    public static boolean isPassable(int x,int y)
    {
        int xCoord = (GameScreen2.tileMap.scrollX + x);
        int yCoord = (GameScreen2.tileMap.scrollY + y);
        if(GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] == '1'){return false;}
        return true;
    }

/**
  Returns true when the tile under the given screen point is '2',
    storing the screen x of that tile's left edge in snapOffset.
*/
    public static boolean isLadder(int x,int y)
    {
        int xCoord = (GameScreen2.tileMap.scrollX + x);
        int yCoord = (GameScreen2.tileMap.scrollY + y);
        if(GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] == '2')
        {
            // Example: scrollX 10, x 40 gives map x 50, tile 3, tile edge 48, screen x 38.
            snapOffset = (xCoord/16) << 4;
            snapOffset = snapOffset - GameScreen2.tileMap.scrollX;
            return true;
        }
        return false;
    }

/**
  Returns true when the tile under the given screen point is '0', '3', '5', '8' or '9'.
*/
    public static boolean canFall(int x,int y)
    {
        int xCoord = (GameScreen2.tileMap.scrollX + x);
        int yCoord = (GameScreen2.tileMap.scrollY + y);
        if(GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] != '0'
               && GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] != '3'
               && GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] != '5'
               && GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] != '8'
               && GameScreen2.tileMap.tiles[yCoord/16][xCoord/16] != '9'){return false;}
        return true;
    }

    public static void loseLife()
    {
        // Set the state of the screen and thread to busy.
        GameScreen.busy = true;

        GameScreen2.walker.update();
        GameScreen.gameEngine.drawBackground();
        GameScreen2.tileMap.drawMap(GameScreen2.level.width, GameScreen2.level.height, GameScreen.gameEngine.g);
        GameScreen2.level.renderEntities(GameScreen.gameEngine.g);
        GameScreen2.canvas.refresh();
        GameScreen2.player.setAnimation(7,false,-1);
        GameScreen2.canvas.loadSound(303);
        GameScreen2.canvas.playSound(303);
        // Pauses one second after the death animation and sound begin.
        try{Thread.currentThread().sleep(1000);}catch(Exception e){}
        /*
          Player leaving the level: rise 32 pixels, then fall
            until 32 pixels below the bottom of the level.
        */
        int i = GameScreen2.player.bounds.top;
        // Rises 2 pixels per frame, 16 frames for the 32 pixels.
        while((i - GameScreen2.player.bounds.top) < 32)
        {
            GameScreen2.player.bounds.top -= 2;
            GameScreen.gameEngine.drawBackground();
            GameScreen2.tileMap.drawMap(GameScreen2.level.width, GameScreen2.level.height, GameScreen.gameEngine.g);
            GameScreen2.level.renderEntities(GameScreen.gameEngine.g);
            GameScreen2.canvas.refresh();
        }
        // Falls 5 pixels per frame until the top passes level.height plus 32.
        while(GameScreen2.player.bounds.top - 32 < GameScreen2.level.height)
        {
            GameScreen2.player.bounds.top += 5;
            GameScreen.gameEngine.drawBackground();
            GameScreen2.tileMap.drawMap(GameScreen2.level.width, GameScreen2.level.height, GameScreen.gameEngine.g);
            GameScreen2.level.renderEntities(GameScreen.gameEngine.g);
            GameScreen2.canvas.refresh();
        }

        // Decremented before restartLevel; only when no lives remain is screenState 203 set and
        // the method left early.
        GameScreen2.lives--;

        // Restart the level.
        GameScreen2.restartLevel();

        if(GameScreen2.lives <= 0)
        {
            GameScreen2.paused = true;
            GameScreen2.running = false;

            GameScreen.screenState = 203;

            GameScreen2.canvas.refresh();

            // Set the state of the screen and thread to available.
            GameScreen.busy = false;
            return;
        }

        // Set the screen and thread to available.
        GameScreen.screenState = 207;
        GameScreen.subState = 0;
        GameScreen2.running = false;
        GameScreen2.canvas.refresh();
        GameScreen.busy = false;
    }
}
