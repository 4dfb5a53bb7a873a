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
    private final String adType;
    private final String[] params;

    /**
     * A creator of the ads that the server gives for this request type and its name and value
     * pairs.
     */
    protected AdCreator(Context context, String adType, String... params) {
        this.context = context;
        this.adType = adType;
        this.params = params;
    }

    /**
     * Reports on the main looper after the request, never during the call.
     */
    public void loadCreative(AdLoader.IAdLoaderListener listener) {
        AdLoader.load(context, adType, listener, params);
    }

    /**
     * The container of the last ad shown, the same view each time.
     */
    public AirPushViewContainer getContainer() {
        return container;
    }
}
