/*
 * A title-less dialog with a transparent window background. It can be cancelled with the back key
 * but not by touching outside, and it forwards its show and dismiss callbacks to the supplied
 * listener.
 */
package com.airpush.injector.internal.ads.types.overlay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * Landing Dialog.
 *
 */
public class OverlayDialog extends Dialog {

    /**
     * The listener is dereferenced in both callbacks, so it must not be null.
     */
    public OverlayDialog(@NonNull Context context, int theme, final LandingDialogEventsListener listener) {
        super(context, theme);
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
            // Dismiss also fires after a back-key cancel, so every way of closing reaches
            // listener.onClose.
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClose();
            }
        });
    }


    /**
     * Receives the dialog's show event and its single close notification, which arrives however
     * the dialog was dismissed.
     */
    public interface LandingDialogEventsListener {
        void onShow();

        void onClose();
    }
}
