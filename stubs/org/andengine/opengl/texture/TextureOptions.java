// Stand-in for AndEngine's TextureOptions (a game engine, not rebuilt): names the filtering only.
package org.andengine.opengl.texture;

public enum TextureOptions {
    NEAREST, BILINEAR
}
