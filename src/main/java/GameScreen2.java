/*
 * Runs one platform level whose state lives in static fields shared with the canvas, tile map,
 * tile queries and the path finder. createLevel must run first because it builds the entity
 * manager whose size startGame uses for sprite bounds; startGame then resets counters, builds the
 * player and monster, loads images and the map, and places both sprites. After that, update is
 * called once per frame: it applies gravity, periodically launches a background path search from
 * the monster to the player, updates and draws the scene, and draws the timer, switch counter and
 * intro text. handleKey moves the player for whichever held-direction flags are set, and
 * restartLevel puts the level back to its starting state.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen2 implements Runnable {

    static Image timerImage;
    static Sprite player;
    static Sprite monster;
    static Sprite treasure;
    static Image lightImage;
    static EntityManager level;
    static boolean suspended;
    static Walker walker;
    static boolean running;
    static int levelIndex;
    static int animTicks;
    static int score;
    /**
     * Pixel offset of the tiled background image; drawBackground wraps it back into the image size
     * before drawing.
     */
    static Point scroll;
    static Image background;
    /**
     * Output of setTargetTile: the tile coordinates of the last converted point.
     */
    static Point currentTile;
    static Point lastTile;
    static boolean leftHeld;
    static boolean rightHeld;
    static int mapCount;
    static TileMap tileMap;
    static boolean upHeld;
    static boolean downHeld;
    static boolean stuck;
    static boolean attack;
    static boolean ladderJump;
    /**
     * Upper limit for fallSpeed, which gains 1 per falling frame until it reaches this value.
     */
    static int maxFallSpeed;
    static int playerSpeed;
    static int fallSpeed;
    static int lives;
    /**
     * Reused buffer for the glyph images of whatever text update is currently drawing.
     */
    Image image[];
    static boolean paused;
    static boolean monsterFrozen;
    static int coins;
    static int switchCount;
    static boolean flashLight;
    static int lightTime;
    /**
     * Counts update calls from 0 to 40; each wrap takes one unit off timeLeft.
     */
    static int timeCount;
    static int timeLeft;
    /**
     * Frames elapsed since the level (re)started; the intro text shows, and path searches wait,
     * until it reaches 100.
     */
    static int introTicks;
    static GameScreen canvas;
    int monsterSpeed;
    /**
     * Frames since the last path search was launched; update launches a new one once it exceeds
     * 20.
     */
    int limit;
    private GameMIDlet midlet;
    Graphics g;
    Walker2 pathFinder;

    GameScreen2(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    GameScreen2() {
    }

    /**
     * Returns false when building the entity manager throws, so the caller can tell whether update
     * and startGame have a level to work with.
     */
    final boolean createLevel(GameScreen screen, boolean resume, Graphics g) {
        try {
            this.g = g;
            GameScreen2.canvas = screen;
            GameScreen2.level = new EntityManager(screen, resume);
            if (level == null) {
                return false;
            }
            // Because update decrements timeLeft only once every 41 frames, this rate sets how
            // fast the countdown runs in real time.
            GameScreen2.level.framesPerSecond = 40;
        } catch (Exception c) {
            return false;
        }
        return true;
    }

    final void startGame() {
        try {
            GameScreen2.running = true;
            GameScreen2.ladderJump = false;
            paused = false;
            suspended = false;
            GameScreen2.stuck = false;
            flashLight = false;
            monsterFrozen = false;
            attack = false;
            scroll = new Point();
            scroll.x = 0;
            scroll.y = 0;
            // Difficulty 1 gives the slower pair, player 3 and monster 2 pixels per step; any
            // other value gives 4 and 3.
            if (GameScreen.parentMIDlet.difficulty == 1) {
                GameScreen2.playerSpeed = 3;
            } else {
                GameScreen2.playerSpeed = 4;
            }
            levelIndex = GameScreen.parentMIDlet.stage;
            fallSpeed = 1;
            maxFallSpeed = 5;
            lives = 3;
            // lastTile starts at (50, 0) on every new game.
            GameScreen2.lastTile = new Point(50, 0);
            if (GameScreen.parentMIDlet.difficulty == 1) {
                this.monsterSpeed = 2;
            } else {
                this.monsterSpeed = 3;
            }
            animTicks = 0;
            switchCount = 0;
            lightTime = 0;
            timeCount = 0;
            coins = 0;
            frozenTicks = 0;
            introTicks = 0;
            score = 0;
            this.pathFinder = new Walker2();
            // tempPoint tracks the player's position for tile queries and the path search; it is
            // created here, so TileQueries must not be used before startGame.
            TileQueries.tempPoint = new Position();
            TileQueries.tempPoint.y = 0;
            TileQueries.tempPoint.x = 0;
            TileQueries.tempPoint.prevY = 0;
            TileQueries.tempPoint.prevX = 0;
            TileQueries.tempPoint.facing = 0;
            TileQueries.snapOffset = 0;
            try {

                Sprite2 anim;

                // Animations are added in order, so their indices are fixed: handleKey selects 0
                // and 1 after left and right releases, 2 and 3 while walking, and 4 and 5 while
                // climbing.
                anim = new Sprite2(8);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 21, 90, 1, 1, 21, 45), 0);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 0, 90, 1, 1, 21, 45), 0);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 0, 45, 6, 1, 24, 45), 700);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 0, 0, 6, 1, 24, 45), 700);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 42, 90, 1, 1, 23, 45), 300);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 65, 90, 1, 1, 23, 45), 300);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 88, 90, 1, 1, 22, 45), 0);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/player.png"), 110, 90, 1, 1, 22, 45), 0);


                Bounds bsb = new Bounds(0, -200, GameScreen2.level.width, GameScreen2.level.height + 200);
                // This start position is temporary; placeSprites at the end of startGame moves the
                // player to the level's start point.
                player = new Sprite(anim, 1, 0, bsb, 0, 99);
                player.placeAt(120, 160);
                player.setVelocity(0, 0);
                GameScreen2.level.addEntity(player);
                // tempPoint follows the player's left edge and a point 16 pixels above its feet;
                // every movement branch repeats these two assignments.
                TileQueries.tempPoint.x = player.bounds.left;
                TileQueries.tempPoint.y = player.bounds.bottom - 16;
            } catch (Exception c) {
                System.out.println("errror:" + c);
            }
            // The walker needs the path finder and the monster speed, so it is built after both
            // are set and before the monster sprite is attached to it.
            GameScreen2.walker = new Walker(this.pathFinder, monsterSpeed);
            try {
                Sprite2 anim;

                anim = new Sprite2(2);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/monster.png"), 0, 0, 4, 1, 31, 36), 300);
                anim.addFrame(Sprite2.splitFrames(Image.createImage("/monster.png"), 0, 36, 4, 1, 31, 36), 300);

                Bounds bsb = new Bounds(0, -200, GameScreen2.level.width, GameScreen2.level.height + 200);
                GameScreen2.monster = new Sprite(anim, 1, 0, bsb, 5, 121);
                monster.placeAt(50, 250);
                monster.setVelocity(0, 0);
                GameScreen2.level.addEntity(GameScreen2.monster);
                walker.sprite = GameScreen2.monster;
                GameScreen2.walker.position.x = walker.sprite.bounds.left;
                // The walker tracks the monster's left edge and 25 pixels below its top;
                // placeSprites uses the same offset.
                GameScreen2.walker.position.y = GameScreen2.walker.sprite.bounds.top + 25;

            } catch (Exception lm) {
                System.out.println("errror:" + lm);
            }
            background = Sprite2.loadImage("/aa.PNG");

            timerImage = Sprite2.loadImage("/timer.png");

            limit = 0;
            currentTile = new Point();
            GameScreen2.tileMap = new TileMap(level);
            // The countdown starts from the current level's entry in LevelData.timeLimits.
            timeLeft = LevelData.timeLimits[levelIndex];
            try {
                InputStream is = getClass().getResourceAsStream("map.dat");
                InputStreamReader br = new InputStreamReader(is);
                // Only the first character is read and turned into a digit, so the map count is 0
                // to 9; for example '7' gives 7.
                GameScreen2.mapCount = br.read() - '0';
                br.close();
            } catch (Exception e) {
                System.out.println("cannot read map.dat");
                level.showError("can not read map.dat");
            }
            // Map files are named from the level index, so level 3 loads "map3.dat".
            if (!tileMap.loadMap("map" + levelIndex + ".dat")) {
                level.showError("can not read mapX.dat");
            }
            // Runs last because it needs the player, monster and walker built above.
            placeSprites();
        } catch (Exception c) {
            System.out.println("main class" + c);
        }

    }

    final void drawBackground() { // fill the background image
        // background
        int imgWidth = background.getWidth();
        // The background is tiled: the offset is wrapped into the image size, then one, two or
        // four copies are drawn so the screen is covered.
        int imgHeight = background.getHeight();
        int width = level.width;
        int height = level.height;
        if (scroll.x >= imgWidth) {

            // An offset at or past the image width resets to 0, while a negative offset wraps from
            // the right; with width 240, -3 becomes 237.
            scroll.x = 0;
        } else if (scroll.x < 0) {
            scroll.x = imgWidth + scroll.x;
        }
        if (scroll.y >= imgHeight) {
            scroll.y = 0;
        } else if (scroll.y < 0) {
            scroll.y = imgHeight + scroll.y;
        }
        // If the part of the image after the offset is narrower than the screen, a second copy is
        // drawn right after it; with width 240, offset 100 and screen 240, the second copy starts
        // at x = 140.
        if (imgWidth - scroll.x < width) {
            // The same test on height adds copies below; when both tests hold, four copies fill
            // the corner.
            if (imgHeight - scroll.y < height) {
                Sprite2.drawImage(g, background, -scroll.x, -scroll.y);
                Sprite2.drawImage(g, background, imgWidth - scroll.x, -scroll.y);
                Sprite2.drawImage(g, background, -scroll.x, imgHeight - scroll.y);
                Sprite2.drawImage(g, background, imgWidth - scroll.x, imgHeight - scroll.y);
            } else {
                Sprite2.drawImage(g, background, -scroll.x, -scroll.y);
                Sprite2.drawImage(g, background, imgWidth - scroll.x, -scroll.y);
            }
        } else {
            if (imgHeight - scroll.y < height) {
                Sprite2.drawImage(g, background, -scroll.x, -scroll.y);
                Sprite2.drawImage(g, background, -scroll.x, imgHeight - scroll.y);
            } else {
                Sprite2.drawImage(g, background, -scroll.x, -scroll.y);
            }
        }

        // draw the flashing light overlay
        if (flashLight) {
            // The overlay image is loaded lazily on the first flash frame and released when the
            // flash ends, so it is only in memory while a flash is running.
            if (lightImage == null) {
                lightImage = Sprite2.loadImage("/light.png");
            }
            // lightTime / 8 alternates every 8 frames, so the overlay shows on ticks 0 to 7 and 16
            // to 23 and is hidden on 8 to 15 and 24 to 26.
            if ((lightTime / 8) % 2 == 0) {
                Sprite2.drawImage(g, lightImage, 0, 0);
            }
            // The flash ends on the call where lightTime has reached 26, 27 calls after it began;
            // the reference is dropped and a collection is requested to free the image.
            if (lightTime > 25) {
                lightTime = 0;
                flashLight = false;
                lightImage = null;
                Runtime.getRuntime().gc();
            } else {
                lightTime++;
            }

        }

    }

    // main loop
    final void update() {
        // A freeze lasts until frozenTicks exceeds 200, about 201 frames, after which the monster
        // is released and the counter reset.
        if (monsterFrozen) {
            frozenTicks++;
            if (frozenTicks > 200) {
                frozenTicks = 0;
                monsterFrozen = false;
            }
        }

        // falling
        if (TileQueries.canFall(player.bounds.left + player.currentFrame.getWidth() / 2, player.bounds.bottom + fallSpeed)) {
            // In the upper half of the screen the sprite itself falls; lower down, the map scrolls
            // instead, unless its bottom edge is within 20 pixels of view, in which case the
            // sprite falls while still on screen.
            if (player.bounds.top < GameScreen2.level.height / 2) {
                player.placeAt(player.bounds.left, player.bounds.top + fallSpeed);
            } else if (GameScreen2.tileMap.scrollY + GameScreen2.level.height + 20 > tileMap.mapHeight) {
                if (player.bounds.bottom < GameScreen2.level.height) {
                    player.placeAt(player.bounds.left, player.bounds.top + fallSpeed);
                }
            } else {
                player.currentFrame.getHeight();
                // The background offset moves with the map scroll (direction 4, down) so both
                // layers stay aligned.
                scroll.y += fallSpeed;
                GameScreen2.tileMap.scroll(4, fallSpeed, GameScreen2.level.width, GameScreen2.level.height);
            }
            TileQueries.tempPoint.x = player.bounds.left;
            TileQueries.tempPoint.y = player.bounds.bottom - 16;
            // Speed grows by 1 per falling frame up to maxFallSpeed, e.g. 1, 2, 3, 4, 5; on ground
            // it drops back by 1 per frame toward 0.
            if (fallSpeed != maxFallSpeed) {
                fallSpeed++;
            }
        } else {
            if (fallSpeed > 0) {
                fallSpeed--;
            }
        }
        animTicks++;
        // start the monster's path search towards the player
        try {
            // A new search starts only every 21 frames, never while attacking and never during the
            // 100-frame intro; otherwise limit keeps counting.
            if (!attack && limit > 20 && introTicks >= 100) {

                try {
                    limit = 0;
                    int width = 0;
                    int y = 0;
                    int width1 = 0;
                    int y2 = 0;

                    // walker.position and tempPoint hold pixel positions used elsewhere, so their
                    // values are saved here and restored after the path finder has been given tile
                    // coordinates.
                    width = walker.position.x;
                    y = walker.position.y;
                    width1 = TileQueries.tempPoint.x;
                    y2 = TileQueries.tempPoint.y;

                    // setTargetTile writes into the shared currentTile, so each result is copied
                    // out before the next conversion overwrites it.
                    GameScreen2.setTargetTile(walker.position.x, walker.position.y);
                    walker.position.x = currentTile.x;
                    walker.position.y = currentTile.y;
                    GameScreen2.setTargetTile(TileQueries.tempPoint.x, TileQueries.tempPoint.y);
                    TileQueries.tempPoint.x = currentTile.x;
                    TileQueries.tempPoint.y = currentTile.y;


                    // The search is launched only when Walker.isSupported accepts the player's
                    // tile.
                    if (Walker.isSupported(TileQueries.tempPoint)) {
                        pathFinder.archie_position = new Position(walker.position);
                        pathFinder.sarah_position = new Position(TileQueries.tempPoint);
                        pathFinder.archie_thread = new Thread(pathFinder);
                        // The search runs on its own minimum-priority thread so the frame loop
                        // keeps going while the path is computed.
                        pathFinder.archie_thread.setPriority(Thread.MIN_PRIORITY);
                        pathFinder.archie_thread.start();
                    }


                    walker.position.x = width;
                    walker.position.y = y;
                    TileQueries.tempPoint.x = width1;
                    TileQueries.tempPoint.y = y2;
                } catch (Exception c) {
                    System.out.println("error:astar:" + c);
                    c.printStackTrace();
                }

            } else {
                limit++;
            }

        } catch (Exception c) {
        }

        // Entities are updated before drawing; the background, then the tile map, then the
        // entities are drawn in that order, so each layer covers the one before.
        level.updateEntities();

        drawBackground();


        tileMap.drawMap(GameScreen2.level.width, level.height, g);

        level.renderEntities(g);
        // Running out of time costs a life; the check happens each frame while timeLeft stays
        // below 0.
        if (timeLeft < 0) {
            TileQueries.loseLife();
        }
        // With timeCount counting 0 to 40, timeLeft drops by one every 41 frames.
        if (timeCount < 40) {
            timeCount++;
        } else {
            timeCount = 0;
            timeLeft--;
        }
        Sprite2.drawImage(g, timerImage, 1, 294);

        // Digits are drawn as glyph images from x = 27, each placed after the previous one's width
        // plus a 1-pixel gap.
        image = TextRenderer.render(String.valueOf(timeLeft));
        int moveX = 0;
        for (int i = 0; i < image.length; i++) {
            Sprite2.drawImage(g, image[i], 27 + moveX, 302); // time is drawn
            moveX += image[i].getWidth();
            moveX++;
        }

        Sprite2.drawImage(g, TileMap.switchIdleImages[0], 200, 294);

        // Only the first two glyphs are drawn; for 12, '1' goes at 218 and '2' at 219 plus the
        // width of '1'.
        image = TextRenderer.render(String.valueOf(switchCount));
        Sprite2.drawImage(g, image[0], 218, 302);
        if (image.length > 1) {
            Sprite2.drawImage(g, image[1], 219 + image[0].getWidth(), 302);
        }


        // During the first 100 frames after a start or restart, "Map n" and "Go!" are drawn over
        // the scene.
        if (introTicks < 100) {
            introTicks++;
            image = TextRenderer.render("Map " + levelIndex);
            moveX = 0;
            for (int i = 0; i < image.length; i++) {
                Sprite2.drawImage(g, image[i], 100 + moveX, 150);
                moveX += image[i].getWidth();
                moveX++;
            }
            image = TextRenderer.render("Go!");
            moveX = 0;
            for (int i = 0; i < image.length; i++) {
                Sprite2.drawImage(g, image[i], 110 + moveX, 170);
                moveX += image[i].getWidth();
                moveX++;
            }

        }

    }

    /**
     * Fills TileMap's shared tile, coin, apple, switch and treasure images from their sprite
     * sheets; one try covers every load, so an exception skips all loads after it.
     */
    private static void loadImages() {


        try {

            background = Sprite2.loadImage("/aa.PNG");

            timerImage = Sprite2.loadImage("/timer.png");



            TileMap.blockImages = Sprite2.splitFrames(Image.createImage("/blocks.png"), 0, 0, 1, 1, 16, 16);
            TileMap.ladderImage = Sprite2.extractRegion(Image.createImage("/ladder.png"), 0, 0, 1 * 24, 1 * 16);
            TileMap.plainBlockImage = Sprite2.extractRegion(Image.createImage("/blocks.png"), 0, 0, 1 * 8, 1 * 16);
            TileMap.coinImages = Sprite2.splitFrames(Image.createImage("/coin.png"), 0, 0, 9, 1, 19, 19);
            TileMap.appleImages = Sprite2.splitFrames(Image.createImage("/goldapple.png"), 0, 0, 12, 1, 20, 25);
            TileMap.switchOffImages = Sprite2.splitFrames(Image.createImage("/switch.png"), 16, 0, 3, 1, 16, 23);
            TileMap.switchIdleImages = Sprite2.splitFrames(Image.createImage("/switch.png"), 0, 0, 1, 1, 16, 23);
            TileMap.switchActiveImages = Sprite2.splitFrames(Image.createImage("/switch.png"), 64, 0, 1, 1, 16, 23);
            TileMap.treasureClosedImages = Sprite2.splitFrames(Image.createImage("/treasure.png"), 0, 0, 1, 1, 64, 78);
            TileMap.treasureOpeningImages = Sprite2.splitFrames(Image.createImage("/treasure.png"), 64, 0, 6, 1, 64, 78);
            TileMap.treasureOpenImages = Sprite2.splitFrames(Image.createImage("/treasure.png"), 448, 0, 1, 1, 64, 78);

        } catch (Exception mm) {
            System.out.println("error:9dn0x" + mm);
        }


    }
    /**
     * Counts frames while the monster is frozen; update clears it and the freeze after it passes
     * 200.
     */
    static int frozenTicks = 0;

    /**
     * Moves the player for every held flag on every call, whatever the event string is; the
     * release strings clear a flag afterwards, and no branch here sets a flag to true.
     */
    static void handleKey(String str) {

        try {
            // Animation indices 10 and 11 block all movement and release handling.
            if (player.animIndex == 10 || player.animIndex == 11) {
                return;
            }
            // left move
            if (GameScreen2.leftHeld && GameScreen2.running) {
                // A move is allowed only if both the top and 4 pixels above the bottom are
                // passable one step ahead, so the player cannot walk into a wall at head or foot
                // height.
                if (TileQueries.isPassable(GameScreen2.player.bounds.left - GameScreen2.playerSpeed, GameScreen2.player.bounds.top)
                        && TileQueries.isPassable(GameScreen2.player.bounds.left - GameScreen2.playerSpeed, GameScreen2.player.bounds.bottom - 4)) {
                    GameScreen2.player.setAnimation(2, false, -1);
                    // While right of screen centre the sprite moves; otherwise the map scrolls
                    // left (direction 1) with the background, unless the map is within 6 pixels of
                    // its left edge.
                    if (GameScreen2.player.bounds.left > GameScreen2.level.width / 2) {
                        GameScreen2.player.placeAt(GameScreen2.player.bounds.left - GameScreen2.playerSpeed, GameScreen2.player.bounds.top);
                    } else if (GameScreen2.tileMap.scrollX - 6 < 0) {
                        if (GameScreen2.player.bounds.right < GameScreen2.level.width) {
                            GameScreen2.player.placeAt(GameScreen2.player.bounds.left - GameScreen2.playerSpeed, GameScreen2.player.bounds.top);
                        }
                    } else {
                        if (GameScreen2.player.bounds.left > 0) {
                            GameScreen2.player.currentFrame.getHeight();
                            scroll.x -= GameScreen2.playerSpeed;
                            GameScreen2.tileMap.scroll(1, GameScreen2.playerSpeed, GameScreen2.level.width, level.height);
                        }
                    }
                    TileQueries.tempPoint.x = player.bounds.left;
                    TileQueries.tempPoint.y = player.bounds.bottom - 16;
                }
            }
            // right move
            if (GameScreen2.rightHeld && GameScreen2.running) {
                if (TileQueries.isPassable(GameScreen2.player.bounds.right + GameScreen2.playerSpeed, GameScreen2.player.bounds.top)
                        && TileQueries.isPassable(GameScreen2.player.bounds.right + GameScreen2.playerSpeed, GameScreen2.player.bounds.bottom - 4)) {
                    GameScreen2.player.setAnimation(3, false, -1);
                    // Mirror of the left move: left of centre the sprite moves, otherwise the map
                    // scrolls right (direction 2) until its right edge is within 20 pixels of
                    // view.
                    if (GameScreen2.player.bounds.left < GameScreen2.level.width / 2) {
                        GameScreen2.player.placeAt(GameScreen2.player.bounds.left + GameScreen2.playerSpeed, GameScreen2.player.bounds.top);
                    } else if (GameScreen2.tileMap.scrollX + GameScreen2.level.width + 20 > GameScreen2.tileMap.mapWidth) {
                        if (GameScreen2.player.bounds.right < GameScreen2.level.width) {
                            GameScreen2.player.placeAt(GameScreen2.player.bounds.left + GameScreen2.playerSpeed, GameScreen2.player.bounds.top);
                        }
                    } else {
                        GameScreen2.player.currentFrame.getHeight();
                        scroll.x += GameScreen2.playerSpeed;
                        GameScreen2.tileMap.scroll(2, GameScreen2.playerSpeed, GameScreen2.level.width, level.height);
                    }
                    TileQueries.tempPoint.x = player.bounds.left;
                    TileQueries.tempPoint.y = player.bounds.bottom - 16;
                }
            }
            // ladder up move
            if (GameScreen2.upHeld && GameScreen2.running) {

                // The ladder is probed at the left edge, the right edge and 10 pixels in from the
                // right, one step above the feet, so a partly overlapping ladder still counts.
                if ((TileQueries.isLadder(GameScreen2.player.bounds.left, GameScreen2.player.bounds.bottom - GameScreen2.playerSpeed) || TileQueries.isLadder(GameScreen2.player.bounds.right, GameScreen2.player.bounds.bottom - GameScreen2.playerSpeed)) || (TileQueries.isLadder(GameScreen2.player.bounds.right - 10, GameScreen2.player.bounds.bottom - GameScreen2.playerSpeed))) {
                    // The player is placed at the x held in TileQueries.snapOffset before
                    // climbing.
                    GameScreen2.player.placeAt(TileQueries.snapOffset, GameScreen2.player.bounds.top);
                    // Since update increments animTicks each frame, the two climbing frames swap
                    // about every 6 frames.
                    if (GameScreen2.animTicks > 5) {
                        GameScreen2.animTicks = 0;
                        // alternate the two climbing frames
                        if (GameScreen2.player.animIndex == 5) {
                            GameScreen2.player.setAnimation(4, false, -1);
                        } else {
                            GameScreen2.player.setAnimation(5, false, -1);
                        }
                    }

                    // Vertical scrolling follows the horizontal rule: the sprite moves below
                    // centre, the map scrolls up (direction 3) above centre unless it is within 6
                    // pixels of its top.
                    if (GameScreen2.player.bounds.top > GameScreen2.level.height / 2) {
                        GameScreen2.player.placeAt(GameScreen2.player.bounds.left, GameScreen2.player.bounds.top - GameScreen2.playerSpeed);
                    } else if (GameScreen2.tileMap.scrollY - 6 < 0) {
                        if (GameScreen2.player.bounds.bottom > 0) {
                            GameScreen2.player.placeAt(GameScreen2.player.bounds.left, GameScreen2.player.bounds.top - GameScreen2.playerSpeed);
                        }
                    } else {
                        if (GameScreen2.player.bounds.top > 0) {
                            GameScreen2.player.currentFrame.getHeight();
                            scroll.y -= GameScreen2.playerSpeed;
                            GameScreen2.tileMap.scroll(3, GameScreen2.playerSpeed, GameScreen2.level.width, level.height);
                        }
                    }
                    TileQueries.tempPoint.x = player.bounds.left;
                    TileQueries.tempPoint.y = player.bounds.bottom - 16;
                }

            }
            // ladder down move
            if (downHeld & GameScreen2.running) {
                // Besides ladders, any open space below (canFall) allows the down move, so holding
                // down also steps the player off a ledge.
                if ((TileQueries.isLadder(GameScreen2.player.bounds.left, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed) || TileQueries.isLadder(GameScreen2.player.bounds.right, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed))
                        || TileQueries.isLadder(GameScreen2.player.bounds.right - 10, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed)
                        || TileQueries.canFall(GameScreen2.player.bounds.left, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed)
                        || TileQueries.canFall(GameScreen2.player.bounds.right, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed)
                        || TileQueries.canFall(GameScreen2.player.bounds.right - 10, GameScreen2.player.bounds.bottom + GameScreen2.playerSpeed)) {
                    GameScreen2.player.placeAt(TileQueries.snapOffset, GameScreen2.player.bounds.top);
                    if (animTicks > 5) {
                        animTicks = 0;
                        if (GameScreen2.player.animIndex == 5) {
                            GameScreen2.player.setAnimation(4, false, -1);
                        } else {
                            GameScreen2.player.setAnimation(5, false, -1);
                        }
                    }
                    // In the upper half the sprite moves; otherwise the map scrolls down
                    // (direction 4) unless its bottom edge is within 20 pixels of view.
                    if (GameScreen2.player.bounds.top < GameScreen2.level.height / 2) {
                        GameScreen2.player.placeAt(GameScreen2.player.bounds.left, GameScreen2.player.bounds.top + GameScreen2.playerSpeed);
                    } else if (GameScreen2.tileMap.scrollY + GameScreen2.level.height + 20 > GameScreen2.tileMap.mapHeight) {
                        if (GameScreen2.player.bounds.bottom < GameScreen2.level.height) {
                            GameScreen2.player.placeAt(GameScreen2.player.bounds.left, GameScreen2.player.bounds.top + GameScreen2.playerSpeed);
                        }
                    } else {
                        GameScreen2.player.currentFrame.getHeight();
                        GameScreen2.scroll.y += GameScreen2.playerSpeed;
                        GameScreen2.tileMap.scroll(4, GameScreen2.playerSpeed, GameScreen2.level.width, GameScreen2.level.height);
                    }
                    TileQueries.tempPoint.x = GameScreen2.player.bounds.left;
                    TileQueries.tempPoint.y = GameScreen2.player.bounds.bottom - 16;
                }
            }

            // Left and right releases clear their flag and switch to a standing animation, 0
            // facing left and 1 facing right.
            if (str.equals("left_release")) {
                leftHeld = false;
                GameScreen2.player.setAnimation(0, false, -1);
                return;
            }
            if (str.equals("right_release")) {
                rightHeld = false;
                GameScreen2.player.setAnimation(1, false, -1);
                return;
            }
            if (str.equals("up_release")) {
                upHeld = false;
                return;
            }
            if (str.equals("down_release")) {
                downHeld = false;
                return;
            }
            if (!str.equals("up") || !GameScreen2.running) {
                str.equals("hit");
            }

        } catch (Exception c) {
        }

    }

    public final void run() {
        try {
            System.out.println("IASDK.displayAd");
        } catch (Exception m) {
            Runtime.getRuntime().gc();
        }
    }

    // converts screen coordinates into tile coordinates, taking the map scroll into account
    public static void setTargetTile(int x, int y) {
        // Adds the map scroll to turn a screen point into a map point, then divides by the
        // 16-pixel tile size after adding 10; for example x = 30 with scrollX 0 gives 40 / 16 = 2,
        // and x = 6 already rounds up to tile 1.
        currentTile.x = (x + GameScreen2.tileMap.scrollX + 10) / 16;
        currentTile.y = (y + GameScreen2.tileMap.scrollY + 10) / 16;
    }

    /**
     * Drops the shared tile images and then rebuilds them through loadImages, so callers get
     * freshly loaded images in every array.
     */
    public final void unloadImages() {
        try {

            timerImage = null;

            TileMap.appleImages = null;
            TileMap.blockImages = null;
            TileMap.coinImages = null;
            TileMap.ladderImage = null;
            TileMap.plainBlockImage = null;
            TileMap.switchOffImages = null;
            TileMap.switchIdleImages = null;
            TileMap.switchActiveImages = null;
            TileMap.treasureClosedImages = null;
            TileMap.treasureOpenImages = null;
            TileMap.treasureOpeningImages = null;

        } catch (Exception n) {
            System.out.println("error:943nvm:" + n);
        }
        try {
            System.out.println("IASDK.displayAd");
        } catch (Exception m) {
        }
        loadImages();
    }

    /**
     * Blocks the calling thread for two seconds before reloading the map; the map scroll and size
     * are zeroed first so loadMap starts from the top-left corner.
     */
    public static void restartLevel() {
        // reset eveything back to default
        try {
            placeSprites();

            // Restarts the countdown from the level's limit, while lives, score and switchCount
            // are left unchanged.
            timeLeft = LevelData.timeLimits[levelIndex];

            player.setAnimation(0, false, -1);
            lightTime = 0;
            flashLight = false;
            GameScreen2.monsterFrozen = false;
            // Held flags are cleared so a key still down at restart does not keep moving the
            // player.
            GameScreen2.downHeld = false;
            GameScreen2.upHeld = false;
            GameScreen2.rightHeld = false;
            GameScreen2.leftHeld = false;
            coins = 0;
            introTicks = 0;
            // The path finder's stored monster position is set to -1 before the next search.
            Walker2.archie_posX = -1;
            Walker2.archie_posY = -1;
            try {
                Thread.sleep(2000);
            } catch (Exception l) {
            }

            level.removeOthers(GameScreen2.player);
            GameScreen2.tileMap.scrollX = 0;
            GameScreen2.tileMap.scrollY = 0;
            GameScreen2.tileMap.mapWidth = 0;
            GameScreen2.tileMap.mapHeight = 0;

            if (!tileMap.loadMap("map" + levelIndex + ".dat")) {

                level.showError("can not read mapX.dat");

            }

        } catch (Exception l) {
            System.out.println("Error:320d98" + l);
        }
    }

    /**
     * Requires startGame to have built the player, monster and walker; it moves both sprites to
     * the level's start points from LevelData.
     */
    public static void placeSprites() {
        GameScreen2.player.placeAt(LevelData.playerStartX[levelIndex], LevelData.playerStartY[levelIndex]);
        GameScreen2.monster.placeAt(LevelData.monsterStartX[levelIndex], LevelData.monsterStartY[levelIndex]);
        // The walker copies the monster's new position with the same 25-pixel offset as startGame,
        // and pathIndex is set to -1 so the walker starts over on the next path.
        GameScreen2.walker.position.x = walker.sprite.bounds.left;
        GameScreen2.walker.position.y = GameScreen2.walker.sprite.bounds.top + 25;
        Walker2.pathIndex = -1;

    }
}
