/*
 * Builds the full-screen content of an activity that shows an app wall creative: a
 * semi-transparent black frame holding the creative's container, sized to the screen minus a
 * margin on each side. When animation parameters were given, the container starts invisible and
 * bottom-centred above an animation frame, and WidgetAdAnimation plays its show and dismiss;
 * otherwise it is centred and closes at once. A tap on the frame, a close from the creative and a
 * back press each finish the activity and then report a close event through the base class.
 * onCreate reports a show event once the content view is set.
 */
package com.airpush.injector.internal.ads.types.appwall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airpush.injector.internal.AppWallAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.widget.WidgetAdAnimation;
import com.airpush.injector.internal.ads.types.widget.WidgetAnimationParams;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

public class AppWallActivityController extends BaseActivityController implements AirPushActivity.ActivityController {

  private AppWallCreative creative;
  private WidgetAnimationParams widgetAnimationParams;
  /**
   * The transient fields are rebuilt in onCreate; only the creative and the animation parameters
   * come from a constructor.
   */
  private transient WindowManager windowManager;
  private transient WidgetAdAnimation widgetAdAnimation;
  private transient View adView;

  public AppWallActivityController(AppWallCreative creative) {
    this.creative = creative;
  }

  /**
   * Non-null parameters switch onCreate to the animated layout; null behaves like the one-argument
   * constructor.
   */
  public AppWallActivityController(AppWallCreative creative, WidgetAnimationParams widgetAnimationParams) {
    this.creative = creative;
    this.widgetAnimationParams = widgetAnimationParams;
  }

  @Override
  public void onCreate(final Activity activity) {
    // Requests the orientation derived from the current window before the screen size is read from
    // the same window manager below.
    activity.setRequestedOrientation(DeviceInfoUtils.getScreenOrientation(activity.getWindowManager()));
    windowManager = activity.getWindowManager();

    if (widgetAnimationParams != null) {
      widgetAdAnimation = new WidgetAdAnimation(widgetAnimationParams);
    }

    FrameLayout frameLayout = new FrameLayout(activity);

    // A tap on the frame closes the ad; with an animation, finish and the close event wait for the
    // dismiss animation's callback.
    frameLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (widgetAdAnimation != null) {
          // adView is assigned near the end of onCreate, so it is set by the time a user tap can
          // arrive.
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
    });
    // #AA000000 is black with alpha 0xAA (170 of 255), so whatever lies behind the frame shows
    // through dimmed.
    frameLayout.setBackgroundColor(Color.parseColor("#AA000000"));

    AppWallAdCreator adCreator = new AppWallAdCreator(activity);

    adCreator.showInContainer(new AirPushView(activity), creative, new IAirPushViewEventsListener() {
      @Override
      public boolean onFullyLoaded() {
        Logger.logInternalEvent("AppWall is fully loaded");
        return true;
      }

      @Override
      public void onClose() {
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
      public void onError(Exception exception) {
        Logger.logCriticalError(exception);
        // Errors are logged and reported, but the activity stays open.
        sendErrorEvent();
      }

      @Override
      public void onClick() {
        sendClickEvent();
      }

    });

    // A 20dp margin is converted to pixels; at density 3 it is 60px, so a 1080x1920 screen gives a
    // 960x1800 ad.
    int indent = AdUtils.dpToPxRounded(activity, 20);
    int adHeight = (DeviceInfoUtils.deviceHeight(windowManager)) - (indent*2);
    int adWidth = (DeviceInfoUtils.deviceWidth(windowManager)) - (indent*2);

    View container = adCreator.getContainer();

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);

    if (widgetAdAnimation == null) {
      params.gravity = Gravity.CENTER;
    } else {
      // The animation frame spans the full device width but only the ad's height.
      Point animationPoint = new Point(DeviceInfoUtils.deviceWidth(windowManager), adHeight);
      View animationFrame = widgetAdAnimation.getAnimationFrame(activity, animationPoint, windowManager);
      // Anchored to the bottom so the ad lines up with the animation frame instead of the screen
      // centre.
      params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
      frameLayout.addView(animationFrame);
    }

    container.setLayoutParams(params);

    frameLayout.addView(container);

    activity.setContentView(frameLayout);

    // Stored only after the container is in the layout; the dismiss paths read this field.
    adView = container;

    if (widgetAdAnimation != null) {
      // Hidden first so that the show animation decides when the ad appears.
      adView.setVisibility(View.INVISIBLE);
      widgetAdAnimation.playShowFullscreenAnim(adView);
    }

    sendShowEvent();
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {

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
   * Back closes the ad exactly like a frame tap or a close from the creative.
   */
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
  public void onDestroy(Activity activity) {

  }
}
