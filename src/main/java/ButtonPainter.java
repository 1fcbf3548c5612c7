import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Soft-key icons on the 24-pixel strip: slot 0 left (back), 1 middle, 2 right (play). The strip is
 * at the bottom upright, on the left turned 90 and on the right turned 270.
 */
public final class ButtonPainter {
    public static void draw(Image icon, short slot) {
        // what is written on the strip after the icons (the online ticker) is black
        Config.graphics.setColor(0x000000);
        int w = icon.getWidth(), h = icon.getHeight();
        int along = Config.orientation == 0 ? Config.screenWidth : Config.screenHeight;
        // place along the strip in the upright view, from its left end
        int at = slot == 0 ? 2 : slot == 1 ? (along >> 1) - (w >> 1) : along - w - 2;
        switch (Config.orientation) {
        case 0:
            Config.graphics.drawImage(icon, at, Config.screenHeight - 12 - (h >> 1), 0);
            break;
        case 1:
            Config.graphics.drawRegion(icon, 0, 0, w, h, Sprite.TRANS_ROT90, 12 - (h >> 1), at, 0);
            break;
        case 2:
            Config.graphics.drawRegion(icon, 0, 0, w, h, Sprite.TRANS_ROT270, Config.screenWidth - 12 - (h >> 1), along - at - w, 0);
            break;
        }
    }
}
