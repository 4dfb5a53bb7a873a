/*
 * Hands an overlay creative to an OverlayController, together with a new OverlayView for it and
 * the container. The controller reports through an IAdControllerEventsListener that only relays
 * load, click and close to the caller's listener; no error is relayed here. The controller is set
 * up only when it says it is ready.
 */
package com.airpush.injector.internal;

import android.content.Context;

import com.airpush.injector.internal.ads.types.overlay.OverlayController;
import com.airpush.injector.internal.ads.types.overlay.OverlayCreative;
import com.airpush.injector.internal.ads.types.overlay.OverlayView;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

/**
 * Loads overlay creatives and shows them through an OverlayController.
 */
public class OverlayAdCreator extends AdCreator {

    public OverlayAdCreator(Context context) {
        super(context, "overlay");
    }

    public void showInContainer(AirPushViewContainer container, OverlayCreative creative,
            final IAirPushViewEventsListener listener) {
        this.container = container;
        OverlayController controller = new OverlayController(container, new OverlayView(context, creative), creative,
                new IAdControllerEventsListener() {
                    // The boolean from onFullyLoaded is returned unchanged to the controller.
                    @Override public boolean onFullyLoaded() {
                        return listener.onFullyLoaded();
                    }

                    @Override public void onClick() {
                        listener.onClick();
                    }

                    @Override public void onClose() {
                        listener.onClose();
                    }
                });
        // When isReadyToSetUp returns false, nothing further happens in this call.
        if (controller.isReadyToSetUp()) {
            controller.setUp();
        }
    }
}
