import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Ring of count sprites that play frames: frame k shows the texture cell k steps right of the
 * first (u0, v0, u1, v1). A sprite lives lifeMs and shows each frame for frameMs.
 */
public final class AnimatedSprite implements Car {
    /** point sprites with their parameters per vertex, colour key */
    private static final int SPRITES = 0x05002010;
    private static final int SIZE = 60;
    private static final int[] NONE = new int[]{0};

    private int count, frameMs, lifeMs;
    private Texture texture;
    private int u0, v0, u1, v1;
    private Vector3D origin;
    private SceneNode source;
    private int[] positions;
    private int[] ages;
    private int next;
    private int[] vertices;
    private int[] params;
    private AffineTrans trans = new AffineTrans();
    private Vector3D point = new Vector3D();

    public AnimatedSprite(int count, int frameMs, int lifeMs, Texture texture, int u0, int v0, int u1, int v1, Vector3D origin, SceneNode source) {
        this.count = count;
        this.frameMs = frameMs;
        this.lifeMs = lifeMs;
        this.texture = texture;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.origin = origin;
        this.source = source;
        positions = new int[3 * count];
        ages = new int[count];
        for (int i = 0; i < count; i++) ages[i] = lifeMs;
        vertices = new int[3 * count];
        params = new int[8 * count];
    }

    /** Spawns a sprite at the origin as the source places it, over the oldest slot. */
    public void move(int dx, int dz) {
        point = VectorMath.transformPoint(source.computeTransform(trans), origin, point);
        positions[3 * next] = point.x;
        positions[3 * next + 1] = point.y;
        positions[3 * next + 2] = point.z;
        ages[next] = 0;
        next = (next + 1) % count;
    }

    /** One 50 ms frame. */
    public void update() {
        for (int i = 0; i < count; i++) {
            if (ages[i] < lifeMs) ages[i] += 50;
        }
    }

    public void render(Course course, Graphics3D g3d, Effect3D effect) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (ages[i] >= lifeMs) continue;
            System.arraycopy(positions, 3 * i, vertices, 3 * n, 3);
            int shift = ages[i] / frameMs * (u1 - u0 + 1);
            int p = 8 * n++;
            params[p] = params[p + 1] = SIZE;
            params[p + 2] = 0;
            params[p + 3] = u0 + shift;
            params[p + 4] = v0;
            params[p + 5] = u1 + shift;
            params[p + 6] = v1;
            params[p + 7] = 0;
        }
        if (n == 0) return;
        course.camera.setAffineTrans(course.cameraTrans);
        g3d.renderPrimitives(texture, 0, 0, course.camera, effect, SPRITES, n, vertices, NONE, params, NONE);
    }
}
