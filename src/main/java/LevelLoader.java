import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The current level, read from a plain text file one item a line:
 * <pre>
 * name Track Name          track name, the rest of the line
 * car 1                    car type 0..2
 * start x y z degrees      start pose
 * texture name             a texture; the first one is the sprite sheet
 * point x z                next point of the closed track (height 0)
 * camera x y z             a trackside camera
 * figure name x y z        a scenery figure
 * hud x y z u v ...        quads for the Hud, 20 numbers a quad
 * </pre>
 * A load runs in steps: the first reads the file, each further step takes up to LINES lines, and
 * the one that takes the last line builds the track.
 */
public final class LevelLoader {
    private static final int LINES = 4;

    public static int carType;
    public static float[] startPose;
    public static Track track;
    public static String trackName;
    public static int[] hudData;

    private static String path;
    private static Vector lines;
    private static int next, steps, done;
    private static Vector textureList = new Vector(), points = new Vector(), castles = new Vector(),
            cameraPoints = new Vector();
    private static Texture[] textures;
    private static SceneNode scenery = SceneNode.END;

    public static void load(String path, boolean flag) {
        while (loadStep(path, flag) > 0) {
        }
    }

    /**
     * One step of the load of path, starting it (and forgetting the level held) when none of that
     * path is running. Returns the steps left, 0 when the level is complete.
     */
    public static int loadStep(String path, boolean flag) {
        if (!path.equals(LevelLoader.path)) {
            reset();
            LevelLoader.path = path;
        }
        if (lines == null) {
            lines = read(path);
            steps = 1 + (lines.size() + LINES - 1) / LINES;
            done = 1;
        } else if (done < steps) {
            for (int end = Math.min(next + LINES, lines.size()); next < end; next++) {
                parse((String) lines.elementAt(next));
            }
            if (++done == steps) {
                int[] xz = new int[2 * points.size()];
                for (int i = 0; i < points.size(); i++) {
                    int[] p = (int[]) points.elementAt(i);
                    xz[2 * i] = p[0];
                    xz[2 * i + 1] = p[1];
                }
                track = new Track(xz);
                textures = new Texture[textureList.size()];
                textureList.copyInto(textures);
            }
        }
        return steps - done;
    }

    public static int stepCount() {
        return steps;
    }

    public static void reset() {
        path = null;
        lines = null;
        next = steps = done = 0;
        carType = 0;
        startPose = null;
        track = null;
        trackName = null;
        hudData = null;
        textures = null;
        textureList.removeAllElements();
        points.removeAllElements();
        castles.removeAllElements();
        cameraPoints.removeAllElements();
        scenery = SceneNode.END;
    }

    public static Texture[] textures() {
        return textures;
    }

    /** Every trackside camera looks at camera; the car stands at the start pose. */
    public static void attach(Camera3D camera, World world) {
        for (int i = 0; i < castles.size(); i++) {
            ((Castle) castles.elementAt(i)).target = camera;
        }
        world.setPlacement((int) startPose[0], (int) startPose[1], (int) startPose[2], -(int) ((startPose[3] / 360.0f) * 4096), 0);
    }

    public static void update(long dt) {
        scenery.update(dt);
    }

    /** The trackside camera nearest to x/z. */
    public static Castle locate(int x, int z) {
        Castle best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < castles.size(); i++) {
            int[] p = (int[]) cameraPoints.elementAt(i);
            long dx = x - p[0], dz = z - p[2];
            if (dx * dx + dz * dz < bestDistance) {
                bestDistance = dx * dx + dz * dz;
                best = (Castle) castles.elementAt(i);
            }
        }
        return best;
    }

    public static void render(Course course, Graphics3D g3d, Effect3D effect) {
        scenery.render(course, g3d, effect);
    }

    private static Vector read(String path) {
        InputStream in = LevelLoader.class.getResourceAsStream(path);
        if (in == null) throw new IllegalArgumentException("no level " + path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            for (int b = in.read(); b >= 0; b = in.read()) bytes.write(b);
            in.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path);
        }
        Vector result = new Vector();
        String text = bytes.toString();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) end = text.length();
            String line = text.substring(start, end).trim();
            if (line.length() > 0) result.addElement(line);
            start = end + 1;
        }
        return result;
    }

    private static void parse(String line) {
        int space = line.indexOf(' ');
        String key = line.substring(0, space);
        String rest = line.substring(space + 1).trim();
        if (key.equals("name")) {
            trackName = rest;
            return;
        }
        if (key.equals("texture")) {
            textureList.addElement(new Texture(rest, true));
            return;
        }
        if (key.equals("figure")) {
            space = rest.indexOf(' ');
            int[] p = numbers(rest.substring(space + 1));
            FigureNode node = new FigureNode(new Figure(rest.substring(0, space)), p[0], p[1], p[2], 0);
            node.transform.setIdentity();
            node.callback = scenery;
            scenery = node;
            return;
        }
        int[] n = numbers(rest);
        if (key.equals("car")) {
            carType = n[0];
        } else if (key.equals("start")) {
            startPose = new float[]{n[0], n[1], n[2], n[3]};
        } else if (key.equals("point")) {
            points.addElement(n);
        } else if (key.equals("camera")) {
            Castle castle = new Castle(Config.screenWidth, Config.screenHeight);
            castle.setPosition(new Vector3D(n[0], n[1], n[2]));
            castles.addElement(castle);
            cameraPoints.addElement(n);
        } else if (key.equals("hud")) {
            hudData = n;
        } else {
            throw new IllegalArgumentException("unknown level item: " + line);
        }
    }

    /** the whole numbers of a line, separated by spaces */
    private static int[] numbers(String s) {
        Vector list = new Vector();
        int start = 0;
        while (start < s.length()) {
            int end = s.indexOf(' ', start);
            if (end < 0) end = s.length();
            if (end > start) list.addElement(s.substring(start, end));
            start = end + 1;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt((String) list.elementAt(i));
        }
        return result;
    }
}
