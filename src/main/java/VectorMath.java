import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class VectorMath {
    /**
     * out = m * in, for a point (the translation applies). Returns out.
     */
    public static Vector3D transformPoint(AffineTrans m, Vector3D in, Vector3D out) {
        int x = (int) (((long) m.m00 * in.x + (long) m.m01 * in.y + (long) m.m02 * in.z) >> 12) + m.m03;
        int y = (int) (((long) m.m10 * in.x + (long) m.m11 * in.y + (long) m.m12 * in.z) >> 12) + m.m13;
        int z = (int) (((long) m.m20 * in.x + (long) m.m21 * in.y + (long) m.m22 * in.z) >> 12) + m.m23;
        out.set(x, y, z);
        return out;
    }

    /**
     * atan2(a, b) on the 4096-unit circle, rounded; CLDC 1.1's Math has no atan2, so it is found by
     * halving: the direction (a, b) lies at or past the angle t while a cos t - b sin t >= 0.
     */
    public static int angle(int a, int b) {
        if (a == 0 && b == 0) {
            return 0;
        }
        // in half units, so the last step also rounds
        int low = -4096, high = 4096;
        while (high - low > 1) {
            int mid = (low + high) >> 1;
            double t = mid * Math.PI / 4096.0;
            if (a * Math.cos(t) - b * Math.sin(t) >= 0) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + 1) >> 1;
    }
}
