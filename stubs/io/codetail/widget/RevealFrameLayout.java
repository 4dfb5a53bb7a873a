// Stand-in for io.codetail's RevealFrameLayout (not served): a FrameLayout that draws the child of
// a running reveal clipped to the reveal's circle.
package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    private final Path circle = new Path();
    private View revealed;

    public RevealFrameLayout(Context context) {
        super(context);
    }

    /** Clips the child to the circle of the radius around the point, in the child's coordinates. */
    public void reveal(View child, int centerX, int centerY, float radius) {
        revealed = child;
        circle.reset();
        circle.addCircle(child.getLeft() + centerX, child.getTop() + centerY, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != revealed) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int saved = canvas.save();
        canvas.clipPath(circle);
        boolean invalidated = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return invalidated;
    }
}
