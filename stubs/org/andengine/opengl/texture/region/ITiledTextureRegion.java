// Stand-in for AndEngine's ITiledTextureRegion (a game engine, not rebuilt): equal tiles, whose
// width and height are a tile's.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    float getHeight(int tileIndex);

    int getTileCount();
}
