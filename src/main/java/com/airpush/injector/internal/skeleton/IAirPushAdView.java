package com.airpush.injector.internal.skeleton;

/**
 * A view that renders an ad.
 */
public interface IAirPushAdView {
}
