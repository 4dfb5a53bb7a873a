// Stand-in for AndEngine's SequenceEntityModifier (a game engine, not rebuilt): runs its modifiers
// one after another, handing each the time the previous one left; it finishes with the last.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] modifiers;

    public SequenceEntityModifier(IEntityModifier... modifiers) {
        super(total(modifiers), null);
        this.modifiers = modifiers;
    }

    private static float total(IEntityModifier[] modifiers) {
        float duration = 0;
        for (IEntityModifier modifier : modifiers) {
            duration += modifier.getDuration();
        }
        return duration;
    }

    @Override
    protected float onManagedUpdate(float seconds, IEntity item, float before) {
        float left = seconds;
        for (IEntityModifier modifier : modifiers) {
            if (!modifier.isFinished(item)) {
                left -= modifier.onUpdate(left, item);
                if (!modifier.isFinished(item)) {
                    break;
                }
            }
        }
        return before + seconds - left;
    }

    @Override
    protected boolean isDone(IEntity item, float now) {
        return modifiers[modifiers.length - 1].isFinished(item);
    }
}
