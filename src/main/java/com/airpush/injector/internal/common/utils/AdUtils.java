/*
 * Collects static helpers used across the ad code. The messenger maps the event code in a
 * message's arg1 to calls on an IAirPushAdListener and runs them on the main thread. The unit
 * helpers convert between density-independent and physical pixels using the display density. The
 * rest decode bitmaps from Base64 text or from a file, or pass straight through to View methods.
 */
package com.airpush.injector.internal.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;

import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.activity.BaseActivityController;

/**
 * Helpers shared by the ads: units, bitmaps, ids and the listener's messenger.
 */
public class AdUtils {

    /**
     * Turns the event codes that a full-screen ad sends from AirPushActivity into the listener's
     * calls, on the main looper.
     */
    public static Messenger getMessengerForAdListener(final IAirPushAdListener listener) {
        // The handler is bound to the main looper, so the listener runs on the UI thread whatever
        // thread sends the message.
        return new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                // Only arg1 is read; a code outside the four cases is ignored but is still
                // reported as handled.
                switch (msg.arg1) {
                    case BaseActivityController.CLICK_EVENT:
                        // A click reports both a click and leaving the app, in that order.
                        listener.onClicked();
                        listener.onLeaveApplication();
                        break;
                    case BaseActivityController.CLOSE_EVENT:
                        listener.onClosed();
                        break;
                    case BaseActivityController.ERROR_EVENT:
                        listener.onFailed("The ad could not be shown");
                        break;
                    case BaseActivityController.SHOW_EVENT:
                        listener.onOpened();
                        break;
                }
                return true;
            }
        }));
    }

    public static float dpToPx(Context context, int dp) {
        // At density 2.0, 16 dp gives 32.0 px. dpToPxRounded rounds the result, so at density 1.5,
        // 15 dp gives 22.5 and then 23.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxRounded(Context context, int dp) {
        return Math.round(dpToPx(context, dp));
    }

    public static int pxToDpRounded(Context context, int px) {
        // This is the inverse: at density 3.0, 100 px gives 33.33, which rounds to 33.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static Bitmap bitmapFromBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image format it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Null when there is no path or no image there.
     */
    public static Bitmap bitmapFromDisk(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
