// Stand-in for AndEngine's SoundFactory (a game engine, not rebuilt): checks that the asset opens
// and gives a Sound that keeps its state.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    public static Sound createSoundFromAsset(SoundManager manager, Context context, String path)
            throws IOException {
        context.getAssets().open(path).close();
        return new Sound();
    }
}
