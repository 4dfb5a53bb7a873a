/*
 * Loads one ad creative for a floating widget, and when the host shows it, builds a widget
 * controller whose click opens the creative in the way its type calls for. A static flag blocks a
 * second load while a widget is loading or on screen; dismiss, a widget click, the widget's own
 * dismiss callback and a load error each clear it. Control runs from load to the creative loader
 * callback, then to listener.onLoaded with a prepared ad, then to show, then to the
 * WidgetController events. A failed load is retried once before the listener hears of it.
 */
package com.airpush.injector.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Messenger;

import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.WidgetAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.appwall.AppWallActivityController;
import com.airpush.injector.internal.ads.types.appwall.AppWallCreative;
import com.airpush.injector.internal.ads.types.banners.image.ImageBannerCreative;
import com.airpush.injector.internal.ads.types.landing.LandingActivityController;
import com.airpush.injector.internal.ads.types.landing.LandingCreative;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.airpush.injector.internal.ads.types.overlay.OverlayActivityController;
import com.airpush.injector.internal.ads.types.overlay.OverlayCreative;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.ads.types.widget.WidgetBannerViewer;
import com.airpush.injector.internal.ads.types.widget.WidgetController;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ad controller for the widget format; the activity is held only through a weak reference, so this
 * object does not keep it alive on its own.
 */
public class AirPushWidget implements IAdController {

	//VARIABLES////////////////////////////////////////////////////////////////////////////
	private WeakReference<Activity> currentActivity = new WeakReference<>(null);
	/**
	 * Created anew in each show() and null until then, so dismiss before show only clears the
	 * flag.
	 */
	private WidgetController widgetController;
	/**
	 * Receives load, failure and ad events; set it before load, because the creative callback
	 * calls it directly.
	 */
	private IAirPushAdListener listener;
    /**
     * Static, so every instance shares it: only one widget in the process can be loading or shown
     * until the flag is cleared.
     */
    private static AtomicBoolean isAlreatyShowed = new AtomicBoolean();


	public AirPushWidget(Activity activity) {
		this.currentActivity = new WeakReference<>(activity);
	}

    /**
     * Animates the widget away if one was shown, then frees the flag so another load can start.
     */
    public void dismiss() {
        if (widgetController != null) {
            widgetController.dismissWithAnim();
        }
        isAlreatyShowed.set(false);
    }

    @Override
	public void load() {
        // A second load while the flag is set fails at once with a message and leaves the running
        // widget alone.
        if (isAlreatyShowed.get()) {
            if (listener != null)
                listener.onFailed("Widget already showed");
            return;
        }
        // Claim the flag before the request starts.
        isAlreatyShowed.set(true);
        // Records whether the single retry has been used; it is local to this load, so each load
        // gets its own retry.
        final AtomicBoolean requestForBannerTryed = new AtomicBoolean(false);

        // The same creator is reused for the retry in onError.
        final WidgetAdCreator widgetAdCreator = new WidgetAdCreator(currentActivity.get());
        widgetAdCreator.loadCreative(new AdLoader.IAdLoaderListener() {
            @Override
            public void onCreative(final ICreative creative) {
                // The creative is not shown here; the host decides when, by calling show on the
                // prepared ad.
                listener.onLoaded(new IAirPushPreparedAd() {
                    @Override
                    public void show() {
                        // Both the application and the activity come from the weak reference, so
                        // show expects the activity to still be alive.
                        widgetController = new WidgetController(currentActivity.get().getApplication(), currentActivity.get(), new WidgetController.WidgetEventsListener() {
                            @Override
                            public void onClick(PointF point, int position) {
                                // A click ends this widget's claim on the flag, so a new load may
                                // start while the chosen ad opens.
                                isAlreatyShowed.set(false);
                                // Analytics logging is wrapped so that a failure there is logged
                                // internally and does not stop the ad from opening.
                                try {
                                    Answers.getInstance().logCustom(new CustomEvent(widgetController.getCurrentImageId() + " iconId clicked"));
                                } catch (Exception e) {
                                    Logger.logInternalError(e);
                                }
                                // The tap point and icon position are passed to the opening ad,
                                // except for the VAST controller, which takes none.
                                WidgetAnimationParams animationParams = new WidgetAnimationParams(point.x, point.y, position);
                                Messenger messenger = AdUtils.getMessengerForAdListener(listener);
                                // Type ids are tested in order; image banners are matched by class
                                // instead, and a creative matching none of these does nothing on
                                // click.
                                if (creative.getAdTypeId() == AppWallCreative.TYPE_ID) {
                                    AirPushActivity.start(currentActivity.get(), new AppWallActivityController((AppWallCreative) creative, animationParams), messenger);
                                } else if (creative.getAdTypeId() == LandingCreative.TYPE_ID) {
                                    AirPushActivity.start(currentActivity.get(), new LandingActivityController((LandingCreative) creative, animationParams), messenger);
                                } else if (creative.getAdTypeId() == OverlayCreative.TYPE_ID) {
                                    AirPushActivity.start(currentActivity.get(), new OverlayActivityController((OverlayCreative) creative, animationParams), messenger);
                                } else if (creative.getAdTypeId() == MraidCreative.TYPE_ID) {
                                    AirPushActivity.start(currentActivity.get(), new InterstitialActivityController((MraidCreative) creative, animationParams), messenger);
                                } else if (creative.getAdTypeId() == VastCreative.TYPE_ID) {
                                    AirPushActivity.start(currentActivity.get(), new VastActivityController((VastCreative) creative), messenger);
                                } else if (creative instanceof ImageBannerCreative) {
                                    WidgetBannerViewer widgetBannerViewer = new WidgetBannerViewer((ImageBannerCreative) creative, animationParams);
                                    widgetBannerViewer.setEventsListener(listener);
                                    // Shown in the activity the widget controller holds rather
                                    // than in the one from the weak reference.
                                    widgetBannerViewer.show(widgetController.getCurrentActivity());
                                }
                            }

                            @Override
                            public void onDissmiss() {
                                // Dismissal by the widget itself frees the flag just as dismiss
                                // does.
                                isAlreatyShowed.set(false);

                            }
                        });
                        // Fixed start position of 300, 300, set before the widget is shown.
                        widgetController.setStartPosition(300, 300);
                        widgetController.showWidget();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Cleared even before the retry, so another load may start while the retry runs.
                isAlreatyShowed.set(false);

                // Example: on the first error, request again with this same callback and mark the
                // retry used; on the second error, pass e's message to the listener, if one is
                // set.
                if (!requestForBannerTryed.get()) {
                    widgetAdCreator.loadCreative(this);
                    requestForBannerTryed.set(true);
                } else if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onDelay(Delay delay) {
            }
        });
	}

	@Override
	public void setEventsListener(IAirPushAdListener listener) {
		this.listener = listener;
	}
}
