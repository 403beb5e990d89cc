/*
 * Shows a draggable floating dot and a tap-opened panel as phone-type windows through
 * WindowManager, with state recording which of dot, panel or nothing is on screen. Touch callbacks
 * from the dot move it within the screen bounds. On release, a background task slides it to an
 * edge, and each progress step reapplies the window layout. Panel touches or key clicks swap back
 * to the dot. Every drag and slide step reads its start position from DotPreferences and slides
 * write each step back. A 3-second handler delay after interactions fades the dot to its saved
 * transparency. Window parameters are filled only by initDotParams, reached through rebuildLayout
 * or resetViews, before a view is shown.
 */
package com.branobex.applock.speedbooster.float_button_service;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.branobex.applock.speedbooster.activitys.BoosterActivity;
import com.branobex.applock.speedbooster.lock_screen.DeviceAdminManager;

public class FloatingDotController {
    /**
     * Created lazily under instanceLock, so the context passed to the first getInstance call is
     * the one kept.
     */
    private static FloatingDotController instance;
    private static Object instanceLock = new Object();

    private Context context;
    private FloatingDotView dotView = null;
    private WindowManager.LayoutParams dotParams = null;

    /**
     * Display density, used to turn the dp size from preferences into pixels.
     */
    private float density;

    /**
     * Screen bounds in pixels that clamp drags and decide snap edges; updateScreenSize refreshes
     * them.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * System touch slop in pixels, reused as the per-step distance of edge snapping.
     */
    private int touchSlop;
    // 0: nothing shown, 1: dot shown, 2: panel shown
    private int state = 0;
    private WindowManager windowManager = null;
    private FloatingPanelView panelView = null;
    private WindowManager.LayoutParams panelParams = null;
    /**
     * Bound to the thread that builds the controller; it runs hideRunnable after the 3-second
     * delay.
     */
    private Handler handler = new Handler();

    public FloatingDotController(Context context) {
        this.context = context;

        this.touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();

        DisplayMetrics metrics = this.context.getResources()
                .getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;

        this.dotParams = new WindowManager.LayoutParams();
        this.panelParams = new WindowManager.LayoutParams();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // default position for dot
        if(DotPreferences.getDotX(this.context) <= 0 && DotPreferences.getDotY(this.context) <= 0) {
            // With no saved position, the dot goes 56 dp from the right edge at mid-height. On a
            // 1080x1920 screen at density 2.625 that gives x = 1080 - 147 = 933 and y = 960.
            DotPreferences.saveDotPosition(context, screenWidth - Math.round(56.0F * density),
                    screenHeight / 2);
        }
    }

