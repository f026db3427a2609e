/*
 * Stores animations as sets of frame images and supplies static image helpers and named text
 * screens. An instance keeps parallel arrays indexed by animation: frames holds each animation's
 * images, with durations, widths and heights beside them. addFrame appends to them in order,
 * growing them once the constructor's size is used up. The static helpers cut frames out of a
 * sheet pixel by pixel and load images by path. drawScreen picks a screen by name and lays
 * TextRenderer glyph images onto GameScreen.currentGraphics at fixed coordinates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 {
    /**
     * Number of animations added so far, which is also the next free index in the parallel arrays.
     */
    private int count;
    Image[][] frames;
    /**
     * Duration passed to addFrame, one entry per animation at the same index as frames.
     */
    int[] durations;
    /**
     * Size of the first image of each animation, recorded by addFrame.
     */
    private int[] widths;
    private int[] heights;

    /**
     * size only presizes the arrays; slots not yet filled by addFrame stay null or zero.
     */
    public Sprite2(int size) {
        this.durations = new int[size];
        this.widths = new int[size];
        this.heights = new int[size];
        this.frames = new Image[size][];
    }

    /**
     * Appends one animation at index count. images must hold at least one image, because its width
     * and height are read from images[0].
     */
    public final void addFrame(Image[] images, int duration) {
        int index = this.count;
        this.count = index + 1;
        // Once the presized slots are used, frames is copied into an array one longer. E.g. with
        // size 2, the third call grows frames to 3 and writes index 2.
        if (index >= this.frames.length) {
            this.durations = ArrayUtils.grow(this.durations, 1);
            this.widths = ArrayUtils.grow(this.widths, 1);
            this.heights = ArrayUtils.grow(this.heights, 1);
            Image[][] grown = new Image[this.frames.length + 1][];
            System.arraycopy(this.frames, 0, grown, 0, this.frames.length);
            this.frames = grown;
        }
        this.durations[index] = duration;
        this.widths[index] = images[0].getWidth();
        this.heights[index] = images[0].getHeight();
        this.frames[index] = images;
    }

    public static final void drawImage(Graphics graphics, Image image, int x, int y) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the image's top-left corner.
        graphics.drawImage(image, x, y, 20);
    }

    public static final Image extractRegion(Image image, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        // This check only prints a warning. MIDP's getRGB throws IllegalArgumentException for a
        // region outside the image, so the call below still fails in that case.
        if (x + width > image.getWidth() || y + height > image.getHeight()) {
            System.out.println(new StringBuffer().append("Warning: attempting extract using (").append(x).append(",")
                    .append(y).append(",").append(width).append(",").append(height).append(") when image is ")
                    .append("(").append(image.getWidth()).append(",").append(image.getHeight()).append(")")
                    .toString());
        }
        // The scan length equals width, so the buffer holds the block row by row. createRGBImage
        // with true keeps each pixel's alpha.
        image.getRGB(pixels, 0, width, x, y, width, height);
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Cuts count frames placed side by side from x, y, each frameWidth apart. E.g. x 0, frameWidth
     * 16 and count 3 read columns at 0, 16 and 32. The returned array has exactly count entries.
     */
    public static final Image[] splitFrames(Image image, int x, int y, int count, int rows, int frameWidth,
            int frameHeight) {
        Image[] images = new Image[count];
        int next = 0;
        // only a single row of frames is read
        for (int row = 0; row <= 0; row++) {
            for (int column = 0; column < count; column++) {
                images[next++] = extractRegion(image, x + column * frameWidth, y + row * frameHeight, frameWidth,
                        frameHeight);
            }
        }
        return images;
    }

    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error 44843:").append(e).toString());
            // On any failure the exception is printed and null returned, so callers must check for
            // null.
            return null;
        }
    }

    public Sprite2() {
    }

    /**
     * Dispatches on str; an unrecognised name draws nothing. Each screen draws inside its own try,
     * so an exception stops that screen partway and is only printed. Glyphs advance by their own
     * width plus one pixel, but centring uses an estimate of ten pixels per character.
     */
    public static void drawScreen(String str) {
        if (str.equals("pause menu")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                Image[] titleGlyphs = TextRenderer.render("pause");
                // With a screen width of 240, "pause" is estimated at 50 and starts at 120 - 25 =
                // 95.
                int titleWidth = "pause".length() * 10;
                int offset = 0;
                for (int idx = 0; idx < titleGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(titleGlyphs[idx],
                            GameScreen.screenWidth / 2 - titleWidth / 2 + offset, 110, 20);
                    offset += titleGlyphs[idx].getWidth();
                    // The extra increment leaves a one-pixel gap between glyphs.
                    offset++;
                }
                Image[] backGlyphs = TextRenderer.render("back to game");
                int backWidth = "back to game".length() * 10;
                int backOffset = 0;
                // the remaining entries are left-aligned with "back to game"
                int menuLeft = GameScreen.screenWidth / 2 - backWidth / 2;
                for (int idx = 0; idx < backGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(backGlyphs[idx],
                            GameScreen.screenWidth / 2 - backWidth / 2 + backOffset, 145, 20);
                    backOffset += backGlyphs[idx].getWidth();
                    backOffset++;
                }
                Image[] restartGlyphs = TextRenderer.render("restart game");
                int restartOffset = 0;
                for (int idx = 0; idx < restartGlyphs.length; idx++) {
                    // Drawn at the same left edge as "back to game", so the three menu lines start
                    // together at y 145, 165 and 185.
                    GameScreen.currentGraphics.drawImage(restartGlyphs[idx], menuLeft + restartOffset, 165, 20);
                    restartOffset += restartGlyphs[idx].getWidth();
                    restartOffset++;
                }
                Image[] exitGlyphs = TextRenderer.render("exit game");
                int exitOffset = 0;
                for (int idx = 0; idx < exitGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(exitGlyphs[idx], menuLeft + exitOffset, 185, 20);
                    exitOffset += exitGlyphs[idx].getWidth();
                    exitOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:86jj").append(e).toString());
            }
        } else if (str.equals("loading")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                Image[] glyphs = TextRenderer.render("loading...");
                // Right-aligned against x 252: ten characters give 100, so the text starts at 152
                // at y 305.
                int textWidth = "loading...".length() * 10;
                int offset = 0;
                for (int idx = 0; idx < glyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(glyphs[idx], 252 - textWidth + offset, 305, 20);
                    offset += glyphs[idx].getWidth();
                    offset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:87jj").append(e).toString());
            }
        } else if (str.equals("gameover")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                Image[] titleGlyphs = TextRenderer.render("game over");
                int titleWidth = "game over".length() * 10;
                int offset = 0;
                for (int idx = 0; idx < titleGlyphs.length; idx++) {
                    // gameover centres on a fixed x of 120 rather than half the screen width.
                    GameScreen.currentGraphics.drawImage(titleGlyphs[idx], (120 - titleWidth / 2) + offset, 150, 20);
                    offset += titleGlyphs[idx].getWidth();
                    offset++;
                }
                Image[] scoreGlyphs = TextRenderer.render(new StringBuffer().append("Your score ")
                        .append(GameScreen2.score).append(" gold").toString());
                // The width is measured from the lower-case form of the rendered text. Both forms
                // have the same length, so the estimate is unchanged.
                int scoreWidth = new StringBuffer().append("your score ").append(GameScreen2.score).append(" gold")
                        .toString().length() * 10;
                int scoreOffset = 0;
                for (int idx = 0; idx < scoreGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(scoreGlyphs[idx], (120 - scoreWidth / 2) + scoreOffset,
                            180, 20);
                    scoreOffset += scoreGlyphs[idx].getWidth();
                    scoreOffset++;
                }
                Image[] keyGlyphs = TextRenderer.render("press any key");
                // "press any key" has 13 characters, estimated at 130, so it starts at 120 - 65 =
                // 55. The same prompt ends the screens below.
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:87jj").append(e).toString());
            }
        } else if (str.equals("congrats")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                Image[] titleGlyphs = TextRenderer.render("CONGRATULATIONS!");
                // The estimate leaves out the "!": 15 characters give 150, so the title starts at
                // 105 - 75 = 30.
                int titleWidth = "CONGRATULATIONS".length() * 10;
                int offset = 0;
                for (int idx = 0; idx < titleGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(titleGlyphs[idx], (105 - titleWidth / 2) + offset, 100, 20);
                    offset += titleGlyphs[idx].getWidth();
                    offset++;
                }
                Image[] wonGlyphs = TextRenderer.render("You won the Treasure");
                int wonOffset = 0;
                for (int idx = 0; idx < wonGlyphs.length; idx++) {
                    // The body lines of this screen are left-aligned at x 20, 20 pixels apart.
                    GameScreen.currentGraphics.drawImage(wonGlyphs[idx], wonOffset + 20, 130, 20);
                    wonOffset += wonGlyphs[idx].getWidth();
                    wonOffset++;
                }
                // The total shown is score plus 10 per coin plus 5 per unit of timeLeft. E.g.
                // score 100, coins 3 and timeLeft 20 give 100 + 30 + 100 = 230.
                Image[] scoreGlyphs = TextRenderer.render(new StringBuffer().append("Your score ")
                        .append(GameScreen2.score + GameScreen2.coins * 10 + GameScreen2.timeLeft * 5)
                        .append(" gold").toString());
                int scoreOffset = 0;
                for (int idx = 0; idx < scoreGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(scoreGlyphs[idx], scoreOffset + 20, 150, 20);
                    scoreOffset += scoreGlyphs[idx].getWidth();
                    scoreOffset++;
                }
                // The two extra lines appear only when the MIDlet's difficulty is 1.
                if (GameScreen.parentMIDlet.difficulty == 1) {
                    Image[] notOverGlyphs = TextRenderer.render("But, Game is not");
                    int notOverOffset = 0;
                    for (int idx = 0; idx < notOverGlyphs.length; idx++) {
                        GameScreen.currentGraphics.drawImage(notOverGlyphs[idx], notOverOffset + 20, 170, 20);
                        notOverOffset += notOverGlyphs[idx].getWidth();
                        notOverOffset++;
                    }
                    Image[] hintGlyphs = TextRenderer.render("over. Try hard mode.");
                    int hintOffset = 0;
                    for (int idx = 0; idx < hintGlyphs.length; idx++) {
                        GameScreen.currentGraphics.drawImage(hintGlyphs[idx], hintOffset + 20, 190, 20);
                        hintOffset += hintGlyphs[idx].getWidth();
                        hintOffset++;
                    }
                }
                Image[] keyGlyphs = TextRenderer.render("press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:87jj").append(e).toString());
            }
        } else if (str.equals("continue")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                // continue shows only the prompt, at mid-height y 150 rather than at the bottom.
                Image[] keyGlyphs = TextRenderer.render("Press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 150, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:87jj").append(e).toString());
            }
        } else if (str.equals("stats")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                // stats and clearstats paint the background image over the cleared screen before
                // the text. MIDP treats anchor 0 as top-left.
                GameScreen.currentGraphics.drawImage(GameScreen2.background, 0, 0, 0);
                Image[] mapGlyphs = TextRenderer.render("Map no.");
                int mapWidth = "Map no.".length() * 10;
                int mapOffset = 0;
                for (int idx = 0; idx < mapGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(mapGlyphs[idx],
                            (GameScreen.screenWidth / 2) - (mapWidth / 2) + mapOffset, 110, 20);
                    mapOffset += mapGlyphs[idx].getWidth();
                    mapOffset++;
                }
                // The life and time rows start at a fixed x of 40; only their labels are drawn
                // here.
                Image[] lifeGlyphs = TextRenderer.render("Life      *");
                int lifeOffset = 0;
                for (int idx = 0; idx < lifeGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(lifeGlyphs[idx], lifeOffset + 40, 145, 20);
                    lifeOffset += lifeGlyphs[idx].getWidth();
                    lifeOffset++;
                }
                Image[] timeGlyphs = TextRenderer.render("Time limit :");
                int timeOffset = 0;
                for (int idx = 0; idx < timeGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(timeGlyphs[idx], timeOffset + 40, 165, 20);
                    timeOffset += timeGlyphs[idx].getWidth();
                    timeOffset++;
                }
                Image[] keyGlyphs = TextRenderer.render("Press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:89jj").append(e).toString());
            }
        } else if (str.equals("clearstats")) {
            try {
                GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.drawImage(GameScreen2.background, 0, 0, 0);
                Image[] summaryGlyphs = TextRenderer.render("Summary");
                int summaryWidth = "Summary".length() * 10;
                int summaryOffset = 0;
                for (int idx = 0; idx < summaryGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(summaryGlyphs[idx],
                            (GameScreen.screenWidth / 2) - (summaryWidth / 2) + summaryOffset, 110, 20);
                    summaryOffset += summaryGlyphs[idx].getWidth();
                    summaryOffset++;
                }
                // The summary rows share x 40 and are 20 pixels apart from y 145.
                Image[] coinGlyphs = TextRenderer.render("Gold Coins :");
                int coinOffset = 0;
                for (int idx = 0; idx < coinGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(coinGlyphs[idx], coinOffset + 40, 145, 20);
                    coinOffset += coinGlyphs[idx].getWidth();
                    coinOffset++;
                }
                Image[] bonusGlyphs = TextRenderer.render("Time Bonus :");
                int bonusOffset = 0;
                for (int idx = 0; idx < bonusGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(bonusGlyphs[idx], bonusOffset + 40, 165, 20);
                    bonusOffset += bonusGlyphs[idx].getWidth();
                    bonusOffset++;
                }
                // the trailing colon is drawn separately with extra spacing
                Image[] totalGlyphs = TextRenderer.render("Total gold:");
                int totalOffset = 0;
                // The loop stops one short of the last glyph, and index 10 is drawn 4 pixels
                // further along. render must therefore return at least 11 images, or the catch
                // below ends the screen.
                for (int idx = 0; idx < totalGlyphs.length - 1; idx++) {
                    GameScreen.currentGraphics.drawImage(totalGlyphs[idx], totalOffset + 40, 185, 20);
                    totalOffset += totalGlyphs[idx].getWidth();
                    totalOffset++;
                }
                GameScreen.currentGraphics.drawImage(totalGlyphs[10], totalOffset + 40 + 4, 185, 20);
                Image[] scoreGlyphs = TextRenderer.render("Score:");
                int scoreOffset = 0;
                for (int idx = 0; idx < scoreGlyphs.length - 1; idx++) {
                    GameScreen.currentGraphics.drawImage(scoreGlyphs[idx], scoreOffset + 40, 205, 20);
                    scoreOffset += scoreGlyphs[idx].getWidth();
                    scoreOffset++;
                }
                // The sixth glyph goes at a fixed x of 151 rather than after the glyphs before it,
                // so render must return at least 6 images.
                GameScreen.currentGraphics.drawImage(scoreGlyphs[5], 151, 205, 20);
                Image[] keyGlyphs = TextRenderer.render("Press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:89jj").append(e).toString());
            }
        } else if (str.equals("instructions")) {
            try {
                // The instructions image is loaded from the resource on every call and drawn at
                // the top-left without clearing first.
                Image image = Image.createImage("/shortIns.png");
                GameScreen.currentGraphics.drawImage(image, 0, 0, 0);
                Image[] keyGlyphs = TextRenderer.render("Press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:89jj").append(e).toString());
            }
        } else if (str.equals("click_request")) {
            try {
                // click_request does not clear the screen; it draws the background at the
                // top-left. The four text lines start at x 10, 20 pixels apart from y 20.
                GameScreen.currentGraphics.drawImage(GameScreen2.background, 0, 0, 0);
                Image[] likeGlyphs = TextRenderer.render("Do you like this game?");
                int likeOffset = 0;
                for (int idx = 0; idx < likeGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(likeGlyphs[idx], likeOffset + 10, 20, 20);
                    likeOffset += likeGlyphs[idx].getWidth();
                    likeOffset++;
                }
                Image[] supportGlyphs = TextRenderer.render("Please support us by ");
                int supportOffset = 0;
                for (int idx = 0; idx < supportGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(supportGlyphs[idx], supportOffset + 10, 40, 20);
                    supportOffset += supportGlyphs[idx].getWidth();
                    supportOffset++;
                }
                Image[] adGlyphs = TextRenderer.render("following next ad from");
                int adOffset = 0;
                for (int idx = 0; idx < adGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(adGlyphs[idx], adOffset + 10, 60, 20);
                    adOffset += adGlyphs[idx].getWidth();
                    adOffset++;
                }
                Image[] sponsorGlyphs = TextRenderer.render("our sponsor. Thank you!");
                int sponsorOffset = 0;
                for (int idx = 0; idx < sponsorGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(sponsorGlyphs[idx], sponsorOffset + 10, 80, 20);
                    sponsorOffset += sponsorGlyphs[idx].getWidth();
                    sponsorOffset++;
                }
                // The same bottom prompt as the other screens, centred by the 13-character
                // estimate at x 55.
                Image[] keyGlyphs = TextRenderer.render("Press any key");
                int keyWidth = "press any key".length() * 10;
                int keyOffset = 0;
                for (int idx = 0; idx < keyGlyphs.length; idx++) {
                    GameScreen.currentGraphics.drawImage(keyGlyphs[idx], (120 - keyWidth / 2) + keyOffset, 305, 20);
                    keyOffset += keyGlyphs[idx].getWidth();
                    keyOffset++;
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("error:screen:89jj").append(e).toString());
            }
        }
    }
}
