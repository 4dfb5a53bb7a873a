/*
 * Keeps one shared LayoutParams as the widget's size, window settings and position. setCoords and
 * the touch handler write it, and showView, updateWindowManager and onScreenChangeOrientation hand
 * it to the current WindowManager. Until showView has added a view, updateWindowManager only swaps
 * the manager and the orientation clamp only changes the coordinates. A touch that stays within
 * the touch slop ends as a click; a longer one moves the widget and, on release, checks the
 * overscreen rule.
 */
package com.airpush.injector.internal.ads.types.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.airpush.injector.internal.common.utils.DeviceInfoUtils;

/**
 * Places the widget in the window of the activity in front, in pixels from the top-left corner,
 * and lets it be dragged; a drag past a screen edge is reported.
 */
public class WidgetCoordinator {

    private final int sizePx;
    private final int touchSlop;
    /**
     * A square of sizePx in the app's own window layer; not focusable, so key input stays with the
     * activity beneath.
     */
    private final WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private WidgetView view;
    private OnOversceenMoveListener listener;

    public WidgetCoordinator(Context context, WindowManager windowManager, int sizePx) {
        this.windowManager = windowManager;
        this.sizePx = sizePx;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        params = new WindowManager.LayoutParams(sizePx, sizePx, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With the default gravity the window manager ignores x and y; TOP and LEFT make them
        // count from that corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public void setListener(OnOversceenMoveListener listener) {
        this.listener = listener;
    }

    public void setCoords(int x, int y) {
        params.x = x;
        params.y = y;
    }

    public PointF getCurrentPosition() {
        return new PointF(params.x, params.y);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showView(final WidgetView view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean dragged;

            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Moves are measured from the raw position at touch-down and the window's
                        // position then. Example: down at (100, 200), start (10, 20), slop 8; a
                        // move to (130, 195) gives dx 30, so the widget goes to (40, 15).
                        startX = params.x;
                        startY = params.y;
                        dragged = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // Once past the slop the gesture stays a drag, even if the finger comes
                        // back, so it will not end as a click.
                        dragged |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (dragged) {
                            setCoords(startX + dx, startY + dy);
                            windowManager.updateViewLayout(view, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            v.performClick();
                        } else if (isOverscreen() && listener != null) {
                            listener.onWidgetMovedOverscreen();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        windowManager.addView(view, params);
    }

    /**
     * More than half of the widget is past an edge of the screen.
     */
    private boolean isOverscreen() {
        // Example: sizePx 100 gives half 50, so x -60 counts and x -40 does not; on a
        // 1080-pixel-wide screen, x above 1030 counts.
        int half = sizePx / 2;
        return params.x < -half || params.y < -half
                || params.x > DeviceInfoUtils.deviceWidth(windowManager) - half
                || params.y > DeviceInfoUtils.deviceHeight(windowManager) - half;
    }

    /**
     * Moves the shown widget into the window of another activity.
     */
    public void updateWindowManager(WindowManager newWindowManager) {
        // The view is taken out of the old window before it is added to the new one; with the same
        // manager only the reference is kept.
        if (view != null && newWindowManager != windowManager) {
            windowManager.removeView(view);
            newWindowManager.addView(view, params);
        }
        windowManager = newWindowManager;
    }

    /**
     * Keeps the widget on the turned screen.
     */
    public void onScreenChangeOrientation(int orientation) {
        // Keeps the whole widget on screen. Example: width 720 and size 100 turn x 900 into 620; a
        // negative x becomes 0.
        params.x = Math.max(0, Math.min(params.x, DeviceInfoUtils.deviceWidth(windowManager) - sizePx));
        params.y = Math.max(0, Math.min(params.y, DeviceInfoUtils.deviceHeight(windowManager) - sizePx));
        if (view != null) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public void removeExistedView() {
        if (view != null) {
            windowManager.removeView(view);
            // Cleared so later calls neither remove it again nor move it into another window.
            view = null;
        }
    }

    public interface OnOversceenMoveListener {
        void onWidgetMovedOverscreen();
    }
}
