import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Textured quads held in front of a camera. hudData lists them corner by corner as x, y, z (in the
 * camera's space, forward is +z) and u, v: 20 numbers a quad.
 */
public final class Hud {
    /** quads, texture coordinates, colour key */
    private static final int QUADS = 0x04003010;
    private static final int[] NONE = new int[]{0};

    private Texture texture;
    private Camera3D camera;
    private int count;
    private int[] vertices;
    private int[] uvs;
    private AffineTrans world = new AffineTrans();
    private AffineTrans view = new AffineTrans();

    public Hud(Texture texture, Camera3D camera, int[] hudData) {
        this.texture = texture;
        this.camera = camera;
        count = hudData.length / 20;
        vertices = new int[12 * count];
        uvs = new int[8 * count];
        for (int i = 0; i < 4 * count; i++) {
            vertices[3 * i] = hudData[5 * i];
            vertices[3 * i + 1] = hudData[5 * i + 1];
            vertices[3 * i + 2] = hudData[5 * i + 2];
            uvs[2 * i] = hudData[5 * i + 3];
            uvs[2 * i + 1] = hudData[5 * i + 4];
        }
    }

    public void render(Course course, Graphics3D g3d, Effect3D effect) {
        view.mul(course.cameraTrans, camera.computeTransform(world));
        course.camera.setAffineTrans(view);
        g3d.renderPrimitives(texture, 0, 0, course.camera, effect, QUADS, count, vertices, NONE, uvs, NONE);
    }
}
