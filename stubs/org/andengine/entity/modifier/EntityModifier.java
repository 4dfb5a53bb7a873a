// Stand-in for AndEngine's entity modifier base (a game engine, not rebuilt): runs over its
// duration as the engine ticks, separately on each entity it is registered on, sets the value for
// the time run (the end value at the end) and calls its listeners at start and finish.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class EntityModifier implements IEntityModifier {
    private final float duration;
    private final List<IEntityModifierListener> listeners = new ArrayList<>();
    private final Map<IEntity, Float> elapsed = new IdentityHashMap<>();
    private final Map<IEntity, Boolean> finished = new IdentityHashMap<>();

    protected EntityModifier(float duration, IEntityModifierListener listener) {
        this.duration = duration;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addModifierListener(IEntityModifierListener listener) {
        listeners.add(listener);
    }

    public float getDuration() {
        return duration;
    }

    public boolean isFinished(IEntity item) {
        return finished.containsKey(item);
    }

    public float onUpdate(float seconds, IEntity item) {
        if (isFinished(item)) {
            return 0;
        }
        Float before = elapsed.get(item);
        if (before == null) {
            before = 0f;
            elapsed.put(item, before);
            onModifierStarted(item);
        }
        float now = onManagedUpdate(seconds, item, before);
        elapsed.put(item, now);
        if (isDone(item, now)) {
            finished.put(item, true);
            onModifierFinished(item);
        }
        return now - before;
    }

    /** Runs up to the given seconds from the elapsed time and returns the new elapsed time. */
    protected float onManagedUpdate(float seconds, IEntity item, float before) {
        float now = Math.min(before + seconds, duration);
        onSetValue(item, now >= duration ? 1 : now / duration);
        return now;
    }

    protected boolean isDone(IEntity item, float now) {
        return now >= duration;
    }

    /** Sets the item's value for the share of the duration run. */
    protected void onSetValue(IEntity item, float share) {
    }

    protected static float between(float from, float to, float share) {
        return share >= 1 ? to : from + (to - from) * share;
    }

    protected void onModifierStarted(IEntity item) {
        for (IEntityModifierListener listener : new ArrayList<>(listeners)) {
            listener.onModifierStarted(this, item);
        }
    }

    protected void onModifierFinished(IEntity item) {
        for (IEntityModifierListener listener : new ArrayList<>(listeners)) {
            listener.onModifierFinished(this, item);
        }
    }
}
