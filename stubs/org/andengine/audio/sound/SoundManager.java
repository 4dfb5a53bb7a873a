// Stand-in for AndEngine's SoundManager (a game engine, not rebuilt): the engine's sound handle.
package org.andengine.audio.sound;

public class SoundManager {
}
