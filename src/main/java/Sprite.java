/*
 * Game object with a frame animation, a rectangle on the level and a movement rule, plus static
 * helpers that create level objects and react to collisions. The Sprite2 set supplies frames and
 * durations indexed by animation number. update advances the frame by elapsed time, applies the
 * rule picked by moveType (or a vertical bob for kinds 122 and 125) and returns 1001 or 1002.
 * placeAt and placeAtRect size bounds to the current frame and refresh hitBox. The static helpers
 * share state through GameScreen2.
 */
import javax.microedition.lcdui.Image;

public class Sprite
{
  /**
   * Numeric type code. Kinds 100 and 121 to 125 get special handling in update, updateHitBox and
   * the static helpers.
   */
  int kind;
  /**
   * Selects the movement rule in update: 1 wraps both axes, 4 wraps vertically, 2 bounces, 3
   * reports leaving the area, 5 moves freely, and any other value clamps and stops.
   */
  private int moveType;
  /**
   * Region that the movement rules measure against; the constructor stores the caller's object
   * itself.
   */
  Bounds area;
  Bounds bounds;

  private Point velocity;
  /**
   * Index into animation.frames[animIndex]; setAnimation resets it together with animIndex.
   */
  int frameIndex;
  Image currentFrame;
  int animIndex;
  /**
   * Time of the last frame step or animation change, from System.currentTimeMillis.
   */
  private long lastFrameTime;
  private int loopCount;
  /**
   * Number of full passes after which update moves kinds 123 and 124 to animation 2; -1 disables
   * the check.
   */
  private int loopLimit;
  Sprite2 animation;
  /**
   * For kind 121, a separate inset rectangle; for other kinds, updateHitBox makes it the same
   * object as bounds.
   */
  Bounds hitBox;
  // Constructor to initialize sprite with animation, bounds, movement type, and sprite type
  public Sprite(Sprite2 spriteSet, int startAnim, int initialPosition, Bounds moveArea, int movementType, int spriteType)
  {
    animation = spriteSet;
    // Must run before currentFrame is read below, because it sets animIndex; forcing it also
    // starts the frame clock.
    setAnimation(startAnim, true, -1);
    frameIndex = 0;
    loopLimit = -1;
    kind = spriteType;
    currentFrame = animation.frames[animIndex][frameIndex];

    // Initialize the main bounds
    bounds = new Bounds();
    // Placeholder position (50,50) until the caller uses placeAt; the rectangle takes its size
    // from the first frame.
    bounds.left = 50;
    bounds.top = 50;
    bounds.right = 50 + currentFrame.getWidth();
    bounds.bottom = 50 + currentFrame.getHeight();

    // Initialize the hit box
    hitBox = new Bounds();
    Image frame = currentFrame;
    int currentX = 50;
    int currentY = 50;
    
    // Kind 121 gets a hit box inset 5 pixels on the left, right and bottom and 10 at the top. A
    // 20x30 frame at (50,50) gives 55,60 to 65,75.
    if (kind == 121)
    {
      // Smaller hit box for sprite kind 121
      hitBox.left = currentX + 5;
      hitBox.top = currentY + 10;
      hitBox.right = currentX + frame.getWidth() - 5;
      hitBox.bottom = currentY + frame.getHeight() - 5;
    }
    else
    {
      hitBox.left = currentX;
      hitBox.top = currentY;
      hitBox.right = currentX + frame.getWidth();
      hitBox.bottom = currentY + frame.getHeight();
    }

    velocity = new Point();
    velocity.y = velocity.x = 0;

    area = moveArea;
    moveType = movementType;
  }

  public final void setAnimation(int newAnimIndex, boolean forceChange, int newLoopLimit)
  {
    // Requesting the animation already playing does nothing unless forced, so calling this every
    // tick keeps the current frame and loop count.
    if ((this.animIndex != newAnimIndex) || (forceChange))
    {
      this.animIndex = newAnimIndex;
      frameIndex = 0;
      loopCount = 0;
      loopLimit = newLoopLimit;
      lastFrameTime = System.currentTimeMillis();
    }
  }

