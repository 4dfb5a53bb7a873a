// Stand-in for AndEngine's FillResolutionPolicy (a game engine, not rebuilt): nothing is drawn, so
// it only names the policy.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
