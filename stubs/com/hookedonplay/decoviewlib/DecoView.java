// A small working replacement of DecoView (com.hookedonplay.decoviewlib) for this app: draws its
// series as plain arcs and plays events on the main looper, one frame every FRAME_MS.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private static final long FRAME_MS = 16L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SeriesItem> seriesList = new ArrayList<SeriesItem>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int sweepAngle = 360;
    private int startAngle;
    /** Events added and not yet ended. */
    private int eventsInPlay;

    /**
     * Ignores attrs; the real DecoView reads its layout attributes, such as the total and rotate
     * angles, here.
     */
    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether events are still waiting to start or playing. */
    public boolean hasPendingEvents() {
        return eventsInPlay > 0;
    }

    /** Drops every event not yet ended; the series stay as they are. */
    public void executeReset() {
        handler.removeCallbacksAndMessages(null);
        eventsInPlay = 0;
    }

    /** Removes every series. */
    public void deleteAll() {
        seriesList.clear();
        invalidate();
    }

    /** Sets the sweep of a full series and where it starts, in degrees clockwise from 12 o'clock. */
    public void configureAngles(int sweepAngle, int startAngle) {
        this.sweepAngle = sweepAngle;
        this.startAngle = startAngle;
        invalidate();
    }

    /** Adds the series on top of the others and returns its index. */
    public int addSeries(SeriesItem series) {
        seriesList.add(series);
        invalidate();
        return seriesList.size() - 1;
    }

    public SeriesItem getSeries(int index) {
        return seriesList.get(index);
    }

    /** Plays the event after its delay. */
    public void addEvent(final DecoEvent event) {
        eventsInPlay++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(event);
            }
        }, event.delay);
    }

    private void play(final DecoEvent event) {
        final SeriesItem series = seriesList.get(event.index);
        final float from = series.position;
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = event.interpolator != null ? event.interpolator
                : series.interpolator != null ? series.interpolator : new AccelerateDecelerateInterpolator();
        if (event.listener != null) {
            event.listener.onEventStart(event);
        }
        if (event.effectType != null || event.eventType == DecoEvent.EventType.EVENT_SHOW) {
            series.visible = true;
            series.effect = event.effectType;
        }
        if (event.effectType == DecoDrawEffect.EffectType.EFFECT_SPIRAL_EXPLODE) {
            setLinkedVisibility(event, View.INVISIBLE);
        }
        // Frames are stepped by posts to the main looper every FRAME_MS rather than by a
        // ValueAnimator as in the real library, so idling the looper in a test drives them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float fraction = Math.min(1f, elapsed / (float) event.duration);
                if (event.effectType != null) {
                    series.effectFraction = fraction;
                } else if (event.eventType == DecoEvent.EventType.EVENT_SHOW) {
                    series.alpha = event.fade ? fraction : 1f;
                } else {
                    series.position = from + (event.position - from) * interpolator.getInterpolation(fraction);
                    float percentComplete = (series.position - series.getMinValue()) / (series.getMaxValue() - series.getMinValue());
                    for (SeriesItem.SeriesItemListener listener : series.listeners) {
                        listener.onSeriesItemAnimationProgress(percentComplete, series.position);
                    }
                }
                invalidate();
                if (fraction < 1f) {
                    // The last frame lands on the event's end, so it ends at delay + duration
                    handler.postDelayed(this, Math.min(FRAME_MS, event.duration - elapsed));
                } else {
                    end(event, series);
                }
            }
        });
    }

    private void end(DecoEvent event, SeriesItem series) {
        if (event.effectType != null) {
            series.effect = null;
            if (event.effectType == DecoDrawEffect.EffectType.EFFECT_SPIRAL_EXPLODE) {
                series.visible = false;
            } else {
                setLinkedVisibility(event, View.VISIBLE);
            }
            invalidate();
        }
        if (event.displayText != null && event.linkedViews != null) {
            for (View view : event.linkedViews) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(event.displayText);
                    view.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        eventsInPlay--;
        if (event.listener != null) {
            event.listener.onEventEnd(event);
        }
    }

    /** Linked views may hold nulls: a layout may lack one of them. */
    private void setLinkedVisibility(DecoEvent event, int visibility) {
        if (event.linkedViews != null) {
            for (View view : event.linkedViews) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        for (SeriesItem series : seriesList) {
            if (!series.visible) {
                continue;
            }
            boolean pie = series.chartStyle == SeriesItem.ChartStyle.STYLE_PIE;
            float edge = pie ? 0f : series.lineWidth / 2f;
            bounds.set(left, top, left + size, top + size);
            bounds.inset(series.inset.x + edge, series.inset.y + edge);
            float shownFrom = 0f;
            float shownTo = (series.position - series.getMinValue()) / (series.getMaxValue() - series.getMinValue());
            if (series.hasPercentageModifier) {
                shownFrom = series.percentageModifier / 100f;
                shownTo = 1f;
            }
            float alpha = Color.alpha(series.color) * series.alpha;
            // An effect draws the whole sweep, whatever the position
            if (series.effect == DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT) {
                float shrink = (1f - series.effectFraction) * bounds.width() / 2f;
                bounds.inset(shrink, shrink);
                shownFrom = 0f;
                shownTo = series.effectFraction;
            } else if (series.effect == DecoDrawEffect.EffectType.EFFECT_SPIRAL_EXPLODE) {
                float grow = series.effectFraction * series.lineWidth;
                bounds.inset(-grow, -grow);
                shownFrom = 0f;
                shownTo = 1f;
                alpha *= 1f - series.effectFraction;
            }
            paint.setColor(series.color);
            paint.setAlpha(Math.round(alpha));
            paint.setStyle(pie ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(series.lineWidth);
            paint.setStrokeCap(series.roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            float direction = series.clockwise ? 1f : -1f;
            canvas.drawArc(bounds, startAngle - 90 + direction * sweepAngle * shownFrom,
                    direction * sweepAngle * (shownTo - shownFrom), pie, paint);
            for (SeriesItem.SeriesItemListener listener : series.listeners) {
                listener.onSeriesItemDisplayProgress(shownTo - shownFrom);
            }
        }
    }
}
