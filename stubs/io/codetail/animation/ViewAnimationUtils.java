// Stand-in for io.codetail's circular reveal (not served): a ValueAnimator of the radius, which
// tells the view's parent RevealFrameLayout the circle to clip the view to.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import io.codetail.widget.RevealFrameLayout;

public class ViewAnimationUtils {
    public static Animator createCircularReveal(final View view, final int centerX, final int centerY, float startRadius, float endRadius) {
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                ((RevealFrameLayout) view.getParent()).reveal(view, centerX, centerY, (Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
