/*
 * Loads a VAST video ad through VastAdCreator and gives the listener a prepared ad; calling show
 * opens AirPushActivity with a VastActivityController built from the creative. The listener is
 * turned into a Messenger that travels with the launch for event reporting, and it has to be set
 * before load, since the callbacks use it without a null check.
 */
package com.airpush.injector.internal.ads;

import android.content.Context;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.VastAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

public class AirPushVast implements IAdController {

    private Context ctx;
    private IAirPushAdListener listener;

    public AirPushVast(Context context) {
        ctx = context;
    }

    @Override public void load() {
        // Every call creates a new creator and request; there is no guard against repeated loads.
        new VastAdCreator(ctx)
            .loadCreative(new AdLoader.IAdLoaderListener() {
                @Override public void onCreative(final ICreative creative) {
                    listener.onLoaded(new IAirPushPreparedAd() {
                        @Override public void show() {
                            // show casts the creative to VastCreative and starts the activity from
                            // ctx, passing the Messenger that the activity sets on the controller
                            // before its onCreate.
                            AirPushActivity
                                .start(ctx, new VastActivityController((VastCreative) creative), AdUtils.getMessengerForAdListener(listener));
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
