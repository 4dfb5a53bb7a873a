// Stand-in for AndEngine's LayoutGameActivity (a game engine, not rebuilt): an Activity keeping the
// engine's order. In onCreate: onCreateEngineOptions, onCreateEngine (kept in mEngine), then the
// layout; on the first resume: onCreateResources, onCreateScene and onPopulateScene, each continuing
// from its callback. The engine ticks while the activity is resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.io.IOException;

public abstract class LayoutGameActivity extends Activity {
    protected Engine mEngine;
    private boolean gameCreated;

    public abstract EngineOptions onCreateEngineOptions();

    public abstract Engine onCreateEngine(EngineOptions engineOptions);

    public abstract void onCreateResources(OnCreateResourcesCallback callback) throws IOException;

    public abstract void onCreateScene(OnCreateSceneCallback callback) throws IOException;

    public abstract void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) throws IOException;

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        // getRenderSurfaceViewID is never called, so no render surface view gets the engine as
        // renderer, as AndEngine does here.
        setContentView(getLayoutID());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game is created on the UI thread in the first onResume; AndEngine creates it once
        // the render surface exists.
        if (!gameCreated) {
            gameCreated = true;
            try {
                onCreateResources(new GameCreation());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        mEngine.start();
    }

    @Override
    protected void onPause() {
        mEngine.stop();
        super.onPause();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public interface OnCreateResourcesCallback {
        void onCreateResourcesFinished();
    }

    public interface OnCreateSceneCallback {
        void onCreateSceneFinished(Scene scene);
    }

    public interface OnPopulateSceneCallback {
        void onPopulateSceneFinished();
    }

    /** Carries the creation on from each step's callback to the next step. */
    private class GameCreation implements OnCreateResourcesCallback, OnCreateSceneCallback,
            OnPopulateSceneCallback {
        @Override public void onCreateResourcesFinished() {
            try {
                onCreateScene(this);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void onCreateSceneFinished(Scene scene) {
            mEngine.setScene(scene);
            try {
                onPopulateScene(scene, this);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void onPopulateSceneFinished() {
        }
    }
}
