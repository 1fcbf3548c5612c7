import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of menu entries, top pixels below the title (or at the foot of the page's text panel),
 * showing rows entries at a time. Up and down move to the previous or next selectable entry, fire
 * toggles the selected one.
 */
public final class ListPanel extends Container {
    private final Vector items = new Vector();
    private int top;
    private final int rows;
    private final int width;
    private final int height;
    private final Graphics graphics;
    private int selected;
    private int first;
    private int rowHeight;

    public ListPanel(int top, int rows, int width, int height, Graphics g) {
        this.top = top;
        this.rows = rows;
        this.width = width;
        this.height = height;
        graphics = g;
    }

    public final void add(MenuItem item) {
        items.addElement(item);
    }

    private MenuItem item(int i) {
        return (MenuItem) items.elementAt(i);
    }

    public final void layout(GameState parent) {
        TextRenderer.setStyle(0);
        rowHeight = TextRenderer.lineHeight() + 4;
        if (parent != null && parent.currentComponent instanceof TextPanel) {
            // under the page's text panel, laid out just before: the rows stand at its foot
            TextPanel text = (TextPanel) parent.currentComponent;
            top = (Config.orientation == 0 ? text.getPanelY() + text.getPanelHeight()
                    : Config.orientation == 1 ? width - text.getPanelX() : text.getPanelX() + text.getPanelWidth())
                    - Math.min(rows, items.size()) * rowHeight;
        }
        for (int i = 0; i < items.size(); i++) {
            item(i).enter(parent);
        }
        selected = 0;
        while (selected < items.size() - 1 && !item(selected).isSelectable()) {
            selected++;
        }
        first = Math.max(0, selected - rows + 1);
        if (parent != null) {
            parent.currentComponent = this;
        }
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void scrollUp() {
        move(-1);
    }

    public final void scrollDown() {
        move(1);
    }

    private void move(int step) {
        for (int i = selected + step; i >= 0 && i < items.size(); i += step) {
            if (item(i).isSelectable()) {
                selected = i;
                break;
            }
        }
        if (selected < first) {
            first = selected;
        } else if (selected >= first + rows) {
            first = selected - rows + 1;
        }
    }

    public final void toggle() {
        if (item(selected).isSelectable()) {
            item(selected).toggle();
        }
    }

    /**
     * Each row is painted with the graphics origin moved to its place, so an entry draws at its
     * own 0/0; the selected row gets a bar behind it.
     */
    public final void paint() {
        for (int i = first; i < first + rows && i < items.size(); i++) {
            if (!item(i).visible) {
                continue;
            }
            int along = (i - first) * rowHeight;
            int x = 20, y = top + along;
            if (Config.orientation == 1) {
                x = width - top - along - rowHeight;
                y = 20;
            } else if (Config.orientation == 2) {
                x = top + along;
                y = height - 20;
            }
            if (i == selected) {
                graphics.setColor(0xcccccc);
                if (Config.orientation == 0) {
                    graphics.fillRect(10, y - 2, width - 20, rowHeight);
                } else {
                    graphics.fillRect(x - 2, 10, rowHeight, height - 20);
                }
            }
            graphics.translate(x, y);
            item(i).paint();
            graphics.translate(-x, -y);
        }
    }
}
