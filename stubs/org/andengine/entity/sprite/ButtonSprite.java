// Stand-in for AndEngine's ButtonSprite (a game engine, not rebuilt): a Sprite that calls its click
// listener on a touch up inside it.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
    private final OnClickListener onClickListener;

    public ButtonSprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager manager,
            OnClickListener onClickListener) {
        super(x, y, textureRegion, manager);
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        if (event.getAction() == TouchEvent.ACTION_UP) {
            onClickListener.onClick(this, localX, localY);
        }
        return true;
    }

    public interface OnClickListener {
        void onClick(ButtonSprite buttonSprite, float localX, float localY);
    }
}
