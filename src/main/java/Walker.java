/**
 * Moves one bobbing sprite along the tile positions in pathFinder.path, from the node at the
 * static Walker2.pathIndex down to index 0. The sprite field must be assigned before any move or
 * update call. Each move shifts sprite.bounds and recomputes position from the left edge and the
 * top plus an offset. update converts that position to a tile through GameScreen2.setTargetTile
 * and steps toward the current node. isSupported reads GameScreen2.tileMap.tiles with y as row and
 * x as column.
 */
final class Walker {

    private int frameCounter;
    private int speed;
    Sprite sprite;
    private boolean bobbingUp = false;
    private Walker2 pathFinder;
    Position position;


    Walker( final Walker2 pathFinder, final int speed ) {

    frameCounter = 0;
    this.speed = speed;
    this.pathFinder = pathFinder;
    position = new Position();

    position.y = 0;
    position.x = 0;
    position.heuristic = 0;
    position.pathCost = 0;
    position.totalCost = 0;

    }

    /**
     * Code 50 always passes; otherwise the tile below must be 49, 50 or 54 and the tile itself 48,
     * 51, 52 or 53, so 51 on top of 49 passes but 49 on 49 fails.
     */
    public final static boolean isSupported( final Position position ) {

      if(GameScreen2.tileMap.tiles[position.y][position.x] == 50) {
          return true;
      }

      else if( ( GameScreen2.tileMap.tiles[position.y + 1][position.x] != 49 &&
          GameScreen2.tileMap.tiles[position.y + 1][position.x] != 50
          && GameScreen2.tileMap.tiles[position.y + 1][position.x] != 54 ) ||
              ( GameScreen2.tileMap.tiles[position.y][position.x] != 48 &&
          GameScreen2.tileMap.tiles[position.y][position.x] != 51
          && GameScreen2.tileMap.tiles[position.y][position.x] != 52 &&
          GameScreen2.tileMap.tiles[position.y][position.x] != 53 ) ) {

            return false;

    }

    return true;

    }

    public final void moveLeft( final int distance ) {

        sprite.bounds.left -= distance;

        position.x = sprite.bounds.left;
        position.y = sprite.bounds.top + 25;

    }

    public final void moveRight( final int distance ) {

        sprite.bounds.left += distance;

        position.x = sprite.bounds.left;
        position.y = sprite.bounds.top + 25;

    }

    public final void moveUp( final int distance ) {

        sprite.bounds.top -= distance;

        position.x = sprite.bounds.left;
        position.y = sprite.bounds.top + 25;

    }

    public final void moveDown( final int distance ) {

        sprite.bounds.top += distance;

        position.x = sprite.bounds.left;
        position.y = sprite.bounds.top + 10;

    }

    // bobs the sprite and steps it toward the current path node
    public final void update() {

        Position pos2;
        int sX, eX, sY, eY;

      if ( GameScreen2.monsterFrozen ) {
        return;
      }

      if ( bobbingUp ) {

          sprite.bounds.top--;

      } else {

          sprite.bounds.top++;

      }

      // The direction flips when the counter passes 6, so the sprite drifts one pixel per frame
      // for 8 frames each way.
      if (frameCounter>6) {

          frameCounter=0;

          if ( bobbingUp ) {

              bobbingUp = false;

          } else {

              bobbingUp = true;

          }

      } else {

          frameCounter++;

      }

      GameScreen2.setTargetTile(this.position.x, this.position.y);
      sX = GameScreen2.currentTile.x;
      sY = GameScreen2.currentTile.y;

      pos2 = Walker2.pathIndex == -1 ? null : pathFinder.path[Walker2.pathIndex];

      if(pos2 == null) {

          return;

      }

      // Columns are matched first; only then does it move vertically, and it moves down whenever
      // its row is not greater than the node's.
      if(sX != pos2.x) {

          if(sX > pos2.x) {

              this.moveLeft(this.speed);
              this.sprite.setAnimation(0, false, -1);

          } else {

              this.moveRight(this.speed);
              this.sprite.setAnimation(1, false, -1);

          }
      } else if(sY > pos2.y) {

          this.moveUp(this.speed);

      } else {

          this.moveDown(this.speed);
      }

      GameScreen2.setTargetTile(this.position.x, this.position.y);
      eX = GameScreen2.currentTile.x;
      eY = GameScreen2.currentTile.y;

      if(eX == pos2.x && eY == pos2.y) {

              // Reaching the node's tile moves on to the next node; at -1, update only bobs.
              Walker2.pathIndex--;

      }

    }

}
