/**
 * A part of a menu page (GameState). The base has nothing to lay out, paint, scroll or toggle;
 * the parts override what they have.
 */
public class Container {
    public void layout(GameState parent) {
    }

    public void paint() {
    }

    public boolean isSelectable() {
        return false;
    }

    public void scrollUp() {
    }

    public void scrollDown() {
    }

    public void toggle() {
    }
}
