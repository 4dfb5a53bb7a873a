package com.airpush.injector.internal.ads.types.vast.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.vast.VastController;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;

/**
 * Plays a VAST video full screen in AirPushActivity; the close or an error finishes the activity.
 */
public class VastActivityController extends BaseActivityController {

    private final VastCreative creative;
    private transient VastController controller;

    public VastActivityController(VastCreative creative) {
        this.creative = creative;
    }

    /**
     * The title is dropped before the content is set, as Android requires; the show event follows
     * the content.
     */
    @Override
    public void onCreate(final Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller = new VastController(activity, creative, new IAirPushViewEventsListener() {
            @Override
            public void onClose() {
                activity.finish();
                sendCloseEvent();
            }

            @Override
            public void onClick() {
                sendClickEvent();
            }

            @Override
            public boolean onFullyLoaded() {
                Logger.logInternalEvent("VAST video is playing");
                return true;
            }

            @Override
            public void onError(Exception exception) {
                Logger.logPublicError(exception);
                activity.finish();
                sendErrorEvent();
            }
        });
        activity.setContentView(controller.getView());
        sendShowEvent();
    }

    /**
     * The video pauses while the activity is away, such as after a click opens the browser.
     */
    @Override
    public void onPause(Activity activity) {
        controller.pause();
    }

    @Override
    public void onDestroy(Activity activity) {
        controller.destroy();
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Back is ignored, so only the ad's own close or an error ends the activity.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onUserLeaveHint(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
