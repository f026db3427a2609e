/*
 * Turns each character of a string into its own image, as wide as the default font draws that
 * character and one font line high. Each character is drawn white on black and then converted to
 * white with per-pixel alpha. The three other methods return the result of toImages unchanged.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// turns a string into one glyph image per character, drawn with the device's default font
final class TextRenderer {

    static Image[] toImages(String text) {
        Font font = Font.getDefaultFont();
        int height = font.getHeight();
        Image[] glyphs = new Image[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character of zero width still gets a one-pixel-wide image, since the image needs a
            // positive size.
            int width = Math.max(1, font.charWidth(c));
            Image image = Image.createImage(width, height);
            Graphics g = image.getGraphics();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.setFont(font);
            g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
            // white on a transparent background: the drawn brightness becomes the alpha
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            for (int p = 0; p < pixels.length; p++) {
                // Keeps the blue byte as alpha: a white glyph pixel 0xffffffff stays opaque white,
                // and a black background pixel 0xff000000 becomes 0x00ffffff, fully transparent.
                pixels[p] = ((pixels[p] & 0xff) << 24) | 0xffffff;
            }
            glyphs[i] = Image.createRGBImage(pixels, width, height, true);
        }
        return glyphs;
    }

    static Image[] render(String text) {
        return toImages(text);
    }

    static Image[] renderText(String text) {
        return toImages(text);
    }

    static Image[] textToImages(String text) {
        return toImages(text);
    }
}
