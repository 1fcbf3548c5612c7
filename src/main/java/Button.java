import javax.microedition.lcdui.Image;

/**
 * A soft key of a page. A null action means fire: the page's selected entry.
 */
public final class Button extends Container {
    public final short slot;
    public final Action2 action;
    private final Image icon;

    public Button(String iconPath, short slot, Action2 action) {
        this.slot = slot;
        this.action = action;
        icon = ImageLoader.loadEncryptedImage(iconPath);
    }

    public final void paint() {
        ButtonPainter.draw(icon, slot);
    }
}
