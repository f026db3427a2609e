/*
 * Shows a full-screen prompt asking whether to enable sounds. paint draws a centred music icon,
 * the question below it and yes/no labels in the bottom corners. keyPressed passes the answer to
 * the MIDlet's Go method as true or false.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SoundPromptScreen extends Canvas {
    private GameMIDlet midlet;
    Image musicImage;

    SoundPromptScreen(final GameMIDlet midlet) {
        this.midlet = midlet;
        try {
            Font.getDefaultFont();
            // Loads the icon from music.png relative to this class. A failure is swallowed and
            // leaves musicImage null.
            this.musicImage = Image.createImage(this.getClass().getResourceAsStream("music.png"));
        }
        catch (Exception ex) {}
        this.setFullScreenMode(true);
    }

    public final void paint(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Centres the icon horizontally and places it 30 pixels above the vertical centre, so the
        // question drawn at the centre sits below it.
        graphics.drawImage(this.musicImage, this.getWidth() / 2 - this.musicImage.getWidth() / 2, this.getHeight() / 2 - this.musicImage.getHeight() / 2 - 30, 0);
        final Image[] images = TextRenderer.toImages("Enable Sounds?");
        final String s = "Enable Sounds?";
        // Centring assumes 10 pixels per character: 14 characters give 140, so the text starts at
        // width/2 - 70.
        final int n = 0 + s.length() * 10;
        int width = 0;
        for (int i = 0; i < images.length; ++i) {
            graphics.drawImage(images[i], this.getWidth() / 2 - n / 2 + width, this.getHeight() / 2, 20);
            width += images[i].getWidth() + 1;
        }
        final Image[] images2 = TextRenderer.toImages("yes");
        int width2 = 0;
        for (int j = 0; j < images2.length; ++j) {
            // "yes" starts 2 pixels from the left edge, 12 pixels above the bottom.
            graphics.drawImage(images2[j], width2 + 2, this.getHeight() - 12, 20);
            width2 += images2[j].getWidth() + 1;
        }
        final Image[] images3 = TextRenderer.toImages("no");
        final String s3 = "no";
        final int n3 = 0 + s3.length() * 10;
        int width3 = 0;
        for (int k = 0; k < images3.length; ++k) {
            // "no" is right-aligned by the same 10-pixel estimate, starting at width - 22.
            graphics.drawImage(images3[k], this.getWidth() - n3 - 2 + width3, this.getHeight() - 12, 20);
            width3 += images3[k].getWidth() + 1;
        }
    }

    protected final void keyPressed(final int n) {
        this.getKeyName(n);
        // Key 5 or raw codes -5, -6 and -10 answer yes; raw code -7 or key 1 answers no. Any other
        // key is ignored.
        if (n == Canvas.KEY_NUM5 || n == -5 || n == -6 || n == -10) {
            this.midlet.Go(true);
        }
        else if (n == -7 || n == Canvas.KEY_NUM1) {
            this.midlet.Go(false);
        }
    }
}
