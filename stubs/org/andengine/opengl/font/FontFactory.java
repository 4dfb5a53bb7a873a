// Stand-in for AndEngine's FontFactory (a game engine, not rebuilt): gives a Font that keeps its
// state.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
    public static IFont create(FontManager fontManager, TextureManager textureManager, int width, int height,
            Typeface typeface, float size, boolean antiAlias, int color) {
        return new Font();
    }
}
