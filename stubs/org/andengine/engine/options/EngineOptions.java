// Stand-in for AndEngine's EngineOptions (a game engine, not rebuilt): nothing is drawn, so it keeps
// only the audio and wake lock options.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions {
    private final AudioOptions audioOptions = new AudioOptions();
    private WakeLockOptions wakeLockOptions;

    public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation,
            FillResolutionPolicy resolutionPolicy, Camera camera) {
    }

    public AudioOptions getAudioOptions() {
        return audioOptions;
    }

    public void setWakeLockOptions(WakeLockOptions wakeLockOptions) {
        this.wakeLockOptions = wakeLockOptions;
    }
}
