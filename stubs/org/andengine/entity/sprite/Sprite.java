// Stand-in for AndEngine's Sprite (a game engine, not rebuilt): an Entity keeping its texture
// region, by default of the region's size.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
    private final ITextureRegion textureRegion;

    public Sprite(float x, float y, float width, float height, ITextureRegion textureRegion,
            VertexBufferObjectManager manager) {
        super(x, y, width, height);
        this.textureRegion = textureRegion;
    }

    public Sprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager manager) {
        this(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion, manager);
    }
}