  final int update()
  {
    if (animation != null)
    {
      // Update animation frames
      if (animation.frames[animIndex].length > 1 && animation.durations[animIndex] > 0)
      {
        // Each frame lasts the animation's duration divided by its frame count, in integer
        // milliseconds. For example, 200 ms over 4 frames steps after more than 50 ms.
        if (System.currentTimeMillis() - lastFrameTime > animation.durations[animIndex] / animation.frames[animIndex].length)
        {
          frameIndex += 1;
          lastFrameTime = System.currentTimeMillis();
          if (frameIndex >= animation.frames[animIndex].length)
          {
            frameIndex = 0;
            // Wrapping back to frame 0 counts one completed loop.
            loopCount += 1;
          }
        }
      }
      // Switching to animation 2 resets loopLimit to -1, so this block fires only once per limited
      // run.
      if ((loopLimit != -1) && (loopCount >= loopLimit))
      {
        if (kind == 123)
        {
          setAnimation(2, false, -1);
          // Each finished switch lowers the shared counter. At 0, the treasure plays animation 1
          // once, which its own update turns into animation 2, and flashLight is set.
          GameScreen2.switchCount -= 1;
          if (GameScreen2.switchCount == 0)
          {
            GameScreen2.treasure.setAnimation(1, false, 1);
            GameScreen2.flashLight = true;
          }
        }
        else if (kind == 124)
        {
          setAnimation(2, false, -1);
        }
      }
      // Refreshed after any change above, so the frame always matches animIndex and frameIndex.
      currentFrame = animation.frames[animIndex][frameIndex];
    }
    // Kind 100 stays put unless its moveType is 3. With 3, it returns 1002 once its current
    // rectangle is wholly outside the area; otherwise it falls through to the general movement.
    if (kind == 100)
    {
      if (moveType != 3)
        return 1001;
      if ((bounds.right < area.left) || (bounds.left > area.right) || (bounds.bottom < area.top) || (bounds.top > area.bottom))
      {
        return 1002;
      }
    }
    if ((kind == 125) || (kind == 122))
    {
      // Kinds 125 and 122 move only vertically, reversing when the top edge passes the area's
      // limits. One spawned at y=100 gets the area 95..105 and bobs within it.
      bounds.top += velocity.y;
      if (bounds.top < area.top)
      {
        velocity.y = (-velocity.y);
        bounds.top = area.top;
      }
      else if (bounds.top > area.bottom)
      {
        velocity.y = (-velocity.y);
        bounds.top = area.bottom;
      }
      return 1001;
    }
    // nextPos is the proposed top-left corner after one velocity step; size comes from the current
    // rectangle.
    Point nextPos = new Point();
    Point size = new Point();
    Point areaSize = new Point();
    nextPos.x = (bounds.left + velocity.x);
    nextPos.y = (bounds.top + velocity.y);
    size.x = (bounds.right - bounds.left);
    size.y = (bounds.bottom - bounds.top);
    areaSize.x = (area.right - area.left);
    areaSize.y = (area.bottom - area.top);
    boolean bounce;
    if (moveType == 5)
    {
      // Mode 5 applies the step without any limit.
      placeAtRect(nextPos);
      return 1001;
    }
    // A sprite wholly past the left edge reappears at the right edge, and one past the right edge
    // reappears just outside the left. With area 0..240 and width 16, x=-17 becomes 240 and x=241
    // becomes -16; y wraps the same way.
    if (moveType == 1)
    {
      // Wrap around both axes
      if (nextPos.x + size.x < area.left)
        nextPos.x = area.right;
      else if (nextPos.x > area.right)
        nextPos.x = (area.left - size.x);
      if (nextPos.y + size.y < area.top)
        nextPos.y = area.bottom;
      else if (nextPos.y > area.bottom)
        nextPos.y = (area.top - size.y);
    }
    else if (moveType == 4)
    {
      // Wrap around vertically
      if (nextPos.y + size.y < area.top)
        nextPos.y = area.bottom;
      else if (nextPos.y > area.bottom)
        nextPos.y = (area.top - size.y);
    }
    else if (moveType == 2)
    {
      bounce = false;
      // vel is the same Point as velocity, so each sign flip takes effect at once, and the
      // position is clamped to the edge it crossed.
      Point vel = velocity;
      if (nextPos.x < area.left)
      {
        bounce = true;
        nextPos.x = area.left;
        vel.x = (-vel.x);
      }
      else if (nextPos.x + size.x > area.right)
      {
        bounce = true;
        nextPos.x = (area.right - size.x);
        vel.x = (-vel.x);
      }
      if (nextPos.y < area.top)
      {
        bounce = true;
        nextPos.y = area.top;
        vel.y = (-vel.y);
      }
      else if (nextPos.y + size.y > area.bottom)
      {
        bounce = true;
        nextPos.y = (area.bottom - size.y);
        vel.y = (-vel.y);
      }
      if (bounce != false)
      {
        velocity.x = vel.x;
        velocity.y = vel.y;
      }
    }
    else if (moveType == 3)
    {
      // Mode 3 does not move once the next step would be wholly outside the area; the caller gets
      // 1002 instead.
      if ((nextPos.x + size.x < area.left) || (nextPos.x > area.right) || (nextPos.y + size.y < area.top) || (nextPos.y > area.bottom))
      {
        return 1002;
      }
    }
    else
    {
      // Keep the sprite inside its area and stop it at the edges
      if ((nextPos.x < area.left) || (nextPos.x > area.right - size.x))
      {
        // Clamps x into [area.left, area.right - size.x] and stops the sprite through
        // setVelocity(0, 0).
        nextPos.x = Math.max(area.left, Math.min(nextPos.x, area.right - size.x));
        setVelocity(0, 0);
      }
      if ((nextPos.y < area.top) || (nextPos.y > area.bottom - size.y))
      {
        // Same clamp for y, which also stops the sprite.
        nextPos.y = Math.max(area.top, Math.min(nextPos.y, area.bottom - size.y));
        setVelocity(0, 0);
      }
    }
    // Applies the step, which also resizes the rectangle to the current frame and refreshes
    // hitBox.
    placeAtRect(nextPos);
    return 1001;
  }

