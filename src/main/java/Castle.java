import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A trackside camera: it stands at its position and turns to face its target.
 */
public final class Castle extends Course {
    public Camera3D target;
    /** does the look-at maths; its view matrix is this view's cameraTrans */
    private Camera3D eye;
    private Vector3D targetPosition = new Vector3D();

    public Castle(int width, int height) {
        super(10, 32767, 1024, width, height);
        eye = new Camera3D(width, height);
        eye.cameraTrans = cameraTrans;
    }

    public void setPosition(Vector3D position) {
        eye.setPosition(position.x, position.y, position.z);
    }

    public void update(long dt) {
        eye.lookAt(target.getPosition(targetPosition));
        eye.update(dt);
        super.update(dt);
    }
}
