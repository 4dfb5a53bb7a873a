// Stand-in for AndEngine's ScaleModifier (a game engine, not rebuilt): takes the entity's scale
// from one value to another over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
    private final float from;
    private final float to;

    public ScaleModifier(float duration, float from, float to) {
        this(duration, from, to, null);
    }

    public ScaleModifier(float duration, float from, float to, IEntityModifierListener listener) {
        super(duration, listener);
        this.from = from;
        this.to = to;
    }

    /** A fresh modifier with the same duration and values, to run on another entity. */
    public ScaleModifier deepCopy() {
        return new ScaleModifier(getDuration(), from, to);
    }

    @Override
    protected void onSetValue(IEntity item, float share) {
        item.setScale(between(from, to, share));
    }
}