  final void updateHitBox()
  {
    if (kind == 121)
    {
      hitBox.left = (bounds.left + 5);
      hitBox.right = (bounds.right - 5);
      hitBox.top = (bounds.top + 10);
      hitBox.bottom = (bounds.bottom - 5);
    }
    else
    {
      // Because of the aliasing, later changes to bounds show in hitBox without another call.
      hitBox = bounds;
    }
  }

  final void placeAt(int x, int y)
  {
    bounds.left = x;
    bounds.top = y;
    // The size comes from the current frame, so a frame of a different size changes the rectangle
    // at the next placement.
    bounds.right = (x + currentFrame.getWidth());
    bounds.bottom = (y + currentFrame.getHeight());
    updateHitBox();
  }

  final void placeAtRect(Point pos)
  {
    bounds.left = pos.x;
    bounds.top = pos.y;
    bounds.right = (pos.x + currentFrame.getWidth());
    bounds.bottom = (pos.y + currentFrame.getHeight());
    updateHitBox();
  }

  final void setVelocity(int vx, int vy)
  {
    velocity.x = 0;
    velocity.y = vy;
  }

  // Create a new sprite with the given kind and position
  // This static method creates different types of collectible items based on the kind parameter
  public static void spawn(int kind, int x, int y)
  {
	  Sprite newSprite;
	  Sprite2 spriteAnim;
	 
	  // Handle coin spawning
	  if (kind == 122)
	  {
		  spriteAnim = new Sprite2(1);
		  spriteAnim.addFrame(TileMap.coinImages, 900);
		  // The area spans the level width and 5 pixels above and below y, the range the vertical
		  // bob in update keeps to.
		  newSprite = new Sprite(spriteAnim, 0, 0, new Bounds(0, y - 5, GameScreen2.level.width, y + 5), 5, 122);
		  newSprite.placeAt(x, y);
		  newSprite.setVelocity(0, 1);
		  GameScreen2.level.addEntity(newSprite);		  
	  }
	  
	  // Handle apple spawning
	  if (kind == 125)
	  {
		  spriteAnim = new Sprite2(1);
		  spriteAnim.addFrame(TileMap.appleImages, 1200);
		  newSprite = new Sprite(spriteAnim, 0, 0, new Bounds(0, y - 5, GameScreen2.level.width, y + 5), 5, 125);
		  newSprite.placeAt(x, y);
		  newSprite.setVelocity(0, 1);
		  GameScreen2.level.addEntity(newSprite);		  
		  return;
	  }
	  
	  // Handle switch spawning (type 123)
	  if (kind == 123)
	  {
			// Animations 0 and 2 have duration 0 and stay on their frame; animation 1 steps
			// through its frames over 200 ms.
			spriteAnim = new Sprite2(3);
			spriteAnim.addFrame(TileMap.switchIdleImages, 0);
			spriteAnim.addFrame(TileMap.switchOffImages, 200);
			spriteAnim.addFrame(TileMap.switchActiveImages, 0);		
			newSprite = new Sprite(spriteAnim, 0, 0, new Bounds(0, 0, GameScreen2.level.width, GameScreen2.level.height), 5, 123);
			newSprite.placeAt(x, y);
			newSprite.setVelocity(0, 0);
			GameScreen2.level.addEntity(newSprite);		  		  
			return;
	  }	  

	  // Handle treasure spawning (type 124)
	  if (kind == 124)
	  {
			spriteAnim = new Sprite2(3);
			spriteAnim.addFrame(TileMap.treasureClosedImages, 0);
			spriteAnim.addFrame(TileMap.treasureOpeningImages, 600);
			spriteAnim.addFrame(TileMap.treasureOpenImages, 0);		
			newSprite = new Sprite(spriteAnim, 0, 0, new Bounds(0, 0, GameScreen2.level.width, GameScreen2.level.height), 5, 124);
			newSprite.placeAt(x, y);
			newSprite.setVelocity(0, 0);
			GameScreen2.level.addEntity(newSprite);
			// Kept so that update can start its animation once every switch has finished.
			GameScreen2.treasure = newSprite;
	  }
  }

