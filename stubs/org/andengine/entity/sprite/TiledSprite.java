// Stand-in for AndEngine's TiledSprite (a game engine, not rebuilt): a Sprite keeping which tile of
// its tiled region it shows.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private int currentTileIndex;

    public TiledSprite(float x, float y, float width, float height, ITiledTextureRegion textureRegion,
            VertexBufferObjectManager manager) {
        super(x, y, width, height, textureRegion, manager);
    }

    public void setCurrentTileIndex(int index) {
        currentTileIndex = index;
    }
}
