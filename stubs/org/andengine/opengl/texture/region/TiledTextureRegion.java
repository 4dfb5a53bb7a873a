// Stand-in for AndEngine's TiledTextureRegion (a game engine, not rebuilt): a number of equal tiles
// of the given size.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int tileCount;

    public TiledTextureRegion(float tileWidth, float tileHeight, int tileCount) {
        super(tileWidth, tileHeight);
        this.tileCount = tileCount;
    }

    public float getHeight(int tileIndex) {
        return getHeight();
    }

    public int getTileCount() {
        return tileCount;
    }
}
