/*
 * Drives UI and scene parts directly by drawing into an offscreen 176×220 image. That image's
 * graphics replace Config.graphics, and the screen manager's current screen is cleared so the game
 * thread paints nothing over it. Before each drawing, on sets the orientation and fills the image
 * white. box then scans the image for one exact RGB colour and returns the bounding box and the
 * pixel count, and the tests compare these against the layout they expect. field reads private
 * state by reflection. The tests cover text wrapping, scrolling and the scroll arrow, a toggle
 * item inside a menu, image scaling and loading, and FigureNode matrices.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.*;

import org.junit.*;

import com.mascotcapsule.micro3d.v3.*;

/** Parts no screen calls yet, used as their callers would. */
public class PartsTest {
    static Image img;
    static Graphics g;
    static final String TRACK = "/content/interface/track_1.png";

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("ORIENTATION: 0");
        img = Image.createImage(176, 220);
        g = img.getGraphics();
        synchronized (Config.screenManager) {
            // Done under the lock so the swap happens between two frames of the game thread.
            Config.screenManager.current = null; // the game thread runs no screen any more
            Config.graphics = g;
        }
    }

    static void on(int orientation) {
        Config.orientation = orientation;
        // Clearing to white means box(0) afterwards counts only the black ink drawn since the
        // clear.
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, 220);
    }

    /** x0, y0, x1, y1, count of that colour's pixels */
    static int[] box(int rgb) {
        // The minimums start at 999 and the maximums at -1, so the first match sets all four; with
        // no match the count stays 0. Alpha is masked off before the colour is compared.
        int[] p = new int[176 * 220], b = { 999, 999, -1, -1, 0 };
        img.getRGB(p, 0, 176, 0, 0, 176, 220);
        for (int i = 0; i < p.length; i++) {
            int x = i % 176, y = i / 176;
            b = (p[i] & 0xffffff) != rgb ? b
                    : new int[] { Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x), Math.max(b[3], y), b[4] + 1 };
        }
        return b;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** the suffix alone (text 0 is empty), measured in the painted style */
    static TextPanel panel(String text, int w, int h) {
        TextPanel p = new TextPanel(g, Config.texts, 0, text, 0, 0, 0, w, h);
        // Style 2 is set before layout so that lines are measured with the same widths the paint
        // uses.
        TextRenderer.setStyle(2);
        p.layout(new GameState());
        return p;
    }

    @Test
    public void textPanelWrapsAndPages() throws Exception {
        TextRenderer.setStyle(2);
        int limit = TextRenderer.stringWidth("one two");
        String[] lines = (String[]) field(panel("one two three\nfour abcdefghijklmnop", limit + 20, 220), "lines");
        assertArrayEquals(new String[] { "one two", "three", "four" }, Arrays.copyOf(lines, 3));
        for (String line : lines) {
            assertTrue(TextRenderer.stringWidth(line) <= limit);
        }
        assertEquals("abcdefghijklmnop", String.join("", Arrays.copyOfRange(lines, 3, lines.length)));
        // Five lines in a panel about two lines high. Three scrollDown calls give 2, 4, 4 (held at
        // 4), and three scrollUp calls give 2, 0, 0 (held at 0).
        TextPanel p = panel("1\n2\n3\n4\n5", 176, 2 * TextRenderer.lineHeight() + 21);
        int[] offsets = new int[6];
        for (int i = 0; i < 6; i++) {
            if (i < 3) p.scrollDown(); else p.scrollUp();
            offsets[i] = (Integer) field(p, "scrollOffset");
        }
        assertArrayEquals(new int[] { 2, 4, 4, 2, 0, 0 }, offsets);
    }

    @Test
    public void textPanelPaintsEachOrientation() throws Exception {
        Image arrow = TextPanel.scrollArrow;
        // A plain red 4×4 arrow replaces the real one so that its pixels can be found by colour;
        // the real one is put back before the last check.
        TextPanel.scrollArrow = Image.createImage(4, 4);
        Graphics a = TextPanel.scrollArrow.getGraphics();
        a.setColor(0xff0000);
        a.fillRect(0, 0, 4, 4);
        for (int n = 0; n < 3; n++) {
            on(n);
            // Text 35 plus ten short lines overflows the panel, so the arrow is drawn.
            TextPanel p = new TextPanel(g, Config.texts, 35, "\na\nb\nc\nd\ne\nf\ng\nh\ni", 10, 30, 20, 176, 220);
            p.layout(null);
            p.paint();
            int x = p.getPanelX(), y = p.getPanelY(), w = p.getPanelWidth(), h = p.getPanelHeight();
            int[] ink = box(0), red = box(0xff0000);
            assertTrue(ink[0] > x && ink[1] > y && ink[2] <= x + w && ink[3] < y + h);
            // Expected top-left corner of the arrow: bottom right for orientation 0, bottom left
            // for 1, top right for 2. The count of 16 is the 4×4 arrow.
            int[] at = { x + w - 15, y + h - 15, x + 5, y + h - 15, x + w - 15, y + 5 };
            assertArrayEquals(new int[] { at[2 * n], at[2 * n + 1], 16 }, new int[] { red[0], red[1], red[4] });
        }
        on(0);
        panel("short", 176, 220).paint();
        TextPanel.scrollArrow = arrow;
        // The short panel painted while the red arrow was set, so a count of 0 shows that text
        // which fits draws no arrow.
        assertEquals(0, box(0xff0000)[4]);
    }

    @Test
    public void toggleItemInAMenuPage() throws Exception {
        int[] runs = { 0 };
        boolean[] enabled = { true };
        ToggleTextItem item = new ToggleTextItem(Config.texts, 52, 53, g, new Action2() {
            public void run() { runs[0]++; }
            public boolean isEnabled() { return enabled[0]; }
        });
        ListPanel list = new ListPanel(30, 5, 176, 220, g);
        list.add(item);
        GameState page = new GameState();
        page.add(list);
        MenuStack menu = new MenuStack();
        menu.push(page);
        menu.init();
        // Each activate runs the action once and flips the label: after two calls runs is 2 and
        // the label reads SOUND OFF.
        menu.activate();
        assertEquals("SOUND ON", field(item, "label"));
        menu.activate();
        assertTrue("SOUND OFF".equals(field(item, "label")) && runs[0] == 2);
        for (int n = 0; n < 3; n++) {
            on(n);
            menu.update();
            int[] plain = box(0);
            // Only orientation 0 draws the text wider than it is tall; the other two draw it
            // rotated.
            assertEquals(n == 0, plain[2] - plain[0] > plain[3] - plain[1]);
            item.disabled = true;
            menu.update();
            assertTrue(box(0x666666)[4] > 0);
            item.disabled = false;
            // With disabled cleared but isEnabled returning false, the item must draw in neither
            // grey nor the plain style.
            enabled[0] = false;
            on(n);
            menu.update();
            enabled[0] = true;
            // neither grey nor plain: bold
            assertTrue(box(0x666666)[4] == 0 && box(0)[4] > plain[4]);
        }
    }

    static int[] size(Image i) {
        return new int[] { i.getWidth(), i.getHeight() };
    }
    @Test
    public void imageLoaderScalesAndLoads() throws Exception {
        ImageLoader.setScreenSize(44, 220);
        // A 44×220 screen gives 16×12 from loadImageIfLarger; at 88×110 it keeps width 64 while
        // loadImageScaled gives 32×24; at 176×220 the scaled image stays 64 wide.
        assertArrayEquals(new int[] { 16, 12 }, size(ImageLoader.loadImageIfLarger(TRACK)));
        ImageLoader.setScreenSize(88, 110);
        assertEquals(64, ImageLoader.loadImageIfLarger(TRACK).getWidth());
        assertArrayEquals(new int[] { 32, 24 }, size(ImageLoader.loadImageScaled(TRACK)));
        ImageLoader.setScreenSize(176, 220);
        assertEquals(64, ImageLoader.loadImageScaled(TRACK).getWidth());
        int[] out = ImageLoader.resampleRgb(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, new int[21], 4, 7);
        // The 4-wide row 0 1 2 3 becomes 7 wide as 0 0 1 1 2 2 3; the first source row appears
        // twice and the second (4 to 7) once, giving 21 values.
        assertArrayEquals(new int[] { 0, 0, 1, 1, 2, 2, 3, 0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7 }, out);
        byte[] bytes = ImageLoader.loadEncryptedBytes(TRACK);
        // The bytes must be the whole resource, and they must decode to an image of the same size
        // as loadEncryptedImage gives. A missing resource yields null from both loaders.
        assertEquals(PartsTest.class.getResourceAsStream(TRACK).available(), bytes.length);
        assertArrayEquals(size(ImageLoader.loadEncryptedImage(TRACK)), size(Image.createImage(bytes, 0, bytes.length)));
        assertNull(ImageLoader.loadEncryptedBytes("/none.png"));
        assertNull(ImageLoader.loadImageScaled("/none.png"));
    }

    static int[] image(AffineTrans m, int y) {
        // Maps the point (0, y, 0) through m and returns the result as an array, so whole results
        // can be compared.
        Vector3D p = VectorMath.transformPoint(m, new Vector3D(0, y, 0), new Vector3D());
        return new int[] { p.x, p.y, p.z };
    }
    @Test
    public void figureNodeMatrixOrderAndCallback() {
        FigureNode node = new FigureNode(new Figure("a"), 100, 0, 0, 0);
        FigureNode next = new FigureNode(new Figure("b"), 0, 7, 0, 0);
        node.callback = next;
        next.transform.setIdentity();
        node.transform.setRotationZ(1024);
        node.setRotation(1024, 1024, 0);
        node.update(50);
        // (0,10,0): about X to (0,0,10), about Y to (10,0,0), moved to (110,0,0), turned about Z
        assertArrayEquals(new int[] { 0, 110, 0 }, image(node.localTransform, 10));
        // The callback node has an identity transform, so its local transform only adds its own
        // offset (0, 7, 0).
        assertArrayEquals(new int[] { 0, 7, 0 }, image(next.localTransform, 0));
        // computeTransform into a fresh matrix must give the same result as localTransform after
        // update.
        assertArrayEquals(new int[] { 0, 110, 0 }, image(node.computeTransform(new AffineTrans()), 10));
    }
}
