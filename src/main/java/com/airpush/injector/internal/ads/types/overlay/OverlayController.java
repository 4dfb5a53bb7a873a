/*
 * Connects an OverlayView to its container and turns the view's callbacks into statistics logging
 * and calls on the controller listener. It is ready to set up at once. setUp shows the AdChoice
 * button, installs the view listener and then adds the view to the container. Click, close and
 * error all end by notifying the listener's onClose.
 */
package com.airpush.injector.internal.ads.types.overlay;

import android.support.annotation.NonNull;

import com.airpush.injector.internal.ads.actions.OnAdClickAction;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.skeleton.AdController;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.statistics.Statistics;
import com.airpush.injector.internal.statistics.StatisticsEvent;

/**
 * OverlayController of HTML creative
 *
 */
public class OverlayController extends AdController<OverlayView, OverlayCreative> {


    public OverlayController(
            @NonNull AirPushViewContainer container,
            @NonNull OverlayView view,
            @NonNull OverlayCreative creative,
            AdCreator.IAdControllerEventsListener listener) {

        super(container, view, creative, listener);
    }

    @Override
    public boolean isReadyToSetUp() {
        return true;
    }

    @Override
    public boolean setUp() {
        getContainer().showAdChoiceButton(1);
        getView().setListener(new OverlayView.OverlayWebViewEventsListener() {
            @Override
            public void onLoaded() {
                // Impression trackers are logged only when the listener's onFullyLoaded returns
                // true.
                if (getListener().onFullyLoaded()) {
                    Statistics.getInstance().logEvent(getCreative().getImpressionEvents());
                }
            }

            @Override
            public void onEvent(StatisticsEvent event) {
                Statistics.getInstance().logEvent(event);
            }

            @Override
            public void onAddClose() {
                getView().addCloseButton();
            }

            @Override
            public void onClick(OnAdClickAction action) {
                // The order is: run the click action, log the click trackers, notify the click,
                // then close.
                ClickHandlers.handleAction(getContainer().getContext(), action);
                Statistics.getInstance().logEvent(getCreative().getClickEvents());
                getListener().onClick();
                getListener().onClose();
            }

            @Override
            public void onError() {
                // An error is handled like a close: the listener's onClose is called, then the
                // view is destroyed, and no separate error reaches the listener.
                getListener().onClose();
                getView().destroy();
            }

            @Override
            public void onClose() {
                getListener().onClose();
                getView().destroy();
            }
        });

        // The view is attached only after its listener is in place.
        getContainer().addView(getView());
        return true;
    }



    @Override
    public void destroyAndDetachViewFromContainer() {
        // Only destroys the view. Nothing is removed from the container here.
        getView().destroy();
    }
}
