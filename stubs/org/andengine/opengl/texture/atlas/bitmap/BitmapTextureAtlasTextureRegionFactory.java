// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (a game engine, not rebuilt):
// regions of the size of the asset's bitmap, read at the base path in front of the name; a tiled
// region splits it into columns x rows.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import java.io.IOException;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String assetBasePath = "";

    public static void setAssetBasePath(String path) {
        assetBasePath = path;
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas atlas, Context context, String name,
            int x, int y, int columns, int rows) throws IOException {
        AssetBitmapTexture texture = read(context, name);
        return new TiledTextureRegion(texture.getWidth() / columns, texture.getHeight() / rows, columns * rows);
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String name, int x, int y)
            throws IOException {
        AssetBitmapTexture texture = read(context, name);
        return new TextureRegion(texture.getWidth(), texture.getHeight());
    }

    private static AssetBitmapTexture read(Context context, String name) throws IOException {
        return new AssetBitmapTexture(null, context.getAssets(), assetBasePath + name, null, null);
    }
}
