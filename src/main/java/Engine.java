import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * The shared 3D objects: the moving camera, the car and a view matrix the showroom cameras share.
 */
public final class Engine {
    public static Camera3D camera;
    public static World world;
    public static AffineTrans sharedTransform;
    /** while false the car's clock stands still */
    public static boolean active;

    public static void init(int width, int height) {
        camera = new Camera3D(width, height);
        sharedTransform = new AffineTrans();
        sharedTransform.setIdentity();
        reset();
    }

    /**
     * Puts the camera back and builds the car of Config.difficulty anew.
     */
    public static void reset() {
        camera.reset();
        world = new World(Config.difficulty);
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
