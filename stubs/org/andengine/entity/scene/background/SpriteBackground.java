// Stand-in for AndEngine's SpriteBackground (a game engine, not rebuilt): keeps its sprite.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
    private final Sprite sprite;

    public SpriteBackground(Sprite sprite) {
        this.sprite = sprite;
    }
}
