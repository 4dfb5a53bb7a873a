// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt): a View that layouts can
// hold; loadAd asks no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
