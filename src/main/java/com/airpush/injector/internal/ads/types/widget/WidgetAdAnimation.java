/*
 * Plays circular-reveal animations of a coloured frame from one point, then fades the ad view in,
 * and plays the reverse sequence on dismissal. getAnimationFrame must run first: it creates
 * revalAniamteView and computes convertedShowPoint, and every play method uses both. The show
 * point arrives in screen coordinates and is shifted into the frame's own coordinates, because the
 * frame is anchored to the bottom centre of its parent. isDismissed lets the dismiss sequence run
 * at most once per instance.
 */
package com.airpush.injector.internal.ads.types.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.DeviceInfoUtils;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class WidgetAdAnimation {
    private WidgetAnimationParams params;
    /**
     * Frame that holds the coloured view. It is INVISIBLE until a show animation starts and is
     * hidden again at the end of dismissal.
     */
    private ViewGroup revalAniamteView;
    private boolean isDismissed = false;
    /**
     * Centre of every reveal, in the frame's coordinates.
     */
    private Point convertedShowPoint;

    public WidgetAdAnimation(final WidgetAnimationParams params) {
        this.params = params;
    }

    public ViewGroup getAnimationFrame(@NonNull final Activity activity, final Point placeHolderSize, WindowManager
            windowManager) {
        // The frame sits at the bottom, so its top is at deviceHeight minus the placeholder
        // height, and 25 dp is then added. Example: device height 1920, placeholder height 300,
        // show y 1800 and 25 dp = 75 px give 1800 - 1620 + 75 = 255.
        final int convertedY = (int) (params.animationShowPointY - (DeviceInfoUtils.deviceHeight(windowManager) - placeHolderSize.y) +
                AdUtils.dpToPx(activity, 25));
        // The frame is centred horizontally, so its left edge is at (deviceWidth - width) / 2,
        // using integer division. Example: width 1080, placeholder 600, show x 700 gives 700 - 240
        // = 460.
        final int convertedX = params.animationShowPointX - (DeviceInfoUtils.deviceWidth(windowManager) - placeHolderSize.x) / 2;
        // A size equal to MATCH_PARENT (-1) means the frame fills the parent, so the raw screen
        // point is used unchanged.
        final int animatePointY = placeHolderSize.y == FrameLayout.LayoutParams.MATCH_PARENT ? params.animationShowPointY : convertedY;
        final int animatePointX = placeHolderSize.x == FrameLayout.LayoutParams.MATCH_PARENT ? params.animationShowPointX : convertedX;
        convertedShowPoint = new Point(animatePointX, animatePointY);

        revalAniamteView = genViewForAniamte(activity, placeHolderSize);
        revalAniamteView.setVisibility(View.INVISIBLE);
        return revalAniamteView;
    }

    public void playShowFullscreenAnim(final View adView) {
        // Posted to the view's queue, so the reveal is built on a later pass of the UI thread
        // instead of inside this call.
        revalAniamteView.post(new Runnable() {
            public void run() {
                // The radius grows from 0 to a fixed 3000 px, so the reveal covers only the parts
                // of the child that lie within 3000 px of the centre.
                Animator revealAnimation = ViewAnimationUtils.createCircularReveal(revalAniamteView.getChildAt(0),
                        convertedShowPoint.x,
                        convertedShowPoint.y,
                        0,
                        3000f
                );
                revealAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                revealAnimation.setDuration(500);
                revealAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The ad view fades in over 300 ms, starting when the 500 ms reveal ends.
                        // The caller is expected to have made it invisible first.
                        ObjectAnimator.ofFloat(adView, "alpha", 0.f, 1.f).setDuration(300).start();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                revealAnimation.start();
                // The frame is made visible right after the reveal starts, so it first appears
                // with radius 0 rather than fully drawn.
                revalAniamteView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void playShowBannerAnim(final View adView) {
        // For banners the frame starts at half alpha and fades to 0 over 800 ms while the reveal
        // runs for 400 ms. The ad fade therefore starts about halfway through the frame's
        // fade-out, leaving only the ad visible at the end.
        revalAniamteView.setAlpha(0.5f);
        revalAniamteView.post(new Runnable() {
            public void run() {
                Animator revealAnimation = ViewAnimationUtils.createCircularReveal(revalAniamteView.getChildAt(0),
                        convertedShowPoint.x,
                        convertedShowPoint.y,
                        0,
                        3000f
                );
                ObjectAnimator hideViewAnimator = ObjectAnimator.ofFloat(revalAniamteView, "alpha", .5f, 0f).setDuration(800);
                revealAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                revealAnimation.setDuration(400);
                revealAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator.ofFloat(adView, "alpha", 0.f, 1.f).setDuration(300).start();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                AnimatorSet set = new AnimatorSet();
                set.playTogether(revealAnimation, hideViewAnimator);
                set.start();
                revalAniamteView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void playDismissAnimation(final View view, final Runnable onAnimationEndListener) {
        // A second call returns at once without running onAnimationEndListener, so only the first
        // caller's callback ever runs.
        if (isDismissed) {
            return;
        }
        isDismissed = true;
        // Dismissal runs in two steps: the view fades out in 150 ms, then the reveal shrinks from
        // 3000 px to 0 in 250 ms, about 400 ms in all.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f).setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Animator animator = ViewAnimationUtils.createCircularReveal(revalAniamteView.getChildAt(0),
                        convertedShowPoint.x,
                        convertedShowPoint.y,
                        3000f,
                        0
                );
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(250);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The callback runs before the frame is hidden.
                        onAnimationEndListener.run();

                        revalAniamteView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private ViewGroup genViewForAniamte(Context context, Point placeHolderSize) {
        // Both the frame and the coloured view are built on the application context rather than
        // the activity.
        Context appContext = context.getApplicationContext();
        ViewGroup viewGroup = new RevealFrameLayout(appContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(placeHolderSize.x, placeHolderSize.y);
        // Bottom-centre gravity is what the offsets in getAnimationFrame assume.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        viewGroup.setLayoutParams(layoutParams);

        View animateView = new View(appContext);
        animateView.setBackgroundColor(params.animationColor);
        animateView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        viewGroup.addView(animateView);
        return viewGroup;
    }
}
