/*
 * Shows a full-screen advertisement page and hands control back to the owning midlet. The
 * constructor and sizeChanged set the midlet's shared landscape flag when the width is exactly
 * 320, and paint then draws a prompt to turn the device instead of the ad. Key and touch input
 * either return to the game through setMain_canvas or first pass GameMIDlet.adLink to
 * platformRequest. The leaving flag lets only the first such action run.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdCanvas extends Canvas {

    private GameMIDlet midlet;
    private Font font;
    /**
     * Never cleared here, so once it is set keyPressed ignores all later input on this instance.
     */
    private boolean leaving = false; // true once this screen has started returning to the game

    /**
     * Constructor.
     *
     * @param midlet the midlet that owns this canvas
     * @param gameScreen game screen, not used here
     * @param canvas2 second game screen, not used here
     */
    AdCanvas(

    GameMIDlet midlet,
            GameScreen gameScreen,
     GameScreen2 canvas2) {

        this.midlet = midlet;

        // Only a width of exactly 320 counts as landscape; any other width clears the shared flag.
        if(this.getWidth() == 320) {
            midlet.landscape = true;
        }
        else {
            midlet.landscape = false;
        }

            try {
                Image.createImage(getClass().getResourceAsStream("/infoText1.png"));
            } catch (Exception e) {
                System.out.println("gover error:093n" + e);
            }

        font = Font.getDefaultFont();
        setFullScreenMode(true);
    }

    // paint callback
    public final void paint( Graphics g ) {

        // On the first call this sets leaving and switches screens; later calls return at once
        // inside keyPressed.
        if (GameMIDlet.adLink.equals("noAd")) {// no ad available
            keyPressed(Canvas.KEY_NUM5); // act as if the skip key was pressed
        }

        if(midlet.landscape) {

            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            String s1 = "Please switch";
            Image[] glyphs1 = TextRenderer.renderText(s1);
            // Centering assumes 10 pixels per character and then shifts 20 left: on a 320-wide
            // screen "Please switch" gives 160 - 65 - 20 = 75 for the first glyph. Each next glyph
            // starts one pixel past the previous one's real width; 0x14 is Graphics.TOP | LEFT.
            int img1Len = (s1.length() * 10);
            int offset1 = 0;
            for (int b = 0; b < glyphs1.length; b++) {
                g.drawImage(glyphs1[b], (getWidth() / 2) - (img1Len / 2) - (20) + (offset1), (getHeight() / 2) - 30, 0x14);
                offset1 += glyphs1[b].getWidth();
                offset1++;
            }
            String s2 = "to";
            Image[] glyphs2 = TextRenderer.renderText(s2);
            int img2Len = (s2.length() * 10);
            int offset2 = 0;
            for (int b = 0; b < glyphs2.length; b++) {
                g.drawImage(glyphs2[b], (getWidth() / 2) - (img2Len / 2) - (20) + (offset2), (getHeight() / 2) - 5, 0x14);
                offset2 += glyphs2[b].getWidth();
                offset2++;
            }
            String s3 = "portrait view";
            Image[] glyphs3 = TextRenderer.renderText("portrait view.");
            int img3Len = (s3.length() * 10);
            int offset3 = 0;
            for (int b = 0; b < glyphs3.length; b++) {
                g.drawImage(glyphs3[b], (getWidth() / 2) - (img3Len / 2) - (20) + (offset3), (getHeight() / 2) + 20, 0x14);
                offset3 += glyphs3[b].getWidth();
                offset3++;
            }
            
            return;
        }

        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        
        g.setColor( 0xffffff );
        g.drawString( "Advertisement", getWidth() / 2 - font.stringWidth( "Advertisement" ) / 2, 2, 0 );

        if ( GameMIDlet.adImage != null ) {
            g.drawImage( GameMIDlet.adImage,
                    getWidth() / 2 - GameMIDlet.adImage.getWidth() / 2,
                    getHeight() / 2 - GameMIDlet.adImage.getHeight() / 2, 0 );
        }

        // Drawn only after input has started leaving; keyPressed forces this frame out before
        // switching screens.
        if ( leaving ) {
            String p1 = "Please wait...";
            Image[] img1 = TextRenderer.renderText(p1);
            int rxx = 0;
            for (int b = 0; b < img1.length; b++) {
                g.drawImage(img1[b], rxx + 5, getHeight() - 30, 0);
                rxx += img1[b].getWidth();
                rxx++;
            }
        }

        g.setColor( 0xffffff );
        g.drawString( "Skip", 3, getHeight() - font.getHeight() - 3, 0 );
        g.drawString( "Go",  getWidth() - font.stringWidth( "Go" ) - 2,
                getHeight() - font.getHeight() - 3, 0 );
    }

    // skip keys return to the game; Go keys open the ad link first
    protected final void keyPressed( int keyCode ) {
        if ( leaving ) {
            return; // already returning to the game
        }

        switch ( keyCode ) {
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
            case -10:
                // The flag is set before repaint so the forced paint shows "Please wait...";
                // serviceRepaints returns only after that paint has run.
                leaving = true;

		// 5 key, fire and left softkey: skip
                repaint();
                serviceRepaints();
                midlet.setMain_canvas();
                break;

            case -7:
            case Canvas.KEY_NUM1:
        // go softkey, 1 key
                leaving = true;
                repaint();
                serviceRepaints();

                try {
                    // In MIDP a true result means the midlet must exit before the request is
                    // served, so the app quits; exceptions are dropped and setMain_canvas still
                    // runs.
                    if (midlet.platformRequest(GameMIDlet.adLink)) {
                        midlet.quitMyApp();
                    }
                } catch (Exception e) {
                }

                midlet.setMain_canvas();

                break;
        }
    }

    public final void pointerPressed(final int x, final int y) {

        // Bounds are inclusive: a 100-pixel-wide ad on a 240-wide screen is hit for x from 70 to
        // 170.
        if (GameMIDlet.adImage != null && !GameMIDlet.adLink.equals("noAd")) {
            if (
                x >= getWidth() / 2 - GameMIDlet.adImage.getWidth() / 2 &&
                x <= getWidth() / 2 - GameMIDlet.adImage.getWidth() / 2 + GameMIDlet.adImage.getWidth()
                &&
                y >= getHeight() / 2 - GameMIDlet.adImage.getHeight() / 2 &&
                y <= getHeight() / 2 - GameMIDlet.adImage.getHeight() / 2 + GameMIDlet.adImage.getHeight()
            ) {
                try {
                    if (midlet.platformRequest(GameMIDlet.adLink)) {
                        midlet.quitMyApp();
                    }
                } catch (Exception e) {
                }
                // Set after the request, so the corner checks below still run, but keyPressed then
                // returns at once.
                this.leaving = true;
                midlet.setMain_canvas();
            }
        }

        // On a 240x320 screen, x <= 48 with y >= 256 acts as skip, and x >= 192 with y >= 256 acts
        // as Go through -7.
        if (x <= (2 * getWidth()) / 10 && y >= (8 * getHeight()) / 10) {

            this.keyPressed(Canvas.KEY_NUM5);

        } else if (x >= (8 * getWidth()) / 10 && y >= (8 * getHeight()) / 10) {

            this.keyPressed(-7);

        }
    }

    /**
     * @see javax.microedition.lcdui.Displayable#sizeChanged(int, int)
     */
    protected final void sizeChanged(int w, int h) {

        // Applies the same 320-pixel landscape rule on every resize, calling the canvas's
        // hideNotify or showNotify directly.
        if(w == 320) {
            midlet.landscape = true;
            hideNotify();
        }
        else {
            midlet.landscape = false;
            showNotify();
        }

        repaint();
    }
}
