import static org.junit.Assert.assertEquals;

import com.mascotcapsule.micro3d.v3.AffineTrans;

import org.junit.Test;

public class TrackTest {
    // a 3000 x 4000 rectangle run anticlockwise from the origin: 14000 units round
    private final Track track = new Track(new int[]{0, 0, 3000, 0, 3000, 4000, 0, 4000});

    private static void assertPose(AffineTrans m, int x, int z, int dirX, int dirZ) {
        assertEquals(x, m.m03);
        assertEquals(0, m.m13);
        assertEquals(z, m.m23);
        assertEquals(dirX, m.m02);
        assertEquals(dirZ, m.m22);
    }

    @Test
    public void poseFollowsTheTrackAndWraps() {
        AffineTrans m = new AffineTrans();
        assertPose(track.getTransform(0.1f, m), 1400, 0, 4096, 0);
        assertPose(track.getTransform(0.25f, m), 3000, 500, 0, 4096);
        // the last segment runs back from the fourth point to the first
        assertPose(track.getTransform(0.95f, m), 0, 700, 0, -4096);
        assertPose(track.getTransform(1.0f, m), 0, 0, 4096, 0);
    }
}
