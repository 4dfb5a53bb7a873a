package com.airpush.injector.internal;

/**
 * A loaded ad, ready to be shown.
 */
public interface IAirPushPreparedAd {
    void show();
}
