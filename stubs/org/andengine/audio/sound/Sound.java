// Stand-in for AndEngine's Sound (a game engine, not rebuilt): keeps volume and whether it was
// played; nothing is heard.
package org.andengine.audio.sound;

public class Sound {
    private float volume = 1;
    private boolean playing;

    Sound() {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play() {
        playing = true;
    }
}
