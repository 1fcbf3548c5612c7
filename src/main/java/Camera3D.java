import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera3D extends Course {
	/**
	 * rotation matrix
	 */
	private static AffineTrans rotation;

	/**
	 * translation matrix
	 */
	private static AffineTrans translation;

	/**
	 * camera pitch
	 */
	private int pitch;

	/**
	 * camera yaw
	 */
	private int yaw;

	/**
	 * camera roll
	 */
	private int roll;

	/**
	 * camera x position
	 */
	private int x;

	/**
	 * camera y position
	 */
	private int y;

	/**
	 * camera z position
	 */
	private int z;

	/**
	 * Constructor.
	 */
	public Camera3D(final int width, final int height) {
		super(10, 32767, 1024, width, height);
		// The matrices are static, so they are shared by all cameras and created once.
		// updateTransform overwrites them on every call.
		if (rotation == null) {
			rotation = new AffineTrans();
		}

		if (translation == null) {
			translation = new AffineTrans();
		}

		z = 0;
		y = 0;
		x = 0;
		roll = 0;
		yaw = 0;
		pitch = 0;
	}

	/**
	 * Get camera position.
	 * 
	 * @param out
	 *            Output to put position into
	 * @return Return the output parameter passed
	 */
	public final Vector3D getPosition(final Vector3D out) {
		out.set(x, y, z);
		return out;
	}

	/**
	 * Update the camera transformation matrix and position.
	 */
	private void updateTransform() {

		rotation.setIdentity();
		translation.setIdentity();

		// Adding 2048 turns the roll by half a turn on the library's 4096-unit circle. The product
		// built here is roll, then pitch, then yaw.
		rotation.rotationZ(-roll + 2048);

		translation.rotationX(-pitch);
		rotation.mul(translation);
		translation.rotationY(-yaw);
		rotation.mul(translation);

		// translation is reused as scratch, so it must be reset before it holds the negated
		// position.
		translation.setIdentity();
		translation.m03 = -x;
		translation.m13 = -y;
		translation.m23 = -z;

		super.viewTransform.mul(rotation, translation);
	}

	/**
	 * Update the camera state.
	 * 
	 * @param t
	 *            update time
	 */
	public final void update(final long t) {
		// t is unused, and the matrix is rebuilt from the current fields on every update.
		updateTransform();
	}
}
