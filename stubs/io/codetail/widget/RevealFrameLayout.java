// Stand-in for io.codetail's RevealFrameLayout (not served): a plain FrameLayout.
package io.codetail.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context) {
        super(context);
    }
}
