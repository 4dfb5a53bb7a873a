// Stand-in for AndEngine's FixedStepEngine (a game engine, not rebuilt): an Engine that updates the
// scene the given number of steps per second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
    public FixedStepEngine(EngineOptions engineOptions, int stepsPerSecond) {
        super(engineOptions, stepsPerSecond);
    }
}
