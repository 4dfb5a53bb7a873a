// Stand-in for AndEngine's ParallelEntityModifier (a game engine, not rebuilt): runs its modifiers
// together; it finishes when all have.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
    private final IEntityModifier[] modifiers;

    /**
     * An empty list is accepted here, giving duration 0 and done at once; AndEngine throws
     * IllegalArgumentException instead.
     */
    public ParallelEntityModifier(IEntityModifier... modifiers) {
        super(longest(modifiers), null);
        this.modifiers = modifiers;
    }

    private static float longest(IEntityModifier[] modifiers) {
        float duration = 0;
        for (IEntityModifier modifier : modifiers) {
            duration = Math.max(duration, modifier.getDuration());
        }
        return duration;
    }

    @Override
    protected float onManagedUpdate(float seconds, IEntity item, float before) {
        float used = 0;
        for (IEntityModifier modifier : modifiers) {
            used = Math.max(used, modifier.onUpdate(seconds, item));
        }
        return before + used;
    }

    @Override
    protected boolean isDone(IEntity item, float now) {
        for (IEntityModifier modifier : modifiers) {
            if (!modifier.isFinished(item)) {
                return false;
            }
        }
        return true;
    }
}
