/*
 * A title-less dialog with a transparent window that forwards its show and dismiss to a
 * LandingDialogEventsListener and, each time it starts, grows from nothing to full size while
 * fading in. Back cancels it but an outside touch does not. The listener must not be null, because
 * both callbacks call it unchecked.
 */
package com.airpush.injector.internal.ads.types.landing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

public class LandingDialog extends Dialog {

  public interface LandingDialogEventsListener {
    void onShow();
    void onClose();
  }

  public LandingDialog(@NonNull Context context, final LandingDialogEventsListener listener) {
    super(context, android.R.style.Theme_Holo_Dialog_MinWidth);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(true);
    setCanceledOnTouchOutside(false);

    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        listener.onShow();
      }
    });

    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        listener.onClose();
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    View v = getWindow().getDecorView();
    // Scale X, scale Y and alpha each run from 0 to 1 on the decor view, so the whole window grows
    // out of its centre, the default pivot, while fading in.
    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(v, "scaleX", new float[]{0, 1});
    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(v, "scaleY", new float[]{0, 1});
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", new float[]{0, 1});

    AnimatorSet scaleUp = new AnimatorSet();
    // The duration set on the AnimatorSet applies to all three animators, which play together for
    // 400 ms.
    scaleUp.setDuration(400);
    scaleUp.play(scaleUpX).with(scaleUpY).with(alphaAnim);
    scaleUp.start();
  }
}
