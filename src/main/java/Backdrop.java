import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A flat coloured rectangle drawn by the 3D renderer over the screen, opaque or with an alpha
 * (0..255).
 */
public final class Backdrop {
    /** one quad, colour per face, blended when the alpha is below 255 */
    private static final int QUAD = 0x04000000;

    private final FigureLayout layout = new FigureLayout();
    private final int[] vertices;
    private final int[] colors;
    private final int command;

    public Backdrop(int color, int x, int y, int w, int h, int sw, int sh) {
        this(color, x, y, w, h, sw, sh, 255);
    }

    public Backdrop(int color, int x, int y, int w, int h, int sw, int sh, int alpha) {
        AffineTrans screen = new AffineTrans();
        screen.setIdentity();
        layout.setAffineTrans(screen);
        layout.setCenter(sw >> 1, sh >> 1);
        // corners relative to the screen centre, one unit in front of the view
        int left = x - (sw >> 1), top = y - (sh >> 1);
        vertices = new int[] { left, top, 1, left + w, top, 1, left + w, top + h, 1, left, top + h, 1 };
        colors = new int[] { (alpha << 24) | color };
        command = alpha < 255 ? QUAD | 0x60 : QUAD;
    }

    public final void draw(Graphics3D g3d, Effect3D effect) {
        g3d.renderPrimitives(null, 0, 0, layout, effect, command, 1, vertices, null, null, colors);
    }
}
