/*
 * Runs the static LevelLoader on a small test level and on all twelve shipped levels. The loader
 * keeps its results in static fields (track, trackName, carType, startPose, hudData), so the After
 * method resets them between tests. loadStep spreads a load over several calls and returns how
 * many steps remain, while load does the whole load in one call. attach and locate then place the
 * car and pick a camera from the loaded level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

public class LevelLoaderTest {
    @After
    public void forget() {
        // Without this reset, the level loaded by one test would still be in the static fields
        // when the next test starts.
        LevelLoader.reset();
    }

    @Test
    public void loadsInStepsAndReadsEveryItem() {
        // 12 lines: one step reads the file, three take four lines each
        assertEquals(3, LevelLoader.loadStep("/test.wb1", false));
        // Four steps in all: one reads the file and three read four lines each. Track stays null
        // until the last step, and once done loadStep keeps returning 0.
        assertEquals(4, LevelLoader.stepCount());
        assertNull(LevelLoader.track);
        assertEquals(2, LevelLoader.loadStep("/test.wb1", false));
        assertEquals(1, LevelLoader.loadStep("/test.wb1", false));
        assertEquals(0, LevelLoader.loadStep("/test.wb1", false));
        assertEquals(0, LevelLoader.loadStep("/test.wb1", false));
        assertEquals("Test Square", LevelLoader.trackName);
        assertEquals(2, LevelLoader.carType);
        assertEquals(90f, LevelLoader.startPose[3], 0f);
        assertEquals(14000, LevelLoader.track.getLength());
        assertEquals(20, LevelLoader.hudData.length);

        // After a reset the same file loads again from the first step, counting down from 3.
        LevelLoader.reset();
        assertNull(LevelLoader.trackName);
        assertEquals(3, LevelLoader.loadStep("/test.wb1", false));
    }

    @Test
    public void locatePicksTheNearestCameraLookingAtTheTarget() {
        LevelLoader.load("/test.wb1", false);
        Camera3D camera = new Camera3D(176, 220);
        camera.setPose(1000, 0, 0, 0, 0, 0);
        World world = new World(0);
        LevelLoader.attach(camera, world);
        Vector3D car = world.getPosition();
        assertEquals(100, car.x);
        assertEquals(200, car.z);

        // The camera at (0, 0, -1000) is the one chosen; its distance to the target (1000, 0, 0)
        // is the square root of 1000² + 1000², about 1414. Both checks allow a tolerance of 4.
        Castle near = LevelLoader.locate(2000, -400);
        near.update(0L);
        // the camera at 0 0 -1000 sits at the view origin and sees the target 1414 ahead
        Vector3D eye = VectorMath.transformPoint(near.cameraTrans, new Vector3D(0, 0, -1000), new Vector3D());
        Vector3D seen = VectorMath.transformPoint(near.cameraTrans, new Vector3D(1000, 0, 0), new Vector3D());
        assertEquals(0, eye.x * eye.x + eye.y * eye.y + eye.z * eye.z, 4);
        assertEquals(1414, seen.z, 4);
        assertTrue(LevelLoader.locate(3600, 4400) != near);
    }

    @Test
    public void everyLevelLoads() {
        HashSet names = new HashSet();
        for (int i = 1; i <= 12; i++) {
            LevelLoader.reset();
            LevelLoader.load("/content/level/" + i + ".wb1", false);
            // The length is divided by 100 to give metres, which must lie between 300 and 5000.
            int metres = LevelLoader.track.getLength() / 100;
            assertTrue(i + ": " + metres, metres >= 300 && metres <= 5000);
            assertTrue(LevelLoader.carType >= 0 && LevelLoader.carType <= 2);
            assertTrue(LevelLoader.textures().length > 0 && LevelLoader.hudData.length == 20);
            // HashSet.add returns false on a name already present, so every one of the twelve
            // levels must have its own name.
            assertTrue(names.add(LevelLoader.trackName));
        }
    }
}
