import javax.microedition.lcdui.Graphics;

import java.util.Vector;

/**
 * The pages of a menu, numbered in the order they are pushed. The open page slides in and takes
 * up, down, fire and the soft keys.
 */
public final class MenuStack {
    private final Vector pages = new Vector();
    public int current;
    private int slide;

    public final void push(GameState page) {
        pages.addElement(page);
    }

    private GameState page(int index) {
        return (GameState) pages.elementAt(index);
    }

    /**
     * Lays out every page.
     */
    public final void init() {
        for (int i = 0; i < pages.size(); i++) {
            layout(page(i));
        }
    }

    private static void layout(GameState page) {
        for (int i = 0; i < page.components.size(); i++) {
            ((Container) page.components.elementAt(i)).layout(page);
        }
    }

    /**
     * Shows the page from its start, sliding in.
     */
    public final void open(int index) {
        layout(page(index));
        select(index);
        slide = Config.orientation == 0 ? Config.screenWidth : Config.screenHeight;
    }

    /**
     * Shows the page as it was left.
     */
    public final void select(int index) {
        current = index;
    }

    public final void moveUp() {
        Container part = page(current).currentComponent;
        if (part != null) {
            part.scrollUp();
        }
    }

    public final void moveDown() {
        Container part = page(current).currentComponent;
        if (part != null) {
            part.scrollDown();
        }
    }

    public final void activate() {
        Container part = page(current).currentComponent;
        if (part != null) {
            part.toggle();
        }
    }

    /**
     * The soft key of that slot on the open page; a page without its own right (play) key fires.
     */
    public final void press(short slot) {
        GameState page = page(current);
        for (int i = 0; i < page.components.size(); i++) {
            Object part = page.components.elementAt(i);
            if (part instanceof Button && ((Button) part).slot == slot) {
                Action2 action = ((Button) part).action;
                if (action == null) {
                    activate();
                } else if (action.isEnabled()) {
                    action.run();
                }
                return;
            }
        }
        if (slot == 2) {
            activate();
        }
    }

    /**
     * Paints the open page and moves its slide on.
     */
    public final void update() {
        Graphics g = Config.graphics;
        int dx = Config.orientation == 0 ? slide : 0;
        int dy = Config.orientation == 1 ? slide : Config.orientation == 2 ? -slide : 0;
        g.translate(dx, dy);
        GameState page = page(current);
        for (int i = 0; i < page.components.size(); i++) {
            ((Container) page.components.elementAt(i)).paint();
        }
        g.translate(-dx, -dy);
        slide >>= 1;
    }

    /**
     * Ends the slide at once.
     */
    public final void clear() {
        slide = 0;
    }
}
