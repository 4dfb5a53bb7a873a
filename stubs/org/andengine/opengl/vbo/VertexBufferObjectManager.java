// Stand-in for AndEngine's VertexBufferObjectManager (a game engine, not rebuilt): without OpenGL
// there are no buffers to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
