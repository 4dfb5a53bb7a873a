// Stand-in for AndEngine's AudioOptions (a game engine, not rebuilt): keeps whether music and sound
// are needed.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean needsMusic;
    private boolean needsSound;

    public void setNeedsMusic(boolean needsMusic) {
        this.needsMusic = needsMusic;
    }

    public void setNeedsSound(boolean needsSound) {
        this.needsSound = needsSound;
    }
}
