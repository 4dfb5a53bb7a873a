/*
 * Loads an overlay ad through OverlayAdCreator and gives the listener a prepared ad; calling show
 * opens AirPushActivity with an OverlayActivityController built from the creative. A Messenger
 * made from the listener goes along with the launch, so the controller can send events back to it.
 * The listener must be set before load, since the callbacks use it without a null check.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;

import com.airpush.AirPush;
import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.OverlayAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.overlay.OverlayActivityController;
import com.airpush.injector.internal.ads.types.overlay.OverlayCreative;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

public class AirPushOverlay extends AirPush implements IAdController {

    private Context ctx;
    private IAirPushAdListener listener;

    public AirPushOverlay(Context context) {
        ctx = context;
    }

    @Override public void load() {
        // Each load builds a new creator and sends a new request; nothing stops repeated calls.
        new OverlayAdCreator(ctx)
            .loadCreative(new AdLoader.IAdLoaderListener() {
                @Override public void onCreative(final ICreative creative) {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            // The creative is cast to OverlayCreative only when show is called,
                            // and the activity is started from ctx.
                            AirPushActivity
                                .start(ctx,
                                    new OverlayActivityController(
                                        (OverlayCreative) creative),
                                    AdUtils.getMessengerForAdListener(listener));
                        }
                    });
                }

                @Override public void onError(Exception exception) {
                    // The exception message is passed on as is and may be null.
                    listener.onFailed(exception.getMessage());
                }

                // Delay notices are ignored.
                @Override public void onDelay(Delay delay) {
                }
            });
    }

    @Override public void setEventsListener(IAirPushAdListener listener) {
        this.listener = listener;
    }

}
