import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * The transition between two views: start() closes a shutter over the screen, isDone() once it
 * is shut; reset() opens it again, isIdle() once it is open.
 */
public final class Cursor {
    private static final long TIME = 300L;

    private final int width;
    private final int height;
    private boolean closing;
    private long since;

    public Cursor(int width, int height) {
        this.width = width;
        this.height = height;
        since = -TIME;
    }

    public final void start() {
        closing = true;
        since = System.currentTimeMillis();
    }

    public final void reset() {
        closing = false;
        since = System.currentTimeMillis();
    }

    public final boolean isDone() {
        return closing && System.currentTimeMillis() - since >= TIME;
    }

    public final boolean isIdle() {
        return !closing && System.currentTimeMillis() - since >= TIME;
    }

    /**
     * The shutter covers the share of the screen the transition has reached.
     */
    public final void draw(Graphics3D g3d, Effect3D effect) {
        long t = Math.min(TIME, System.currentTimeMillis() - since);
        int shut = (int) ((closing ? t : TIME - t) * height / TIME);
        if (shut > 0) {
            new Backdrop(0x000000, 0, 0, width, shut, width, height).draw(g3d, effect);
        }
    }
}
