/*
 * Runs a fixed-size ring of particles stored as flat x,y,z triples in parallel arrays. move spawns
 * one particle at origin, transformed by the source node, into the next slot, and overwrites the
 * oldest particle once the ring wraps. update moves every live particle along an arc and parks
 * those that fall to their spawn height. render draws all slots in one primitive batch, showing
 * the state left by the last update.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

public final class ParticleEmitter implements Car {
    private Texture texture;
    private int[] positions;
    private int[] attributes;
    private int[] velocities;
    /**
     * The x and z slots hold a constant random drift in -5..4. move() overwrites the y slot with
     * the spawn height, and a particle dies at or below it.
     */
    private int[] jitter;
    private static int[] defaultTexCoords = new int[]{0};
    private SceneNode transformSource;
    private Vector3D origin;
    private Vector3D tmpPosition;
    private int particleCount;
    /**
     * Static, so every emitter shares one scratch matrix; it holds meaningful data only during a
     * move call.
     */
    private static AffineTrans scratchTrans = new AffineTrans();
    private int currentIndex;

    public ParticleEmitter(int count, int tx, Texture texture, int x, int y, int z, int w, Vector3D origin, SceneNode transformSource) {
        particleCount = count;
        this.texture = texture;
        this.origin = origin;
        tmpPosition = new Vector3D();
        this.transformSource = transformSource;

        positions = new int[3 * count];
        attributes = new int[8];
        attributes[0] = attributes[1] = tx;
        attributes[2] = 0;
        attributes[3] = x;
        attributes[4] = y;
        attributes[5] = z;
        attributes[6] = w;
        attributes[7] = 0;

        currentIndex = 0;
        velocities = new int[3 * count];
        jitter = new int[3 * count];

        Random rnd = new Random();
        int i = 0;
        while (i < jitter.length) {
            jitter[i] = rnd.nextInt(10) - 5;
            i++;
        }
    }

    public final void move(int velX, int velZ) {
        scratchTrans = transformSource.computeTransform(scratchTrans);
        tmpPosition = VectorMath.transformPoint(scratchTrans, origin, tmpPosition);

        positions[currentIndex] = tmpPosition.x;
        // Each particle starts 10 above the transformed origin with upward speed 5. Its spawn
        // height goes into jitter, so update knows where it dies.
        positions[currentIndex + 1] = tmpPosition.y + 10;
        positions[currentIndex + 2] = tmpPosition.z;

        velocities[currentIndex] = velX;
        velocities[currentIndex + 1] = 5;
        velocities[currentIndex + 2] = velZ;

        jitter[currentIndex + 1] = tmpPosition.y;

        // Slots advance by 3. After count spawns the index wraps to 0, and the next move reuses
        // the oldest slot.
        currentIndex += 3;
        if (currentIndex >= positions.length) {
            currentIndex = 0;
        }
    }

    public final void render(Course course, Graphics3D g3d, Effect3D effect) {
        course.camera.setAffineTrans(course.cameraTrans);
        // Positions were already transformed in move, so only the camera transform applies. All
        // particleCount entries are drawn, parked ones included.
        g3d.renderPrimitives(texture, 0, 0, course.camera, effect, 83890192, particleCount, positions, defaultTexCoords, attributes, defaultTexCoords);
    }

    public final void update() {
        int i = 0;
        while (i < particleCount) {
            if (positions[3 * i + 1] > jitter[3 * i + 1]) {
                positions[3 * i] += velocities[3 * i] + jitter[3 * i];
                // Post-decrement adds the current y speed, then lowers it by one. From spawn
                // height h + 10 with speed 5, y runs h+15, h+19, h+22, h+24, h+25, h+25, h+24 ...
                // h+4, h-3, and the particle is parked on the next update.
                positions[3 * i + 1] += velocities[3 * i + 1]--;
                positions[3 * i + 2] += velocities[3 * i + 2] + jitter[3 * i + 2];
                // Horizontal speed halves each step by arithmetic shift, so positive speeds decay
                // to 0 while -1 stays -1. The constant jitter drift is added on top at every step.
                velocities[3 * i] >>= 1;
                velocities[3 * i + 2] >>= 1;
            } else {
                // Dead particles stay parked at 0,0,0 until move reuses the slot.
                positions[3 * i] = 0;
                positions[3 * i + 1] = 0;
                positions[3 * i + 2] = 0;
            }
            i++;
        }
    }
}
