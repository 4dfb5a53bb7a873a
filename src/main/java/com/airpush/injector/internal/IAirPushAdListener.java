package com.airpush.injector.internal;

/**
 * What the app hears of its ad.
 */
public interface IAirPushAdListener {
    void onLoaded(IAirPushPreparedAd ad);

    void onFailed(String message);

    void onClicked();

    void onLeaveApplication();

    void onClosed();

    void onOpened();
}
