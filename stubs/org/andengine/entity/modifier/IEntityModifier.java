// Stand-in for AndEngine's IEntityModifier (a game engine, not rebuilt): a modifier of entities,
// with its listener.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
    interface IEntityModifierListener {
        void onModifierStarted(IModifier<IEntity> modifier, IEntity item);

        void onModifierFinished(IModifier<IEntity> modifier, IEntity item);
    }
}
