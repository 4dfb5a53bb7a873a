/*
 * Loads a landing-page ad through LandingAdCreator and gives the listener a prepared ad; calling
 * show opens AirPushActivity with a LandingActivityController built from the creative. Events
 * return through a Messenger made from the listener, which the activity hands to the controller.
 * The listener has to be set before load, since the callbacks use it without a null check.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.LandingAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.landing.LandingActivityController;
import com.airpush.injector.internal.ads.types.landing.LandingCreative;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

public class AirPushLanding implements IAdController {

    private Context ctx;
    private IAirPushAdListener listener;

    public AirPushLanding(Context context) {
        ctx = context;
    }

    @Override public void load() {
        // A new creator and request on every call; repeated loads are not blocked.
        new LandingAdCreator(ctx)
            .loadCreative(new AdLoader.IAdLoaderListener() {
                @Override public void onCreative(final ICreative creative) {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            // Nothing is shown until the app calls show, which casts the creative
                            // to LandingCreative and launches the activity from ctx.
                            AirPushActivity
                                .start(ctx,
                                    new LandingActivityController(
                                        (LandingCreative) creative),
                                    AdUtils.getMessengerForAdListener(listener));
                        }
                    });
                }

                @Override public void onError(Exception exception) {
                    // The exception message may be null.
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
