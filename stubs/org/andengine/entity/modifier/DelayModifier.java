// Stand-in for AndEngine's DelayModifier (a game engine, not rebuilt): changes nothing over its
// duration.
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float duration) {
        super(duration, null);
    }
}
