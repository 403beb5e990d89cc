/*
 * Passes every touch to a GestureDetector for taps and long press, and at the same time tracks the
 * down point to turn moves past the touch slop into drag offsets. Calls reach the listener in this
 * order: onPress on down, onDrag on each move once dragging, and onTouchUp on up or cancel. A
 * single tap is reported only after the double-tap wait has passed.
 */
package com.branobex.applock.speedbooster.float_button_service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The dot: a filled circle that reports press, drag, release, taps and long press to its listener.
 * Drag offsets are raw screen offsets from the touch-down point.
 */
public class FloatingDotView extends View {

    public interface OnTouchDotViewListener {
        void onDrag(View view, int deltaX, int deltaY);

        boolean onDotPressed();

        boolean onPress(View view);

        void onLongPress();

        void onTouchUp(View view);

        void onSingleTap(View view);

        boolean onDoubleTap();
    }

    private OnTouchDotViewListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    /**
     * System touch slop in pixels; moves within it on both axes count as a still finger.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set once a move passes the slop and cleared only on the next down.
     */
    private boolean dragging;

    public FloatingDotView(Context context) {
        super(context);
        paint.setColor(Color.DKGRAY);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null)
                    listener.onSingleTap(FloatingDotView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null)
                    listener.onLongPress();
            }
        });
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the circle fits a non-square view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The window follows the finger, so view coordinates barely change while dragging. The
        // detector gets screen coordinates so that a drag is not taken for a tap or long press.
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.setLocation(event.getRawX(), event.getRawY());
        gestureDetector.onTouchEvent(screenEvent);
        // The copy goes back to the pool, and the original event is untouched, so its raw
        // coordinates below stay valid.
        screenEvent.recycle();

        // With no listener the event is still consumed, after the detector has seen it.
        if (listener == null)
            return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                listener.onPress(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not from the previous move.
                int deltaX = Math.round(event.getRawX() - downX);
                int deltaY = Math.round(event.getRawY() - downY);
                // With a slop of 16 px, a move of 10 px reports nothing and 20 px starts the drag.
                // After that, even small moves are reported.
                if (!dragging && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop))
                    dragging = true;
                if (dragging)
                    listener.onDrag(this, deltaX, deltaY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up, so the listener always gets an end to each gesture.
                listener.onTouchUp(this);
                break;
        }
        return true;
    }
}
