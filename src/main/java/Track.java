import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * The closed track through the level's points (x, z pairs at height 0); the last point joins the
 * first.
 */
public final class Track {
    private int[] points;
    /** distance along the track at each point; the last entry is the whole length */
    private double[] distance;

    public Track(int[] points) {
        this.points = points;
        int n = points.length / 2;
        distance = new double[n + 1];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double dx = points[2 * j] - points[2 * i], dz = points[2 * j + 1] - points[2 * i + 1];
            distance[i + 1] = distance[i] + Math.sqrt(dx * dx + dz * dz);
        }
    }

    /** in level units; 100 make a metre */
    public int getLength() {
        return (int) distance[distance.length - 1];
    }

    /**
     * Pose at that share of the length, wrapping past 1.0: the translation is the point on the
     * track, the z axis the direction of travel.
     */
    public AffineTrans getTransform(float progress, AffineTrans out) {
        int n = points.length / 2;
        double d = (progress - Math.floor(progress)) * distance[n];
        int i = 0;
        while (i < n - 1 && d >= distance[i + 1]) i++;
        int j = (i + 1) % n;
        double t = (d - distance[i]) / (distance[i + 1] - distance[i]);
        int dx = points[2 * j] - points[2 * i], dz = points[2 * j + 1] - points[2 * i + 1];
        out.setRotationY(VectorMath.angle(dx, dz));
        out.m03 = points[2 * i] + (int) Math.floor(t * dx + 0.5);
        out.m23 = points[2 * i + 1] + (int) Math.floor(t * dz + 0.5);
        return out;
    }
}
