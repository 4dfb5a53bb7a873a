package com.airpush.injector.internal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.ads.adchoice.AdChoiceDialogView;
import com.airpush.injector.internal.ads.adchoice.AdChoiceView;

/**
 * The view an ad is shown in, with its ad-choice button.
 */
public class AirPushViewContainer extends RelativeLayout {

    private AdChoiceView adChoiceView;

    public AirPushViewContainer(Context context) {
        super(context);
    }

    public AirPushViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirPushViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirPushViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Puts the ad-choice button in a corner of the ad (of the container while it holds none): 2
     * bottom-left, 0 bottom-right, any other top-right.
     * Its open shows the ad-choice panel over the screen.
     */
    public void showAdChoiceButton(int corner) {
        removeView(adChoiceView);
        adChoiceView = new AdChoiceView(getContext(), new AdChoiceView.AdChoiceEventsListener() {
            @Override public void onOpenDialog() {
                showAdChoiceDialog();
            }
        }, corner);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View ad = getChildAt(0);
        if (ad == null) {
            params.addRule(corner == 2 ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
            params.addRule(corner == 2 || corner == 0 ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        } else {
            // At the corner of the ad itself: a rule to the parent's edge would stretch a
            // wrap-content container to the full width.
            if (ad.getId() == NO_ID) {
                ad.setId(generateViewId());
            }
            params.addRule(corner == 2 ? ALIGN_LEFT : ALIGN_RIGHT, ad.getId());
            params.addRule(corner == 2 || corner == 0 ? ALIGN_BOTTOM : ALIGN_TOP, ad.getId());
        }
        addView(adChoiceView, params);
    }

    private void showAdChoiceDialog() {
        final ViewGroup screen = (ViewGroup) getRootView();
        final AdChoiceDialogView[] dialog = new AdChoiceDialogView[1];
        dialog[0] = new AdChoiceDialogView(getContext(), new AdChoiceDialogView.AdChoiceDialodEventsListener() {
            @Override public void onClose() {
                screen.removeView(dialog[0]);
            }

            @Override public void onOpenBrowser(String url) {
                ClickHandlers.handleAction(getContext(), new UrlAction(url));
            }
        });
        screen.addView(dialog[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
