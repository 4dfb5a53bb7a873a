/*
 * Reads the default display's size and rotation through a WindowManager and turns them into the
 * ActivityInfo orientation constant that matches the screen as it is now.
 */
package com.airpush.injector.internal.common.utils;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Surface;
import android.view.WindowManager;

/**
 * The screen's size and orientation.
 */
public class DeviceInfoUtils {

    /**
     * The requested-orientation value that keeps the screen as it is now.
     */
    public static int getScreenOrientation(WindowManager windowManager) {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Landscape is decided by comparing width with height rather than from the rotation, so
        // the result holds whatever the device's natural orientation is. A square display counts
        // as portrait.
        boolean landscape = deviceWidth(windowManager) > deviceHeight(windowManager);
        // Rotations of 180 or 270 degrees choose the reverse variants. For example, a
        // wider-than-tall screen at ROTATION_270 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        boolean turned = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (landscape) {
            return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int deviceHeight(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }

    public static int deviceWidth(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }
}
