/*
 * Builds a vertical panel in code: three lines of figures from SystemInfo and a Boost button.
 * updateStats reads fresh figures on every call; the constructor calls it once and callers may
 * call it again. The button reports KEY_BOOST with no package to the key listener. The touch
 * listener gets raw touches that reach the panel itself, plus back key events.
 */
package com.branobex.applock.speedbooster.float_button_service;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.applock.speedbooster.process.SystemInfo;

/**
 * The panel shown in place of the dot: RAM, storage and battery figures and a boost key. Touches
 * that no key takes, and the back key, go to the panel listener.
 */
public class FloatingPanelView extends LinearLayout {
    /**
     * Id passed to onKeyClick so the listener can tell which key was pressed; Boost is the only
     * key.
     */
    private static final int KEY_BOOST = 1;

    public interface OnKeyClickListener {
        void onKeyClick(int id, String packageName);
    }

    public interface OnTouchPanelViewListener {
        void onKeyPressed(KeyEvent event);

        void onTouched(MotionEvent event);
    }

    private OnKeyClickListener keyClickListener;
    private OnTouchPanelViewListener touchPanelListener;
    private TextView ramText;
    private TextView storageText;
    private TextView batteryText;

    public FloatingPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels: at density 2 this gives 32 px on every side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        ramText = addText(context);
        storageText = addText(context);
        batteryText = addText(context);

        Button boostKey = new Button(context);
        boostKey.setText("Boost");
        boostKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyClickListener != null)
                    keyClickListener.onKeyClick(KEY_BOOST, null);
            }
        });
        addView(boostKey);

        // Runs after the three text views exist, because updateStats writes into them.
        updateStats(context);
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        // Dark text, so it stays readable on the default white panel.
        text.setTextColor(Color.BLACK);
        addView(text);
        return text;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.keyClickListener = listener;
    }

    public void setOnTouchPanelViewListener(OnTouchPanelViewListener listener) {
        this.touchPanelListener = listener;
    }

    /**
     * Used = total − free, shown as "used/total" like the home screen.
     */
    public void updateStats(Context context) {
        long totalRam = SystemInfo.getTotalMemory(context);
        long totalStorage = SystemInfo.getTotalStorage();
        // With total 8 and free 3 units, the line shows formatSize(5) before the slash and
        // formatSize(8) after it.
        ramText.setText("RAM: " + SystemInfo.formatSize(totalRam - SystemInfo.getAvailableMemory(context))
                + "/" + SystemInfo.formatSize(totalRam));
        storageText.setText("Storage: " + SystemInfo.formatSize(totalStorage - SystemInfo.getAvailableStorage())
                + "/" + SystemInfo.formatSize(totalStorage));
        batteryText.setText("Battery: " + SystemInfo.getBatteryLevel(context) + "%");
    }

    public void setPanelColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchPanelListener != null)
            touchPanelListener.onTouched(event);
        // Returning true keeps the rest of the gesture on the panel; taps on the Boost button are
        // handled by the button first.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of back reach the listener, which must check the action
        // itself. Any other key follows normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && touchPanelListener != null) {
            touchPanelListener.onKeyPressed(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
