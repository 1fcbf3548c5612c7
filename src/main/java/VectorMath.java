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
}
