// Stand-in for AndEngine's TextureRegionFactory (a game engine, not rebuilt): a region the size of
// the whole texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

public class TextureRegionFactory {
    public static TextureRegion extractFromTexture(AssetBitmapTexture texture) {
        return new TextureRegion(texture.getWidth(), texture.getHeight());
    }
}