    public static FloatingDotController getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new FloatingDotController(context);
            }
            return instance;
        }
    }

    // side: 1 right edge, 2 left edge, 3 top edge, 4 bottom edge
    private void snapToEdge(final int side) {
        // Slides the dot to the given edge off the UI thread. Each loop pass reads the saved
        // coordinate, moves it one step (touch slop horizontally, half of it vertically), clamps
        // it on screen, saves it and publishes progress so the UI thread updates the window. With
        // touch slop 24, a 147-pixel dot at y 1700 on a 1920-high screen moves down 12 at a time
        // until the clamp pins it at 1773 and the loop returns.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
            protected Void slideDot(Void... params) {
                while (true) {

                    if(side == 4) {
                        dotParams.y = Math.max(Math.min(screenHeight - dotParams.height,
                                DotPreferences.getDotY(context) + touchSlop / 2), 0);

                        if (dotParams.y >= (screenHeight - dotParams.height)) {
                            dotParams.y = screenHeight - dotParams.height;
                            DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);
                            publishProgress();
                            return null;
                        }
                    } else if(side == 3) {
                        dotParams.y = Math.max(Math.min(screenHeight - dotParams.height,
                                DotPreferences.getDotY(context) - touchSlop / 2), 0);

                        if (dotParams.y <= 0) {
                            DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);
                            publishProgress();
                            return null;
                        }
                    } else if(side == 2) {
                        dotParams.x = Math.max(Math.min(screenWidth - dotParams.width,
                                DotPreferences.getDotX(context) - touchSlop), 0);

                        if (dotParams.x <= 0) {
                            DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);
                            publishProgress();
                            return null;
                        }
                    } else if(side == 1) {
                        dotParams.x = Math.max(Math.min(screenWidth - dotParams.width,
                                DotPreferences.getDotX(context) + touchSlop), 0);

                        if (dotParams.x >= (screenWidth - dotParams.width)) {
                            dotParams.x = screenWidth - dotParams.width;
                            DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);
                            publishProgress();
                            return null;
                        }
                    }

                    // The intermediate position is saved so that the next pass, which reads from
                    // preferences, continues from it.
                    DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);

                    publishProgress();
                }
            }

            // Runs on the UI thread once the slide ends, replacing any pending fade with a fresh
            // 3-second countdown.
            protected void onFinished(Void s) {
                super.onPostExecute(s);

                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 3000);
            }

            // Runs on the UI thread for every published step.
            protected void onSlideStep(Void... progress) {
                super.onProgressUpdate(progress);
                refreshDotLayout();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return slideDot(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onFinished(result);
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                onSlideStep(progress);
            }
        });
    }

    /**
     * Fills both parameter sets from preferences. The dot is placed top-left by its saved x and y,
     * made square at the dp size times density, and given the saved alpha. The panel is centred,
     * full-width and opaque.
     */
    private void initDotParams() {
        // A phone window, as the panel's: a system overlay (TYPE_SYSTEM_OVERLAY) receives no
        // touches.
        dotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        dotParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch-modal, so key input and touches outside the dot go to the
        // windows underneath.
        dotParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dotParams.gravity = Gravity.TOP | Gravity.LEFT;
        dotParams.x = DotPreferences.getDotX(context);
        dotParams.y = DotPreferences.getDotY(context);
        dotParams.width = Math.round(DotPreferences.getDotSize(context) * density);
        dotParams.height = dotParams.width;
        dotParams.alpha = DotPreferences.getDotAlpha(context);
        dotParams.windowAnimations = android.R.style.Animation_Dialog;

        panelParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        panelParams.format = PixelFormat.TRANSLUCENT;
        // With no flags set the panel window can take focus, which lets key events reach
        // panelListener.
        panelParams.gravity = Gravity.CENTER;
        panelParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        panelParams.alpha = 1.0F;
        panelParams.windowAnimations = android.R.style.Animation_Dialog;
    }

    /**
     * Built lazily by showDot; the view's gestures are routed into dotListener.
     */
    private void createDotView() {
        dotView = new FloatingDotView(context.getApplicationContext());
        dotView.setOnTouchDotViewListener(dotListener);

    }

    /**
     * Built lazily by showPanel or scheduleHide; clicks and touches go to panelKeyListener and
     * panelListener.
     */
    private void createPanelView() {
        panelView = new FloatingPanelView(context.getApplicationContext());
        panelView.setOnKeyClickListener(panelKeyListener);
        panelView.setOnTouchPanelViewListener(panelListener);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeDot();
        }
    };

    /**
     * Handles dot gestures. moved records that a drag or press happened, so the next touch-up
     * snaps the dot to an edge and clears the flag.
     */
    private FloatingDotView.OnTouchDotViewListener dotListener = new FloatingDotView.OnTouchDotViewListener() {
        private boolean moved;

        @Override
        public void onDrag(View view, int deltaX, int deltaY) {
            try {
                // The saved position changes only at touch-up, so each delta is an offset from
                // where the last gesture ended. Both axes are clamped to keep the whole dot on
                // screen, and failures from updating the window are ignored.
                dotParams.x = Math.max(Math.min(screenWidth - dotParams.width,
                        DotPreferences.getDotX(context) + deltaX), 0);
                dotParams.y = Math.max(Math.min(screenHeight - dotParams.height,
                        DotPreferences.getDotY(context) + deltaY), 0);
                windowManager.updateViewLayout(view, dotParams);
                moved = true;
            } catch (Exception ex) {}
        }

        @Override
        public boolean onDotPressed() {
            // Marks a press so that the following touch-up snaps the dot even if it never moved.
            moved = true;
            return false;
        }

        @Override
        public boolean onPress(View view) {
            try {
                // Brightens the dot while it is held; fadeDot later lowers it back to the saved
                // alpha.
                dotParams.alpha = .8f;
                windowManager.updateViewLayout(view, dotParams);
            } catch (Exception ex) {}
            return false;
        }

        @Override
        public void onLongPress() {
            scheduleHide();
        }

        @Override
        public void onTouchUp(View view) {
            // The release point is saved first because snapToEdge reads its start position from
            // preferences.
            DotPreferences.saveDotPosition(context, dotParams.x, dotParams.y);

            if (moved) {
                moved = false;

                // A dot in the middle band moves sideways to whichever half holds its centre. One
                // within a dot-height of the top goes up, and one below screenHeight minus two
                // heights goes down. With a 1080x1920 screen and a 147-pixel dot, the band is y
                // 147 to 1626, and at x 500 the centre 573 is past 540, so it snaps right.
                if(dotParams.y >= dotParams.height
                        && dotParams.y <= screenHeight - dotParams.height * 2) {

                    if(dotParams.x + dotParams.width / 2 >= screenWidth / 2) {
                        snapToEdge(1);
                    } else {
                        snapToEdge(2);
                    }
                }

                else if (dotParams.y < dotParams.height)
                    snapToEdge(3);

                else if (dotParams.y > (screenHeight - dotParams.height * 2))
                    snapToEdge(4);
            }
        }

        @Override
        public void onSingleTap(View view) {
            showPanel();
            scheduleHide();
        }

        @Override
        public boolean onDoubleTap() {
            // double tap here

            DeviceAdminManager.getInstance(context).lockScreen();

            // After the device-admin screen lock, the fade countdown restarts; this is the only
            // dot callback here that returns true.
            scheduleHide();
            return true;
        }
    };

    /**
     * Builds the panel if needed so a later showPanel has it ready. Any pending fade is then
     * replaced by one 3 seconds from now, so repeated interactions keep the dot bright.
     */
    private void scheduleHide() {
        if (panelView == null)
            createPanelView();

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }

    /**
     * Steps alpha down from 0.8 by 0.1 every 50 ms on a background thread while the dot stays
     * shown, stopping at the saved alpha; the default 0.4 gives about 0.7, 0.6, 0.5 and then 0.4.
     * Nothing happens if the dot is already at or below the saved alpha. The last value is still
     * published when the panel replaces the dot mid-fade, but refreshDotLayout then skips it.
     */
    private void fadeDot() {
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
            protected Void fadeOut(Void... params) {
                float min = 0.8f;
                float limit = DotPreferences.getDotAlpha(context);

                if (dotParams.alpha <= limit)
                    return null;

                while (state == 1) {
                    min -= 0.1f;
                    if (min <= limit) {
                        min = limit;
                        break;
                    }

                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {}

                    dotParams.alpha = min;
                    publishProgress();
                }

                dotParams.alpha = min;
                publishProgress();
                return null;
            }

            protected void onFadeStep(Void... progress) {
                super.onProgressUpdate(progress);
                refreshDotLayout();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return fadeOut(params);
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                onFadeStep(progress);
            }
        });
    }

    /**
     * Applies dotParams only while the dot is attached, and ignores failures from a view removed
     * in the meantime.
     */
    private void refreshDotLayout() {
        try {
            if (state == 1) {
                windowManager.updateViewLayout(dotView, dotParams);
            }
        } catch (Exception e) {}
    }

    /**
     * Cancels the pending fade and swaps the panel back to the dot; nothing happens unless the
     * panel is up.
     */
    private void dismissPanelIfShown() {
        if (state == 2) {
            handler.removeCallbacks(hideRunnable);
            showDot();
        }
    }

    private FloatingPanelView.OnTouchPanelViewListener panelListener = new FloatingPanelView.OnTouchPanelViewListener() {
        @Override
        public void onKeyPressed(KeyEvent event) {
            dismissPanelIfShown();
        }

        @Override
        public void onTouched(MotionEvent event) {
            dismissPanelIfShown();
        }
    };

    /**
     * Any key in the panel returns to the dot and opens BoosterActivity. NEW_TASK is needed
     * because the stored context need not be an activity.
     */
    private FloatingPanelView.OnKeyClickListener panelKeyListener = new FloatingPanelView.OnKeyClickListener() {
        @Override
        public void onKeyClick(int idKey, String packageName) {
            showDot();
            Intent intent = new Intent(context, BoosterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Calling this while the dot is already shown does nothing. When the panel is shown, it is
     * removed first, and state becomes 0. state becomes 1 only if addView succeeds.
     */
    public void showDot() {
        if (dotView == null)
            createDotView();

        if (state == 1)
            return;
        else if (state == 2) {
            // Remove panel view if showed
            try {
                windowManager.removeView(panelView);
                state = 0;
            } catch (Exception ex) {
                System.err.println("devlog1111111, " + ex.getMessage());
            }
        }

        try {
            // Each show resets to the saved alpha, undoing the 0.8 set while pressed.
            dotParams.alpha = DotPreferences.getDotAlpha(context);
            windowManager.addView(dotView, dotParams);
            state = 1;
        } catch (Exception ex) {
            System.err.println("devlog222, " + ex.getMessage());
        }
    }

    public void showPanel() {
        // An existing panel refreshes its stats before showing; a new one is built without that
        // call.
        if (panelView == null)
            createPanelView();
        else
            panelView.updateStats(context);

        if (state == 2)
            return;
        else if (state == 1) {
            try {
                windowManager.removeView(dotView);
                state = 0;
            } catch (Exception ex) {
                System.err.println("devlog333333333, " + ex.getMessage());
            }
        }

        try {
            // The panel colour comes from the dot_bgr preference, -1 when unset.
            panelView.setPanelColor(DotPreferences.getDotColor(context));
            windowManager.addView(panelView, panelParams);
            state = 2;
        } catch (Exception ex) {
            System.err.println("devlog444444, " + ex.getMessage());
        }
    }

    /**
     * Reads the new display bounds. If the dot is shown, it replays a press and touch-up so the
     * dot is saved and snapped against the new screen; onTouchUp ignores its view, so null is
     * passed.
     */
    public void updateScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if(state == 1) {
            dotListener.onDotPressed();
            dotListener.onTouchUp(null);
        }
    }

    /**
     * Removes whichever window is shown synchronously rather than queuing the removal.
     */
    public void removeViews() {
        if(state == 1) {
            windowManager.removeViewImmediate(dotView);
            state = 0;
        } else if(state == 2) {
            windowManager.removeViewImmediate(panelView);
            state = 0;
        }
    }

    /**
     * Drops both views so the next show builds new ones, then reloads the parameters and shows the
     * dot.
     */
    public void resetViews() {
        removeViews();
        dotView = null;
        panelView = null;
        state = 0;

        rebuildLayout();
    }

    /**
     * Reloads window parameters from current preferences before showing, so changes to size,
     * position and alpha take effect.
     */
    public void rebuildLayout() {
        initDotParams();
        showDot();
    }

    /**
     * True when either the dot or the panel is on screen.
     */
    public boolean isVisible() {
        return state != 0;
    }
}
