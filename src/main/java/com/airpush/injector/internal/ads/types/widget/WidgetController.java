/*
 * Manages a floating 80 dp widget icon that WidgetCoordinator places in the activity's window, and
 * reports taps and off-screen dismissals to a WidgetEventsListener. showWidget adds the view,
 * registers a configuration-change receiver and activity lifecycle callbacks, and logs an Answers
 * event. The lifecycle callbacks follow the resumed activity and switch the coordinator to its
 * window manager. dissmissWidget is the common teardown: it sets isDismissed, removes the view and
 * unregisters the receiver, and the lifecycle callbacks unregister themselves on the next resume.
 */
package com.airpush.injector.internal.ads.types.widget;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.AdUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.lang.ref.WeakReference;

public class WidgetController {
  /**
   * Converted to pixels once in the constructor and shared by the coordinator and the view.
   */
  private static int WIDGET_SIZE_DP = 80;
  private WidgetCoordinator coordinator;
  private Application ctx;
  private WidgetView view;
  private BroadcastReceiver mBroadcastReceiver;
  private boolean isDismissed = false;
  /**
   * Held weakly, so the controller does not keep a finished activity in memory.
   */
  private WeakReference<Activity> currentActivity = new WeakReference<>(null);

  public WidgetController(Application ctx, @NonNull final Activity activity, @NonNull final WidgetEventsListener
      listener) {
    this.ctx = ctx;
    currentActivity = new WeakReference<>(activity);
    final int widgetSizePx = (int) AdUtils.dpToPx(this.ctx, WIDGET_SIZE_DP);
    coordinator = new WidgetCoordinator(this.ctx, activity.getWindowManager(), widgetSizePx);
    view = new WidgetView(this.ctx, widgetSizePx);
    view.setOnClickListener(new WidgetView.WidgetOnClickListener() {
      @Override
      public void onClick() {
        PointF currentPosition = coordinator.getCurrentPosition();
        // The top-left position is moved to the widget's centre. Example: a 240 px widget at (100,
        // 500) reports (220, 620).
        currentPosition.x = currentPosition.x + widgetSizePx / 2;
        currentPosition.y = currentPosition.y + widgetSizePx / 2;
        listener.onClick(currentPosition, view.getAverageColor());
        // The widget is torn down after the click is reported. This path does not call
        // listener.onDissmiss.
        dissmissWidget();
      }
    });
    coordinator.setListener(new WidgetCoordinator.OnOversceenMoveListener() {
      @Override
      public void onWidgetMovedOverscreen() {
        // Moving off screen plays the view's dismissal first, then tears down and notifies the
        // listener.
        view.onDissmiss(new Runnable() {
          @Override
          public void run() {
            dissmissWidget();
            listener.onDissmiss();
          }
        });
      }
    });
  }

  public int getCurrentImageId() {
    return view.getCurrentImageId();
  }

  @Nullable
  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  private void registerActivityCallbacks(final Application app) {
    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {
        // Unregistration happens lazily, at the first activity resume after dismissal.
        if (isDismissed) {
          app.unregisterActivityLifecycleCallbacks(this);
          return;
        }
        currentActivity = new WeakReference<>(activity);
        coordinator.updateWindowManager(activity.getWindowManager());
      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });
  }

  private void registerOrientationLitener() {
    mBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
          if (intent.getAction().equals("android.intent" +
              ".action.CONFIGURATION_CHANGED")) {
            // The orientation is read from the application's current configuration when the
            // broadcast arrives.
            coordinator.onScreenChangeOrientation(ctx.getResources().getConfiguration().orientation);
          }
        }
      }
    };
    // The receiver is registered on the application context and stays active until
    // unregisterOrientationLitener runs.
    ctx.registerReceiver(mBroadcastReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
  }

  private void unregisterOrientationLitener() {
    // The null check and reset let teardown run more than once without a second unregister.
    if (mBroadcastReceiver != null) {
      ctx.unregisterReceiver(mBroadcastReceiver);
      mBroadcastReceiver = null;
    }
  }

  public void setStartPosition(int startX, int startY) {
    coordinator.setCoords(startX, startY);
  }

  public void showWidget() {
    coordinator.showView(this.view);
    // The receiver and lifecycle callbacks are registered only after the view has been handed to
    // the coordinator.
    registerOrientationLitener();
    registerActivityCallbacks(ctx);
    try {
      // Any failure while logging to Answers is only passed to the internal logger and does not
      // stop the widget from showing.
      Answers.getInstance().logCustom(new CustomEvent(this.getCurrentImageId() + " iconId showed"));
    } catch (Exception e) {
      Logger.logInternalError(e);
    }
  }

  public void dismissWithAnim() {
    // Same teardown as the off-screen path, but the listener's onDissmiss is not called.
    view.onDissmiss(new Runnable() {
      @Override
      public void run() {
        dissmissWidget();
      }
    });
  }

  private void dissmissWidget() {
    isDismissed = true;
    coordinator.removeExistedView();
    unregisterOrientationLitener();
  }

  public interface WidgetEventsListener {
    void onClick(PointF clickPoint, int iconAverageColor);

    void onDissmiss();
  }
}
