/*
 * Runs inside the host activity to show a full-screen MRAID interstitial. onCreate pins the
 * orientation, builds a semi-transparent black root layout, has InterstitialAdCreator render the
 * creative into its container and then sends the show event. When animation params are present,
 * the container is anchored bottom-centre above an animation frame and starts hidden until the
 * show animation reveals it; otherwise it is centred. A close, click or error from the ad finishes
 * the activity and sends the matching event, with close waiting for the dismiss animation when one
 * exists. onPause only disables the transition animation, and the other lifecycle hooks are empty.
 */
package com.airpush.injector.internal.ads.types.mraid.fullscreen;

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

import com.airpush.injector.internal.InterstitialAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.widget.WidgetAdAnimation;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

import java.io.Serializable;

/**
 * Activity Controller for fullscreen interstitial ad.
 *
 */
public class InterstitialActivityController extends BaseActivityController implements AirPushActivity.ActivityController, Serializable {

    /**
     * The creative and the animation params are the serialized state. The transient fields are not
     * serialized, so they stay null until onCreate rebuilds or assigns them.
     */
    private MraidCreative creative;
    private WidgetAnimationParams widgetAnimationParams;
    private transient WindowManager windowManager;
    private transient WidgetAdAnimation widgetAdAnimation;
    private transient View adView;

    public InterstitialActivityController(MraidCreative creative) {
        this.creative = creative;
    }

    public InterstitialActivityController(MraidCreative creative, WidgetAnimationParams widgetAnimationParams) {
        this.creative = creative;
        this.widgetAnimationParams = widgetAnimationParams;
    }

    @Override
    public void onCreate(final Activity activity) {
        // Requests the orientation that DeviceInfoUtils computes from the current display.
        activity.setRequestedOrientation(DeviceInfoUtils.getScreenOrientation(activity.getWindowManager()));
        windowManager = activity.getWindowManager();
        if (widgetAnimationParams != null) {
            widgetAdAnimation = new WidgetAdAnimation(widgetAnimationParams);
        }
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.parseColor("#88000000"));

        InterstitialAdCreator adCreator = new InterstitialAdCreator(activity);

        // The listener maps ad events onto activity teardown and the base class's close, click and
        // error events.
        adCreator.showInContainer(new AirPushView(activity), creative, new IAirPushViewEventsListener() {
            @Override
            public void onClose() {
                // With an animation, finishing and the close event are deferred to the Runnable
                // that runs after the dismiss animation on adView.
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
                // A click finishes at once, without the dismiss animation that close uses.
                activity.finish();
                sendClickEvent();

            }

            @Override
            public void onError(Exception exc) {
                activity.finish();
                sendErrorEvent();
                // Errors are logged through the public error logger, whereas the overlay
                // controller uses the critical one.
                Logger.logPublicError(exc);
            }

            @Override
            public boolean onFullyLoaded() {
                Logger.logInternalEvent("Interstitial is fully loaded");
                return true;
            }
        });
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (widgetAdAnimation != null) {
            adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The animation frame is added before the ad container, so FrameLayout draws it
            // underneath. It is sized to the device width and full height.
            rootLayout.addView(widgetAdAnimation.getAnimationFrame(activity, new Point(DeviceInfoUtils.deviceWidth(windowManager), FrameLayout.LayoutParams.MATCH_PARENT), windowManager));
        } else {
            adParams.gravity = Gravity.CENTER;
        }
        adCreator.getContainer().setLayoutParams(adParams);
        rootLayout.addView(adCreator.getContainer());
        activity.setContentView(rootLayout);
        // adView is assigned here, after showInContainer, and the close and animation paths read
        // it from then on.
        adView = adCreator.getContainer();
        if (widgetAdAnimation != null) {
            // Hidden so that only playShowFullscreenAnim makes the ad visible.
            adView.setVisibility(View.INVISIBLE);
            widgetAdAnimation.playShowFullscreenAnim(adView);
        }
        // The show event is sent as soon as the layout is in place, without waiting for
        // onFullyLoaded.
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
        // Passing 0 for both resources turns off the activity transition animation.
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
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }
}
