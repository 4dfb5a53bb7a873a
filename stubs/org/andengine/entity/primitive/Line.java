// Stand-in for AndEngine's Line (a game engine, not rebuilt): an Entity centred between its two
// ends, keeping its line width.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
    private float lineWidth = 1;

    public Line(float x1, float y1, float x2, float y2, VertexBufferObjectManager manager) {
        super((x1 + x2) / 2, (y1 + y2) / 2, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
