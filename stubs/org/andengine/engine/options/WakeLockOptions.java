// Stand-in for AndEngine's WakeLockOptions (a game engine, not rebuilt).
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
