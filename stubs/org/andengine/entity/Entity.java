// Stand-in for AndEngine's Entity and shapes (a game engine, not rebuilt): keeps centre position,
// size, scale, rotation, colour, visibility, z-index, parent, children and modifiers; nothing is
// drawn. Positions are centres in the parent's coordinates, y growing upward (a child's origin is
// its parent's lower-left corner); boxes are the scaled size around the centre, rotation aside.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Entity implements IEntity {
    protected final List<Entity> children = new ArrayList<>();
    private final List<IEntityModifier> modifiers = new ArrayList<>();
    private float x;
    private float y;
    private final float width;
    private final float height;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private float red = 1;
    private float green = 1;
    private float blue = 1;
    private float alpha = 1;
    private boolean visible = true;
    private int zIndex;
    private IEntity parent;

    public Entity(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setColor(Color color) {
        setColor(color.getRed(), color.getGreen(), color.getBlue());
        alpha = color.getAlpha();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void attachChild(Entity child) {
        child.parent = this;
        children.add(child);
    }

    public IEntity getLastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    /** Orders the children by z-index; equal indices keep their order. */
    public void sortChildren() {
        children.sort(Comparator.comparingInt(Entity::getZIndex));
    }

    public void registerEntityModifier(IEntityModifier modifier) {
        modifiers.add(modifier);
    }

    /** Runs the entity's modifiers, then its children's, for the given seconds. */
    public void onUpdate(float seconds) {
        for (IEntityModifier modifier : new ArrayList<>(modifiers)) {
            modifier.onUpdate(seconds, this);
            if (modifier.isFinished(this)) {
                modifiers.remove(modifier);
            }
        }
        for (Entity child : new ArrayList<>(children)) {
            child.onUpdate(seconds);
        }
    }

    /** Whether the two boxes overlap. */
    public boolean collidesWith(IEntity other) {
        return Math.abs(x - other.getX()) * 2 <= width * scaleX + other.getWidth() * other.getScaleX()
                && Math.abs(y - other.getY()) * 2 <= height * scaleY + other.getHeight() * other.getScaleY();
    }

    /** Whether the point (in the parent's coordinates) lies in the box. */
    public boolean contains(float x, float y) {
        return Math.abs(x - this.x) * 2 <= width * scaleX && Math.abs(y - this.y) * 2 <= height * scaleY;
    }

    /** A touch of the scene inside this registered touch area, at the given local point. */
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        return false;
    }
}
