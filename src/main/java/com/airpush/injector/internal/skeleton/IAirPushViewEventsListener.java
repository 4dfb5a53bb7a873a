package com.airpush.injector.internal.skeleton;

/**
 * What a shown ad reports to the one who shows it.
 */
public interface IAirPushViewEventsListener {
    void onClose();

    void onClick();

    /**
     * Called once the ad has loaded; true when its impression is to be logged.
     */
    boolean onFullyLoaded();

    void onError(Exception exception);
}
