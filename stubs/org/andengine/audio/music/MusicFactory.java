// Stand-in for AndEngine's MusicFactory (a game engine, not rebuilt): checks that the asset opens
// and gives a Music that keeps its state.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
    public static Music createMusicFromAsset(MusicManager manager, Context context, String path)
            throws IOException {
        context.getAssets().open(path).close();
        return new Music();
    }
}
