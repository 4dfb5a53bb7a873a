// Stand-in for AndEngine's ScreenOrientation (a game engine, not rebuilt).
package org.andengine.engine.options;

public enum ScreenOrientation {
    LANDSCAPE_FIXED
}
