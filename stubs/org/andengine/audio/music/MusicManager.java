// Stand-in for AndEngine's MusicManager (a game engine, not rebuilt): the engine's music handle.
package org.andengine.audio.music;

public class MusicManager {
}
