// Stand-in for AndEngine's Text (a game engine, not rebuilt): an Entity keeping its text; without
// font metrics its size is 0.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final CharSequence text;

    public Text(float x, float y, IFont font, CharSequence text, VertexBufferObjectManager manager) {
        super(x, y, 0, 0);
        this.text = text;
    }
}
