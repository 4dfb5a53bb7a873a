/*
 * Records strokes as Paths in a list that runs parallel to a list of colours, one colour per
 * stroke. A touch-down starts a new path at the finger, and each move extends the newest path with
 * a line. Every event triggers a redraw that replays all paths in order with one shared paint that
 * has round caps and joins.
 */
package it.selvito.galinha.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger painting over the view's background (the picture to colour). Each stroke keeps the colour
 * that setActualColor last set when the stroke began, and every stroke stays on the picture.
 */
public class PaintView extends View {
    private final ArrayList<Path> strokes = new ArrayList<>();
    /**
     * Index i holds the colour of strokes[i]. Both lists grow together, and only on touch-down,
     * which keeps them the same length.
     */
    private final ArrayList<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int actualColor = Color.BLACK;

    public PaintView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is 12 dp, so 24 px at density 2.0.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setActualColor(int color) {
        actualColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path stroke = new Path();
            stroke.moveTo(event.getX(), event.getY());
            strokes.add(stroke);
            colors.add(actualColor);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
        }
        // Up and cancel events add no point but still cause a redraw.
        invalidate();
        // Returning true claims the gesture, so the move events that follow are delivered here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < strokes.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawPath(strokes.get(i), paint);
        }
    }
}
