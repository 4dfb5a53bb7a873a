// Stand-in for AndEngine's Rectangle (a game engine, not rebuilt): an Entity of the given centre
// and size.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity {
    public Rectangle(float x, float y, float width, float height, VertexBufferObjectManager manager) {
        super(x, y, width, height);
    }
}
