/*
 * Runs the activity side of a landing creative. onCreate locks the orientation, records the window
 * manager and, if animation parameters were passed, creates a WidgetAdAnimation; then showDialog
 * builds the layout. The creative's container is sized to the screen minus a margin on each side
 * inside a semi-transparent black frame, centred without animation and otherwise bottom-centred
 * over an animation frame and revealed by a show animation. A close from the creative finishes the
 * activity and reports a close event, after the dismiss animation if there is one; errors are
 * logged and reported; a show event is sent once the layout is set.
 */
package com.airpush.injector.internal.ads.types.landing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airpush.injector.internal.LandingAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.widget.WidgetAdAnimation;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

public class LandingActivityController extends BaseActivityController implements AirPushActivity.ActivityController {

  private LandingCreative creative;
  private WidgetAnimationParams widgetAnimationParams;
  private transient WindowManager windowManager;
  private transient WidgetAdAnimation widgetAdAnimation;
  private transient View adView;

  public LandingActivityController(LandingCreative creative) {
    this.creative = creative;
  }

  public LandingActivityController(LandingCreative creative, WidgetAnimationParams widgetAnimationParams) {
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

    // Runs only after widgetAdAnimation is decided, because showDialog picks its layout from that
    // field.
    showDialog(activity);
  }

  private void showDialog(final Activity activity) {
    LandingAdCreator adCreator = new LandingAdCreator(activity);

    // The listener is registered before the layout exists; its onClose reads adView, which is
    // assigned at the end of this method.
    adCreator.showInContainer(new AirPushView(activity), creative, new IAirPushViewEventsListener() {
      @Override
      public boolean onFullyLoaded() {
        Logger.logInternalEvent("Landing is fully loaded");
        return true;
      }

      @Override
      public void onClose() {
        if (widgetAdAnimation != null) {
          // The activity finishes and reports the close only when the dismiss animation calls
          // back.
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
      public void onError(Exception exception) {
        Logger.logCriticalError(exception);
        sendErrorEvent();
      }

      @Override
      public void onClick() {
        sendClickEvent();
      }

    });

    // Unlike the app wall frame, this frame has no click listener, so a tap outside the ad does
    // not close it.
    FrameLayout frameLayout = new FrameLayout(activity);

    frameLayout.setBackgroundColor(Color.parseColor("#AA000000"));

    // For a 20dp margin at density 2 (40px), a 720x1280 screen gives a 640x1200 ad.
    int indent = AdUtils.dpToPxRounded(activity, 20);
    int adHeight = (DeviceInfoUtils.deviceHeight(windowManager)) - (indent*2);
    int adWidth = (DeviceInfoUtils.deviceWidth(windowManager)) - (indent*2);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);

    if (widgetAdAnimation == null) {
      params.gravity = Gravity.CENTER;
    } else {
      // The animation frame spans the full device width but only the ad's height.
      Point animationPoint = new Point(DeviceInfoUtils.deviceWidth(windowManager), adHeight);
      View animationFrame = widgetAdAnimation.getAnimationFrame(activity, animationPoint, windowManager);
      params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
      frameLayout.addView(animationFrame);
    }

    View adWidget = adCreator.getContainer();

    adWidget.setLayoutParams(params);

    frameLayout.addView(adWidget);

    activity.setContentView(frameLayout);

    // Stored after the view is in the layout so the dismiss animation in onClose has a target.
    adView = adWidget;

    if (widgetAdAnimation != null) {
      // Hidden first so that the show animation decides when the ad appears.
      adView.setVisibility(View.INVISIBLE);
      widgetAdAnimation.playShowFullscreenAnim(adView);
    }

    sendShowEvent();
  }

  @Override
  public void onPause(Activity activity) {
    // Passing 0 for both animations turns off the window transition when the activity pauses.
    activity.overridePendingTransition(0,0);
  }

  @Override
  public void onStop(Activity activity) {

  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {

  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {

  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onUserLeaveHint(Activity activity) {

  }

  @Override
  public void onRestart(Activity activity) {

  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onStart(Activity activity) {

  }

  /**
   * Does nothing here, so back is not a close path, unlike the app wall controller.
   */
  @Override
  public void onBackPressed(Activity activity) {

  }

  @Override
  public void onDestroy(Activity activity) {

  }
}
