package com.airpush.injector.internal.skeleton;

import android.content.Context;

import com.airpush.injector.internal.common.AirPushViewContainer;

/**
 * Base of the creators: each loads the creatives of its kind and shows them in a container.
 */
public abstract class AdCreator {

    /**
     * What a controller reports to its creator.
     */
    public interface IAdControllerEventsListener {
        boolean onFullyLoaded();

        void onClick();

        void onClose();
    }

    protected final Context context;
    protected AirPushViewContainer container;

    public AdCreator(Context context) {
        this.context = context;
    }

    /**
     * The container of the last ad shown, the same view each time.
     */
    public AirPushViewContainer getContainer() {
        return container;
    }
}
