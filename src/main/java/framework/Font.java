package framework;

/**
 * A bitmap font cut from an atlas: the printable ASCII glyphs from ' ', glyphsPerRow to a row.
 */
public class Font {
    public final int glyphWidth;
    public final int glyphHeight;
    private final Texture[] glyphs = new Texture[96];

    public Font(Atlas atlas, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        for (int i = 0; i < glyphs.length; i++) {
            int x = offsetX + (i % glyphsPerRow) * glyphWidth;
            int y = offsetY + (i / glyphsPerRow) * glyphHeight;
            glyphs[i] = new Texture(atlas, x, y, glyphWidth, glyphHeight);
        }
    }

    /**
     * Draws the text left to right, the first glyph centred on x, y. Characters without a glyph
     * are skipped.
     */
    public void drawText(SpriteBatch batch, String text, float x, float y) {
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) - ' ';
            if (c < 0 || c >= glyphs.length) continue;
            batch.drawSprite(x, y, glyphWidth, glyphHeight, glyphs[c]);
            x += glyphWidth;
        }
    }
}
