// Stand-in for AndEngine's Engine (a game engine, not rebuilt): no OpenGL; while started it posts
// itself on the main looper and updates the scene in fixed steps for the time that has passed.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MusicManager musicManager = new MusicManager();
    private final SoundManager soundManager = new SoundManager();
    private final FontManager fontManager = new FontManager();
    private final TextureManager textureManager = new TextureManager();
    private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
    private final float stepSeconds;
    private Scene scene;
    private boolean running;
    private long lastTick;
    private float pending;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            handler.postDelayed(this, (long) (stepSeconds * 1000));
            long now = SystemClock.uptimeMillis();
            pending += (now - lastTick) / 1000f;
            lastTick = now;
            while (pending >= stepSeconds) {
                pending -= stepSeconds;
                if (scene != null) {
                    scene.onUpdate(stepSeconds);
                }
            }
        }
    };

    /**
     * engineOptions is ignored, so the music and sound managers always exist here; AndEngine
     * creates them only when the audio options ask for them, and otherwise its getters throw.
     */
    protected Engine(EngineOptions engineOptions, int stepsPerSecond) {
        this.stepSeconds = 1f / stepsPerSecond;
    }

    public void start() {
        if (!running) {
            running = true;
            lastTick = SystemClock.uptimeMillis();
            pending = 0;
            handler.postDelayed(tick, (long) (stepSeconds * 1000));
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }
}
