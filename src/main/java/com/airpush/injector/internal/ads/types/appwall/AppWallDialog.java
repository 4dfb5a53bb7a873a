/*
 * A title-less dialog with a transparent window that back can cancel but an outside touch cannot,
 * and that runs the given Runnable on every dismissal, however it happens; the Runnable must not
 * be null, because it is called without a check.
 */
package com.airpush.injector.internal.ads.types.appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;

public class AppWallDialog extends Dialog {

  public AppWallDialog(@NonNull Context context, final Runnable onCloseListener) {
    super(context, android.R.style.Theme_Holo_Dialog_MinWidth);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onCloseListener.run();
      }
    });
  }
}
