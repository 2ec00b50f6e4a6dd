/*
 * Checks what the framework sends to GL through a proxy GL10. The proxy logs each call as its name
 * and arguments, shows buffers by their position, and copies the vertex floats handed to
 * glVertexPointer. The view reports 320 by 420 pixels. The tests cover Camera's touch mapping and
 * matrix calls, GameObject bounds with OverlapTester, SpriteBatch's quads, Font's glyph layout and
 * the atlases in Assets.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;

import framework.*;

import java.lang.reflect.*;
import java.nio.*;
import java.util.*;

import javax.microedition.khronos.opengles.GL10;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework package: what reaches GL. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    final Phone phone = new Phone();
    final List<String> calls = new ArrayList<>();
    /**
     * want holds the expected floats, 16 per sprite for up to three sprites; n is where quad
     * writes next.
     */
    float[] verts, want = new float[48];
    int n;
    final GlView view = new GlView(null) {
        @Override public int getViewWidth() { return 320; }
        @Override public int getViewHeight() { return 420; }
    };

    {
        view.setGl((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> {
            calls.add(m.getName() + (a == null ? List.of() : Arrays.stream(a).map(o -> o instanceof Buffer ? "@" + ((Buffer) o).position() : o).toList()));
            if (m.getName().equals("glVertexPointer")) {
                // duplicate reads from the position to the limit without moving the batch's own
                // buffer.
                FloatBuffer f = ((FloatBuffer) a[3]).duplicate();
                f.get(verts = new float[f.remaining()]);
            }
            return null;
        }));
    }

    @After
    public void end() { if (phone.activity != null) phone.close(); }

    /** Adds the quad drawSprite should send: corners x1,y1 x2,y1 x2,y2 x1,y2 at u1,v2 u2,v2 u2,v1 u1,v1. */
    void quad(float x1, float y1, float x2, float y2, Texture t) {
        for (float f : new float[]{x1, y1, t.u1, t.v2, x2, y1, t.u2, t.v2, x2, y2, t.u2, t.v1, x1, y2, t.u1, t.v1}) want[n++] = f;
    }

    @Test
    public void cameraMapsViewPixelsToWorldUnitsAndSetsAnOrthoView() {
        Camera c = new Camera(view, 160, 210);
        // Each row is view x, y followed by world x, y: 80, 105 gives 80/320*160 = 40 and
        // (1-105/420)*210 = 157.5.
        float[][] io = {{80, 105, 40, 157.5f}, {0, 420, 0, 0}, {320, 0, 160, 210}, {32, 378, 16, 21}};
        for (float[] t : io) {
            Vec2 p = new Vec2(t[0], t[1]);
            c.touchToWorld(p);
            assertArrayEquals(new float[]{t[2], t[3]}, new float[]{p.x, p.y}, 1e-4f);
        }
        c.setViewportAndMatrices();
        // The logged matrix modes are the GL10 constants Camera passes, with projection first.
        assertEquals("[glViewport[0, 0, 320, 420], glMatrixMode[5889], glLoadIdentity[], glOrthof[0.0, 160.0, 0.0, 210.0, 1.0, -1.0],"
                + " glMatrixMode[5888], glLoadIdentity[]]", calls.toString());
    }

    @Test
    public void boundsAreCentredOnThePositionAndEdgesCountAsInside() {
        Rectangle r = new GameObject(10, 20, 4, 6).bounds;
        // A size of 4 by 6 centred on 10, 20 puts the lower-left corner at 8, 17.
        assertEquals("8.0,17.0 4.0x6.0", r.lowerLeft.x + "," + r.lowerLeft.y + " " + r.width + "x" + r.height);
        // The first five points, the corners and the centre, are inside; each of the rest lies
        // 0.01 past one edge.
        float[][] pts = {{8, 17}, {12, 23}, {8, 23}, {12, 17}, {10, 20}, {7.99f, 20}, {12.01f, 20}, {10, 16.99f}, {10, 23.01f}};
        for (int i = 0; i < pts.length; i++) assertEquals(i < 5, OverlapTester.pointInRectangle(r, new Vec2(pts[i][0], pts[i][1])));
    }

    @Test
    public void spriteBatchSendsCentredMirroredAndRotatedQuads() {
        phone.launch();
        Texture t = new Texture(Assets.itemsTexture, 256, 512, 128, 64);
        // In the 1024-pixel atlas: 256/1024 = .25, 512/1024 = .5, .25+128/1024 = .375 and
        // .5+64/1024 = .5625.
        assertArrayEquals(new float[]{.25f, .5f, .375f, .5625f}, new float[]{t.u1, t.v1, t.u2, t.v2}, 0);
        SpriteBatch b = new SpriteBatch(view, 3);
        b.beginBatch(Assets.itemsTexture);
        b.drawSprite(10, 20, 4, 6, t);
        b.drawSprite(10, 20, -4, 6, t);
        b.drawRotatedSprite(5, 7, 4, 2, 30, t);
        b.endBatch();
        quad(8, 17, 12, 23, t);
        quad(12, 17, 8, 23, t);
        // The rotated sprite is first written unrotated about the origin, with half sizes 2 and 1,
        // and the loop below then turns it 30 degrees about (5, 7).
        quad(-2, -1, 2, 1, t);
        double c = Math.cos(Math.PI / 6), s = Math.sin(Math.PI / 6);
        for (int i = 32; i < 48; i += 4) { // counter-clockwise about (5,7)
            float x = want[i], y = want[i + 1];
            want[i] = (float) (5 + x * c - y * s);
            want[i + 1] = (float) (7 + x * s + y * c);
        }
        assertArrayEquals(want, verts, 1e-5f);
        String gl = calls.toString();
        // 18 indices are three sprites of six each; 5126, 5123 and 4 are the GL10 float, unsigned
        // short and triangles constants that SpriteBatch passes.
        assertTrue(gl, gl.contains("glVertexPointer[2, 5126, 16, @0]") && gl.contains("glTexCoordPointer[2, 5126, 16, @2]")
                && gl.contains("glDrawElements[4, 18, 5123, @0]"));
    }

    @Test
    public void fontCutsAsciiGlyphsRowByRowAndDrawTextAdvancesOverKnownOnes() {
        phone.launch();
        Atlas at = Assets.itemsTexture;
        Font f = new Font(at, 512, 320, 16, 32, 64);
        SpriteBatch b = new SpriteBatch(view, 4);
        // Glyph i sits at 512+(i%16)*32, 320+(i/16)*64, so A is at 544, 448. The é and the newline
        // fall outside 0..95 and are skipped without moving x, so the space and ~ follow A at 132
        // and 164.
        f.drawText(b, "A\u00e9\n ~", 100, 50); // A is glyph 33: row 2, column 1; ~ is 94: row 5, column 14
        b.endBatch();
        quad(84, 18, 116, 82, new Texture(at, 544, 448, 32, 64));
        quad(116, 18, 148, 82, new Texture(at, 512, 320, 32, 64));
        quad(148, 18, 180, 82, new Texture(at, 960, 640, 32, 64));
        assertArrayEquals(want, verts, 1e-6f);
    }

    @Test
    public void atlasesLoadTheirPngsReloadUnderNewNamesAndHoldEveryRegion() throws Exception {
        phone.launch();
        int atlases = 0, regions = 0;
        for (Field f : Assets.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue; // Robolectric adds one
            f.setAccessible(true);
            Object o = f.get(null);
            if (o instanceof Atlas a) {
                assertEquals(f.getName(), "1024x1024", a.width + "x" + a.height);
                a.reload();
                a.bind();
                // The expected count is 7 plus the number of atlases reloaded so far, and the
                // bound texture must match it.
                assertEquals(7 + ++atlases, phone.gl.textureNames);
                assertEquals(phone.gl.textureNames, phone.gl.boundTexture);
            }
            // Regions come from arrays, from a Font's private glyphs array, or from the field
            // itself.
            for (Object r : o instanceof Object[] ? (Object[]) o : o instanceof Font ? (Object[]) Phone.field(o, "glyphs") : new Object[]{o}) {
                // The increment is always positive, so counting never skips the check.
                if (r instanceof Texture t && ++regions > 0)
                    assertTrue(f.getName(), 0 <= t.u1 && t.u1 < t.u2 && t.u2 <= 1 && 0 <= t.v1 && t.v1 < t.v2 && t.v2 <= 1);
            }
        }
        assertEquals(7, atlases);
        assertTrue(regions > 150);
    }
}
