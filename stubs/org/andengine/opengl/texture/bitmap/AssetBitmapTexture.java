// Stand-in for AndEngine's AssetBitmapTexture (a game engine, not rebuilt): reads the asset's bitmap
// size; without OpenGL, load does nothing.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTexture {
    private final int width;
    private final int height;

    /**
     * textureManager, format and options are ignored here; AndEngine keeps them for loading the
     * bitmap into OpenGL.
     */
    public AssetBitmapTexture(TextureManager textureManager, AssetManager assets, String path,
            BitmapTextureFormat format, TextureOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = assets.open(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void load() {
    }
}
