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
	 * point the camera looks at while it moves, null for none
	 */
	private Vector3D target;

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

		super.cameraTrans.mul(rotation, translation);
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

	/**
	 * Move the camera; with a target set it keeps facing the target.
	 */
	public final void setPosition(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		if (target != null) {
			final int dx = target.x - x, dy = target.y - y, dz = target.z - z;
			yaw = VectorMath.angle(dx, dz);
			pitch = VectorMath.angle(-dy, (int) Math.sqrt((double) dx * dx + (double) dz * dz));
		}
	}

	/**
	 * Face the point from now on.
	 */
	public final void lookAt(final Vector3D point) {
		target = point;
		setPosition(x, y, z);
	}

	/**
	 * Back to the origin, looking along z, with no target.
	 */
	public final void reset() {
		target = null;
		setPose(0, 0, 0, 0, 0, 0);
	}

	public final void setPose(final int x, final int y, final int z, final int pitch, final int yaw, final int roll) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
		updateTransform();
	}

	/**
	 * Take the pose from a track matrix: its translation is the position and its z axis the
	 * direction of travel.
	 */
	public final void updateTransform(final AffineTrans m) {
		setPose(m.m03, m.m13, m.m23, VectorMath.angle(-m.m12, (int) Math.sqrt((double) m.m02 * m.m02 + (double) m.m22 * m.m22)),
				VectorMath.angle(m.m02, m.m22), roll);
	}

	/**
	 * The camera's world matrix, the inverse of the view matrix: emitters place their particles
	 * with it.
	 */
	public final AffineTrans computeTransform(final AffineTrans out) {
		final AffineTrans v = super.cameraTrans;
		out.set(v.m00, v.m10, v.m20, x, v.m01, v.m11, v.m21, y, v.m02, v.m12, v.m22, z);
		return out;
	}
}
