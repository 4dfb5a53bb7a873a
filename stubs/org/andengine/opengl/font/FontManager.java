// Stand-in for AndEngine's FontManager (a game engine, not rebuilt): the engine's font handle.
package org.andengine.opengl.font;

public class FontManager {
}
