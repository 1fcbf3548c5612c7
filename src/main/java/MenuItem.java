/**
 * An entry of a ListPanel. toggle() runs its action while it is enabled.
 */
public class MenuItem extends Container {
    public boolean disabled;
    public Action2 action;
    public boolean selectable = true;
    public boolean visible = true;

    public MenuItem(Action2 action) {
        this.action = action;
    }

    /**
     * Called by the list when its page is laid out; an entry that measures itself does it here.
     */
    public void enter(GameState state) {
    }

    public void toggle() {
        if (!disabled && action.isEnabled()) {
            action.run();
        }
    }

    public boolean isSelectable() {
        return selectable && visible && !disabled;
    }

    /**
     * The label at the list's position, styled by state and turned with the layout.
     */
    protected final void paintLabel(String label) {
        TextRenderer.setStyle(disabled ? 1 : action.isEnabled() ? 0 : 2);
        switch (Config.orientation) {
        case 0:
            TextRenderer.draw(label, 0, 0);
            break;
        case 1:
            TextRenderer.drawRight(label, 0, 0);
            break;
        case 2:
            TextRenderer.drawUp(label, 0, 0);
            break;
        }
    }
}
