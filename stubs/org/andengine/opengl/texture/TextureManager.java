// Stand-in for AndEngine's TextureManager (a game engine, not rebuilt): the engine's texture handle.
package org.andengine.opengl.texture;

public class TextureManager {
}
