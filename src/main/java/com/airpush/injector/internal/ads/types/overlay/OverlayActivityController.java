/*
 * Runs inside the host activity to show an overlay ad in a fixed-size or full-page box over a
 * semi-transparent black background. onCreate pins the orientation, sizes the box from the
 * creative, has OverlayAdCreator render into its container, optionally adds a bottom-anchored
 * animation frame and then sends the show event. Close and back both finish the activity and send
 * the close event, after the dismiss animation when animation params were given. A click only
 * reports the click, and an error finishes the activity and logs a critical error. Unlike the
 * interstitial controller, this class is not declared Serializable, although its animation fields
 * are marked transient.
 */
package com.airpush.injector.internal.ads.types.overlay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airpush.injector.internal.OverlayAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.widget.WidgetAdAnimation;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

/**
 * Activity Controller for overlay ad.
 *
 */
public class OverlayActivityController extends BaseActivityController implements AirPushActivity.ActivityController {

    /**
     * The creative and the animation params come from the constructor. The transient fields are
     * filled in onCreate.
     */
    private OverlayCreative creative;
    private WidgetAnimationParams widgetAnimationParams;
    private transient WindowManager windowManager;
    private transient WidgetAdAnimation widgetAdAnimation;
    private transient View adView;

    public OverlayActivityController(OverlayCreative creative) {
        this.creative = creative;
    }

    public OverlayActivityController(OverlayCreative creative, WidgetAnimationParams widgetAnimationParams) {
        this.creative = creative;
        this.widgetAnimationParams = widgetAnimationParams;
    }

    @Override
    public void onCreate(final Activity activity) {

        activity.setRequestedOrientation(DeviceInfoUtils.getScreenOrientation(activity.getWindowManager()));
        windowManager = activity.getWindowManager();
        if (widgetAnimationParams != null) {
            widgetAdAnimation = new WidgetAdAnimation(widgetAnimationParams);
        }
        // Must come before setContentView, since Android refuses window features once content
        // exists.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // MATCH_PARENT is the default box size. A non-full-page creative supplies its own width
        // and height, which LayoutParams takes as pixels; for example, 300 by 250 gives a 300×250
        // px box.
        int adHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        int adWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        if (!creative.isFullPage()) {
            adHeight = creative.getHeight();
            adWidth = creative.getWidth();
        }

        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.parseColor("#88000000"));

        OverlayAdCreator adCreator = new OverlayAdCreator(activity);

        // Ad events are turned into activity teardown and base-class events.
        adCreator.showInContainer(new AirPushView(activity), creative, new IAirPushViewEventsListener() {
            @Override
            public void onClose() {
                // The dismiss animation runs on adView first, and finishing plus the close event
                // happen in its completion Runnable.
                if (widgetAdAnimation != null) {
                    widgetAdAnimation.playDismissAnimation(adView, new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            sendCloseEvent();
                        }
                    });
                } else {
                    activity.finish();
                    sendCloseEvent();
                }
            }

            @Override
            public void onClick() {
                // A click is only reported here. The activity stays open until a close, error or
                // back press finishes it.
                sendClickEvent();
            }

            @Override
            public void onError(Exception exc) {
                activity.finish();
                sendErrorEvent();
                // Errors are logged as critical, which differs from the interstitial controller's
                // public error log.
                Logger.logCriticalError(exc);
            }

            @Override
            public boolean onFullyLoaded() {
                Logger.logInternalEvent("Overlay is fully loaded");
                return true;
            }
        });

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adWidth, adHeight);
        if (widgetAdAnimation != null) {
            adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The frame uses the device width and adHeight, so it is full height for full-page
            // creatives and the creative's height otherwise.
            rootLayout.addView(widgetAdAnimation.getAnimationFrame(activity, new Point(DeviceInfoUtils.deviceWidth(windowManager), adHeight), windowManager));
        } else {
            adParams.gravity = Gravity.CENTER;
        }

        adCreator.getContainer().setLayoutParams(adParams);
        rootLayout.addView(adCreator.getContainer());
        activity.setContentView(rootLayout);
        // adView is set after showInContainer and is the view that the show and dismiss animations
        // act on.
        adView = adCreator.getContainer();
        if (widgetAdAnimation != null) {
            // Kept invisible until playShowFullscreenAnim reveals it.
            adView.setVisibility(View.INVISIBLE);
            widgetAdAnimation.playShowFullscreenAnim(adView);
        }
        // The show event is sent right after layout, before the ad reports it has fully loaded.
        sendShowEvent();
    }

    @Override
    public void onUserLeaveHint(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Zero resources suppress the activity transition animation on pause.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(final Activity activity) {
        if (widgetAdAnimation != null) {
            widgetAdAnimation.playDismissAnimation(adView, new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    sendCloseEvent();
                }
            });
        } else {
            activity.finish();
            sendCloseEvent();
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }
}
