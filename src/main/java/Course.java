import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;

/**
 * A view of the scene: the layout figures are drawn with and the view matrix.
 */
public class Course extends SceneNode {
    public FigureLayout camera = new FigureLayout();
    public AffineTrans cameraTrans = new AffineTrans();

    public Course(int near, int far, int angle, int width, int height) {
        cameraTrans.setIdentity();
        camera.setCenter(width >> 1, height >> 1);
        setClip(near, far, angle);
    }

    public void setClip(int near, int far, int angle) {
        camera.setPerspective(near, far, angle);
    }

    public void update(long dt) {
        camera.setAffineTrans(cameraTrans);
        super.update(dt);
    }
}
