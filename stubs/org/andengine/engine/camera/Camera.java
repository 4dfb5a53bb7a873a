// Stand-in for AndEngine's Camera (a game engine, not rebuilt): nothing is drawn, so it only stands
// for the visible area.
package org.andengine.engine.camera;

public class Camera {
    public Camera(float x, float y, float width, float height) {
    }
}
