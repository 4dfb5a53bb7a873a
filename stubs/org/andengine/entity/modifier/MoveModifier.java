// Stand-in for AndEngine's MoveModifier (a game engine, not rebuilt): moves the entity's centre
// from one point to another over the duration, through its setPosition.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {
    private final float fromX;
    private final float fromY;
    private final float toX;
    private final float toY;

    public MoveModifier(float duration, float fromX, float fromY, float toX, float toY) {
        super(duration, null);
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    @Override
    protected void onSetValue(IEntity item, float share) {
        item.setPosition(between(fromX, toX, share), between(fromY, toY, share));
    }
}
