/*
 * A generic host Activity whose behaviour comes entirely from an ActivityController carried as a
 * Serializable extra in the launching Intent. The static start methods pack that controller, and
 * optionally a Messenger, into extras and launch with FLAG_ACTIVITY_NEW_TASK. onCreate reads the
 * controller back, hands it the Messenger before calling its onCreate, and from then on each
 * lifecycle, back, intent, configuration and result callback is forwarded to it along with this
 * activity. An Intent carrying the "exit" extra finishes the activity before any controller is
 * read.
 */
package com.airpush.injector.internal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.Serializable;

public class AirPushActivity extends Activity {

    /**
     * Read from the "controller" extra in onCreate; it stays null when onCreate takes the "exit"
     * path, which is why several callbacks below check it first.
     */
    private ActivityController activityController;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as an application context, start
     * this activity; no Messenger is passed, so the controller's setMessenger is never called.
     */
    public static void start(Context context, ActivityController controller) {
        Intent intent =
            new Intent(context, AirPushActivity.class).putExtra("controller", controller);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same launch, but also passes a Messenger for reporting events back to the caller and
     * suppresses the launch transition animation.
     */
    public static void start(Context context, ActivityController controller, Messenger messenger) {
        Intent intent =
            new Intent(context, AirPushActivity.class).putExtra("controller", controller);
        intent.putExtra("messenger", messenger);
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        );
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An Intent with exit=true closes the activity at once without touching any controller,
        // leaving activityController null.
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        activityController = (ActivityController) getIntent().getSerializableExtra("controller");
        Messenger messenger = getIntent().getParcelableExtra("messenger");
        // setMessenger runs before the controller's onCreate so that events sent from onCreate
        // onward already have a channel.
        if (messenger != null) {
            activityController.setMessenger(messenger);
        }

        activityController.onCreate(this);
    }

    @Override protected void onResume() {
        super.onResume();
        activityController.onResume(this);
    }

    @Override protected void onStart() {
        super.onStart();
        activityController.onStart(this);
    }

    @Override protected void onRestart() {
        super.onRestart();
        activityController.onRestart(this);
    }

    @Override protected void onPause() {
        super.onPause();
        activityController.onPause(this);
    }

    /**
     * super.onBackPressed is not called, so the back key does not close the activity unless the
     * controller itself finishes it.
     */
    @Override public void onBackPressed() {
        activityController.onBackPressed(this);
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Guarded because the field is null when onCreate finished early on the "exit" extra.
        if (activityController != null) {
            activityController.onUserLeaveHint(this);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        activityController.onStop(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // onDestroy also follows the early finish() in onCreate, when no controller was ever read.
        if (activityController != null) {
            activityController.onDestroy(this);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (activityController != null) {
            activityController.onNewIntent(this, intent);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activityController != null) {
            activityController.onConfigurationChanged(this, newConfig);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Delivers results of activities the controller started from this activity, after the
     * framework's own handling.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityController.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Serializable is what lets a controller travel through Intent.putExtra and come back from
     * getSerializableExtra.
     */
    public interface ActivityController extends Serializable {
        void onCreate(Activity activity);

        void onResume(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onPause(Activity activity);

        void onBackPressed(Activity activity);

        void onUserLeaveHint(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onConfigurationChanged(Activity activity, Configuration newConfig);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void setMessenger(Messenger messenger);
    }
}
