import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A side effect that follows the camera: it ages its parts, spawns at the camera's step and draws.
 */
public interface Car {
    void update();

    void move(int dx, int dz);

    void render(Course course, Graphics3D g3d, Effect3D effect);
}
