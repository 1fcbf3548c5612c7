import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The car model: a body and four wheels, placed by one matrix. Its clock runs only while the
 * engine is active; the wheels turn with the distance the clock and the rate give.
 */
public final class World {
    /** wheel circumference in level units */
    private static final int WHEEL_ROUND = 190;

    private AffineTrans placement = new AffineTrans();
    private FigureNode body;
    private FigureNode[] wheels = new FigureNode[4];
    private int x, y, z;
    private long time;
    /** level units a millisecond */
    private float rate;

    public World(int car) {
        placement.setIdentity();
        body = new FigureNode(new Figure("car" + car + "_body"), 0, 0, 0, 0);
        body.transform = placement;
        SceneNode last = body;
        for (int i = 0; i < 4; i++) {
            // front pair first, left then right
            wheels[i] = new FigureNode(new Figure("car" + car + "_wheel"), (i & 1) == 0 ? -40 : 40, 0, i < 2 ? 60 : -60, i + 1);
            wheels[i].transform = placement;
            last.callback = wheels[i];
            last = wheels[i];
        }
    }

    public void setPlacement(int x, int y, int z, int yaw, int pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        AffineTrans turn = new AffineTrans();
        placement.setRotationY(yaw);
        turn.setRotationX(pitch);
        placement.mul(turn);
        placement.m03 = x;
        placement.m13 = y;
        placement.m23 = z;
    }

    public void update(long dt, int keys) {
        if (Engine.active) {
            time += dt;
        }
        int spin = (int) (time * rate / WHEEL_ROUND % 1.0f * 4096);
        for (int i = 0; i < 4; i++) {
            wheels[i].setRotation(spin, 0, 0);
        }
        body.update(dt);
    }

    /** a new vector every call */
    public Vector3D getPosition() {
        return new Vector3D(x, y, z);
    }

    public void render(Course course, Graphics3D g3d, Effect3D effect) {
        body.render(course, g3d, effect);
    }

    public void resetTime(long time) {
        this.time = time;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
