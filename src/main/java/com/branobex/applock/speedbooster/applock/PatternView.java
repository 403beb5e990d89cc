/*
 * Turns one finger's path into an ordered list of cells, draws it, and tells the listener when the
 * finger lifts. Touch events feed visit, which maps a point to a cell, appends it once and stores
 * the finger position. onDraw rebuilds the line from that list on every frame, then draws the nine
 * dots and a marker over each visited cell. The list lasts past the lift until the next touch-down
 * or clearPattern, so the listener reads it through getPatternString.
 */
package com.branobex.applock.speedbooster.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pad on which a pattern is drawn with one touch. Cells are numbered 1 to 9, row by row from
 * the top left, so the top row is 1, 2, 3 and the bottom row is 7, 8, 9. Each cell is one third of
 * the view's width and height, and each cell counts once per pattern.
 */
public class PatternView extends View {

    public interface PatternDetectedListener {
        /** Called when the finger lifts. The drawn cells are then in getPatternString. */
        void onPatternDetected();
    }

    /**
     * Visited cell numbers 1..9 in the order they were reached, each at most once.
     */
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Drawable selectedDrawable;
    private PatternDetectedListener listener;
    private boolean tactileFeedbackEnabled;
    /** True while a finger is down, so the path also runs from the last cell to the finger. */
    private boolean drawing;
    /**
     * Last touch point in view coordinates, kept even when it lies outside the view; it is the
     * loose end of the line while drawing.
     */
    private float touchX;
    private float touchY;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternDetectedListener(PatternDetectedListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** The drawable drawn over each visited cell. */
    public void setSelectedBitmap(int drawableId) {
        selectedDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    public void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    /** The visited cells' numbers in order, joined with "&", for example "1&2&3&6". */
    public String getPatternString() {
        return TextUtils.join("&", cells);
    }

    /**
     * Also ends drawing, so a trailing segment to a stale touch point is not drawn.
     */
    public void clearPattern() {
        cells.clear();
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new pattern.
                cells.clear();
                drawing = true;
                // Touch-down visits at once, so a tap with no movement still records the cell
                // under it.
                visit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A fast swipe batches points; each one may cross a cell.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    visit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                visit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Stopping drawing before the callback drops the loose end; the listener may read
                // or clear the cells.
                drawing = false;
                invalidate();
                if (listener != null) {
                    listener.onPatternDetected();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reaches no listener, but its cells stay until the next
                // touch-down.
                drawing = false;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every action, touch-down included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /** Adds the cell under (x, y) if it is inside the view and not yet visited. */
    private void visit(float x, float y) {
        touchX = x;
        touchY = y;
        if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
            // For example, on a 300 x 300 view a point at x = 250, y = 40 gives column (int) 2.5 =
            // 2 and row 0, so cell 0*3 + 2 + 1 = 3, the top right. The bounds check above keeps
            // column and row in 0..2; x equal to the width would give 3.
            int column = (int) (x * 3 / getWidth());
            int row = (int) (y * 3 / getHeight());
            Integer cell = row * 3 + column + 1;
            // A cell crossed again adds nothing and gives no haptic pulse.
            if (!cells.contains(cell)) {
                cells.add(cell);
                if (tactileFeedbackEnabled) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }
        }
        // Redraws even when no cell was added, because the loose end follows the finger.
        invalidate();
    }

    private float centerX(int cell) {
        // Cell 5 is in column (5 - 1) % 3 = 1, so its center is 1.5 * width / 3, the middle of the
        // view.
        return ((cell - 1) % 3 + 0.5f) * getWidth() / 3;
    }

    private float centerY(int cell) {
        return ((cell - 1) / 3 + 0.5f) * getHeight() / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dot, stroke and marker sizes follow the shorter side, while the centers still follow
        // width and height separately.
        float cellSize = Math.min(getWidth(), getHeight()) / 3f;

        // The path object is reused across frames, so it is cleared and rebuilt from cells each
        // time.
        path.reset();
        for (int i = 0; i < cells.size(); i++) {
            if (i == 0) {
                path.moveTo(centerX(cells.get(i)), centerY(cells.get(i)));
            } else {
                path.lineTo(centerX(cells.get(i)), centerY(cells.get(i)));
            }
        }
        if (drawing && !cells.isEmpty()) {
            path.lineTo(touchX, touchY);
        }
        pathPaint.setStrokeWidth(cellSize / 12);
        canvas.drawPath(path, pathPaint);

        // Drawn after the line and before the markers, so dots sit over the line and markers cover
        // their dots.
        for (int cell = 1; cell <= 9; cell++) {
            canvas.drawCircle(centerX(cell), centerY(cell), cellSize / 10, dotPaint);
        }

        if (selectedDrawable != null) {
            // Markers are 0.6 of a cell wide: a 100 px cell gets a 60 px square.
            int half = (int) (cellSize * 0.3f);
            for (Integer cell : cells) {
                int x = (int) centerX(cell);
                int y = (int) centerY(cell);
                selectedDrawable.setBounds(x - half, y - half, x + half, y + half);
                selectedDrawable.draw(canvas);
            }
        }
    }
}