  // Switches an idle sprite to its second animation and notifies the level
  public static boolean onSwitch(Sprite sprite)
  {
    // Only a sprite still on animation 0 reacts, so repeated contact is ignored. One pass of
    // animation 1 is requested, after which update moves it to animation 2.
    if (sprite.animIndex == 0)
    {
      sprite.setAnimation(1, false, 1);
      GameScreen2.level.startSound(304);
    }
    // Each collision handler here returns false.
    return false;
  }

  // Handles the logic when the player reaches an open goal
  // This manages level completion, sound effects, and UI updates
  public static boolean onGoalReached(Sprite caller, Sprite goal)
  {
	  
    // Acts only while the goal is on animation 2. Setting animIndex to 0 directly, without
    // setAnimation, keeps a second contact from repeating the sequence.
    if (goal.animIndex == 2)
    {
      goal.animIndex = 0;
      caller.setAnimation(6, false, -1);
      GameScreen2.canvas.loadSound(306);
      GameScreen2.canvas.playSound(306);
      
      // Get reference to game engine and update UI
      GameScreen2 game = GameScreen.gameEngine;
      // Redraws the background, map and entities into game.g so the message appears over the final
      // scene.
      game.drawBackground();
      GameScreen2.tileMap.drawMap(GameScreen2.level.width, GameScreen2.level.height, game.g);
      GameScreen2.level.renderEntities(game.g);
      
      // Show level completion message
      game.image = TextRenderer.textToImages("Level " + GameScreen2.levelIndex + " Completed");
      int i = 0;
      // Glyph images are placed from x=30 at y=150 with one-pixel gaps.
      for (int j = 0; j < game.image.length; j++)
      {
        Sprite2.drawImage(game.g, game.image[j], i + 30, 150);
        i += game.image[j].getWidth();
        i++;
      }
      
      // Wait 2 seconds before moving to next screen
      GameScreen2.canvas.repaint();
      try
      {
        // Blocks the calling thread for two seconds.
        Thread.sleep(2000L);
      }
      catch (Exception e)
      {
      }
      
      // Update game state based on whether it was the last level or not
      GameScreen.screenState = 208;
      // subState becomes 211 after the last level (levelIndex equal to mapCount), otherwise 0;
      // running is cleared afterwards.
      if (GameScreen2.mapCount == GameScreen2.levelIndex)
        GameScreen.subState = 211;
      else
    	    GameScreen.subState = 0;
      GameScreen2.running = false;
      GameScreen2.canvas.repaint();
      game.unloadImages();
    }
    return false;
  }

  public static boolean onCaught()
  {
    TileQueries.loseLife();
    return false;
  }

  // the golden apple: the monster stops for a while
  public static boolean onApple(Sprite sprite)
  {
	GameScreen2.level.removeEntity(sprite);
	GameScreen2.monsterFrozen = true;
	GameScreen2.frozenTicks = 0; // restart the freeze period
	GameScreen2.level.startSound(305);    
	return false;
  }

  /**
   * Each pickup adds one coin and plays sound 305, the same sound as onApple.
   */
  public static boolean onCollect(Sprite sprite)
  {
	GameScreen2.level.removeEntity(sprite);
	GameScreen2.coins += 1;
	GameScreen2.level.startSound(305);
	return false;
  }
  
  /**
   * Leaves every field at its default, so bounds, velocity, hitBox and animation are null until
   * set.
   */
  public Sprite() {}
}
