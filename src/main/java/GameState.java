import java.util.Vector;

/**
 * A menu page: its parts in the order they are painted, and the part that up, down and fire go
 * to.
 */
public final class GameState {
    public final Vector components = new Vector();
    public Container currentComponent;

    public final void add(Container part) {
        components.addElement(part);
    }
}
