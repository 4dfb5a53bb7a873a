// Stand-in for AndEngine's TouchEvent (a game engine, not rebuilt): a touch at a point in scene
// coordinates (y growing upward from the camera's bottom), made with obtain and handed to
// Scene.onSceneTouchEvent.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

    private final float x;
    private final float y;
    private final int action;

    private TouchEvent(float x, float y, int action) {
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public static TouchEvent obtain(float x, float y, int action) {
        return new TouchEvent(x, y, action);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAction() {
        return action;
    }
}
