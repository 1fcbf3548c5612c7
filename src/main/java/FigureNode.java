/*
 * Places one figure in the scene from a fixed position and three rotation angles. update rebuilds
 * its local matrix, and render draws the figure with that matrix. update must run before render,
 * because render reads the local transform that update writes. Each step then passes on to the
 * callback. The public transform field is multiplied in outermost, so a change to it acts on the
 * figure after positioning and rotation.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class FigureNode extends SceneNode {
    private Figure figure;
    private AffineTrans combinedTrans;
    private AffineTrans translateTrans;
    private AffineTrans rotateTrans;
    /**
     * Fixed at construction; update copies it into translateTrans on every call.
     */
    private Vector3D position;
    public AffineTrans transform;

    public FigureNode(Figure figure, int x, int y, int z, int id) {
        this.figure = figure;
        position = new Vector3D(x, y, z);
        transform = new AffineTrans();
        translateTrans = new AffineTrans();
        rotateTrans = new AffineTrans();

        if (combinedTrans == null) {
            combinedTrans = new AffineTrans();
        }
        combinedTrans.setIdentity();
    }

    public final void render(Course course, Graphics3D g3d, Effect3D effect) {
        // combinedTrans = cameraTrans * localTransform, so the figure's own transform applies
        // first and the camera's last. course.camera is shared, and this overwrites its transform
        // on every render.
        combinedTrans.mul(course.cameraTrans, localTransform);
        course.camera.setAffineTrans(combinedTrans);
        g3d.renderFigure(figure, 0, 0, course.camera, effect);
        callback.render(course, g3d, effect);
    }

    /**
     * roll goes into rotationZ, which update() applies after rotationY and rotationX.
     */
    public final void setRotation(int pitch, int yaw, int roll) {
        rotationX = pitch;
        rotationY = yaw;
        rotationZ = roll;
    }

    /**
     * Replaces yaw outright, while addRotationX below accumulates onto pitch, so repeated calls to
     * it keep turning the figure.
     */
    public final void setRotationY(int angle) {
        rotationY = angle;
    }

    public final void addRotationX(int add) {
        rotationX += add;
    }

    public final void update(long dt) {
        // The rotation part is the same fixed diagonal on every call, so only the last column,
        // taken from position, varies.
        translateTrans.set(4096, 0, 0, position.x,
                           0, 4096, 0, position.y,
                           0, 0, 4096, position.z);

        // Built as transform * translate * rotY * rotX * rotZ: a point is rotated about Z, then
        // about X, then about Y, then moved to position, then by transform. Reordering changes the
        // result.
        localTransform.set(transform);
        localTransform.mul(translateTrans);

        rotateTrans.setRotationY(rotationY);
        localTransform.mul(rotateTrans);

        rotateTrans.setRotationX(rotationX);
        localTransform.mul(rotateTrans);

        rotateTrans.setRotationZ(rotationZ);
        localTransform.mul(rotateTrans);

        callback.update(dt);
    }
}
