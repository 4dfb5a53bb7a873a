// Stand-in for AndEngine's BitmapTextureAtlas (a game engine, not rebuilt): without OpenGL there is
// nothing to upload, so load does nothing.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
    public BitmapTextureAtlas(TextureManager textureManager, int width, int height, TextureOptions options) {
    }

    public void load() {
    }
}
