// Stand-in for AndEngine's RotationModifier (a game engine, not rebuilt): takes the entity's rotation
// from one value to another over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends EntityModifier {
    private final float from;
    private final float to;

    public RotationModifier(float duration, float from, float to) {
        super(duration, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(IEntity item, float share) {
        item.setRotation(between(from, to, share));
    }
}
