package com.airpush.injector.internal;

/**
 * An ad that the app loads, and shows once it is loaded.
 */
public interface IAdController {
    void load();

    void setEventsListener(IAirPushAdListener listener);
}
