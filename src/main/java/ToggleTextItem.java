/*
 * Shows one of two text-table strings and switches between them on each toggle. enter loads the
 * current string in upper case and measures it, and toggle reloads the label after flipping state.
 * paint draws the label in a style chosen from the disabled and enabled flags and in a direction
 * taken from Config.orientation.
 */
import javax.microedition.lcdui.Graphics;

public final class ToggleTextItem extends MenuItem {
    private TextTable textTable;
    private int stateA;
    private int stateB;
    /**
     * Always equals stateA or stateB; if the two indices are equal, toggle leaves the label
     * unchanged.
     */
    private int currentState;
    private String label;
    private int x;
    private int y;
    private int textWidth;
    private int textHeight;

    public ToggleTextItem(TextTable textTable, int textIndexA, int textIndexB, Graphics g, Action2 action) {
        super(action);
        this.textTable = textTable;
        stateA = textIndexA;
        currentState = textIndexA;
        stateB = textIndexB;
    }

    /**
     * State 1 when disabled, 0 when the action is enabled, otherwise 2. An orientation outside 0..2
     * draws no label but still calls super.paint.
     */
    public final void paint() {
        if (super.disabled) {
            TextRenderer.setStyle(1);
        } else if (super.action.isEnabled()) {
            TextRenderer.setStyle(0);
        } else {
            TextRenderer.setStyle(2);
        }

        switch (Config.orientation) {
            case 0:
                TextRenderer.draw(label, x, y);
                break;
            case 1:
                TextRenderer.drawRight(label, x, y);
                break;
            case 2:
                TextRenderer.drawUp(label, x, y);
                break;
        }
        super.paint();
    }

    public final void toggle() {
        super.toggle();

        if (currentState == stateA) {
            currentState = stateB;
        } else {
            currentState = stateA;
        }

        // Only the label is refreshed here; textWidth and textHeight keep the values measured in
        // the last enter call.
        label = textTable.getText(currentState);
        label = label.toUpperCase();
    }

    public final boolean isSelectable() {
        return true;
    }

    public final int getTextHeight() {
        return textHeight;
    }

    public final int getTextWidth() {
        return textWidth;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void enter(GameState state) {
        label = textTable.getText(currentState);
        label = label.toUpperCase();
        // Measured after upper-casing, because the width depends on the exact string that is
        // drawn.
        textWidth = TextRenderer.stringWidth(label);
        textHeight = TextRenderer.lineHeight();
        super.enter(state);
    }
}
