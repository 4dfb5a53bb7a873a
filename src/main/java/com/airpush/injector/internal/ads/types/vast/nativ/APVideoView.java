package com.airpush.injector.internal.ads.types.vast.nativ;

import android.content.Context;
import android.widget.VideoView;

/**
 * The native player's video view, which also tells whether playback is wanted while the video is
 * still buffering, when isPlaying() is false.
 */
public class APVideoView extends VideoView {
    private boolean started;

    public APVideoView(Context context) {
        super(context);
    }

    @Override public void start() {
        super.start();
        started = true;
    }

    @Override public void pause() {
        super.pause();
        started = false;
    }

    @Override public void stopPlayback() {
        super.stopPlayback();
        started = false;
    }

    /**
     * True from start() until pause() or stopPlayback().
     */
    public boolean isPlayingOrBuffering() {
        return started;
    }
}
