// Stand-in for AndEngine's Font (a game engine, not rebuilt): keeps whether it is loaded; no glyphs
// are drawn.
package org.andengine.opengl.font;

public class Font implements IFont {
    private boolean loaded;

    public void load() {
        loaded = true;
    }
}
