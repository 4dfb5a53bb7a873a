// Stand-in for AndEngine's AlphaModifier (a game engine, not rebuilt): takes the entity's alpha
// from one value to another over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
    private final float from;
    private final float to;

    public AlphaModifier(float duration, float from, float to) {
        this(duration, from, to, null);
    }

    public AlphaModifier(float duration, float from, float to, IEntityModifierListener listener) {
        super(duration, listener);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(IEntity item, float share) {
        item.setAlpha(between(from, to, share));
    }
}
