/*
 * Holds one textured mesh: vertex, normal and index arrays, plus a transformed array allocated
 * with the same length as the normals.
 */
import com.mascotcapsule.micro3d.v3.Texture;

public final class Mesh {

    public Texture texture;

    public float[] vertices;

    public float[] normals;

    public float[] transformed;

    public int[] indices;

    public Mesh(Texture texture, float[] vertices, float[] normals, int[] indices) {
        this.texture = texture;
        this.vertices = vertices;
        this.normals = normals;
        this.indices = indices;
        this.transformed = new float[normals.length];
    }
}
