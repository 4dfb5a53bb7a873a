// Stand-in for AndEngine's IEntity (a game engine, not rebuilt): what GameActivity and the
// modifiers use of an entity.
package org.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    float getWidth();

    float getHeight();

    float getScaleX();

    float getScaleY();

    int getZIndex();

    void setZIndex(int zIndex);

    void setPosition(float x, float y);

    void setScale(float scale);

    void setRotation(float rotation);

    void setAlpha(float alpha);

    void setColor(float red, float green, float blue);
}
