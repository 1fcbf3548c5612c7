import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Node of a scene chain. Each node renders and updates itself, then hands on to its callback; the
 * chain ends in END, which hands on to nothing.
 */
public class SceneNode {
    public static final SceneNode END = new SceneNode();

    public AffineTrans localTransform = new AffineTrans();
    public int rotationX;
    public int rotationY;
    public int rotationZ;
    public SceneNode callback = END;

    public SceneNode() {
        localTransform.setIdentity();
    }

    public void render(Course course, Graphics3D g3d, Effect3D effect) {
        if (callback != null) {
            callback.render(course, g3d, effect);
        }
    }

    public void update(long dt) {
        if (callback != null) {
            callback.update(dt);
        }
    }

    /**
     * The node's world matrix, written into out.
     */
    public AffineTrans computeTransform(AffineTrans out) {
        out.set(localTransform);
        return out;
    }
}
