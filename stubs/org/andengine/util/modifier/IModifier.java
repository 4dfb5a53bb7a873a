// Stand-in for AndEngine's IModifier (a game engine, not rebuilt): a change that runs over its
// duration on each item it is updated with.
package org.andengine.util.modifier;

public interface IModifier<T> {
    float getDuration();

    /** Runs up to the given seconds on the item and returns the seconds used. */
    float onUpdate(float seconds, T item);

    boolean isFinished(T item);
}
