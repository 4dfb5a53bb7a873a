// Stand-in for AndEngine's TextureRegion (a game engine, not rebuilt): keeps its size.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
    private final float width;
    private final float height;

    public TextureRegion(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
