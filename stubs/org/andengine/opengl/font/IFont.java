// Stand-in for AndEngine's IFont (a game engine, not rebuilt).
package org.andengine.opengl.font;

public interface IFont {
    void load();
}
