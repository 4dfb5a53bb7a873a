// Stand-in for AndEngine's Music (a game engine, not rebuilt): keeps volume, looping and whether it
// plays; nothing is heard.
package org.andengine.audio.music;

public class Music {
    private float volume = 1;
    private boolean looping;
    private boolean playing;

    Music() {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
