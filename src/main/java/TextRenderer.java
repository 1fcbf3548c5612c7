import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text on Config.graphics, upright or turned for the rotated layouts. Style 0 is plain, 1
 * small and grey, 2 bold.
 */
public final class TextRenderer {
    private static Font font;
    private static int color;

    public static void setStyle(int style) {
        font = style == 1 ? Config.smallFont : style == 2 ? Config.highlightFont : Config.font;
        color = style == 1 ? 0x666666 : 0x000000;
    }

    public static int stringWidth(String s) {
        return current().stringWidth(s);
    }

    public static int lineHeight() {
        return current().getHeight();
    }

    public static void draw(String s, int x, int y) {
        Config.graphics.setFont(current());
        Config.graphics.setColor(color);
        Config.graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Turned 90 degrees: the text starts at x/y and runs down.
     */
    public static void drawRight(String s, int x, int y) {
        Image text = turnable(s);
        Config.graphics.drawRegion(text, 0, 0, text.getWidth(), text.getHeight(), Sprite.TRANS_ROT90, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Turned 270 degrees: the text starts at x/y and runs up.
     */
    public static void drawUp(String s, int x, int y) {
        Image text = turnable(s);
        Config.graphics.drawRegion(text, 0, 0, text.getWidth(), text.getHeight(), Sprite.TRANS_ROT270, x, y, Graphics.BOTTOM | Graphics.LEFT);
    }

    private static Font current() {
        if (font == null) {
            setStyle(0);
        }
        return font;
    }

    /**
     * The text on a transparent image, since a font cannot be turned.
     */
    private static Image turnable(String s) {
        int w = Math.max(1, stringWidth(s)), h = lineHeight();
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        int background = color ^ 0xffffff;
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (rgb[i] & 0xffffff) == background ? 0 : rgb[i] | 0xff000000;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
