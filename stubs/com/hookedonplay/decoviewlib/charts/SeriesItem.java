// A small working replacement of DecoView (com.hookedonplay.decoviewlib) for this app: stands in
// for the library's SeriesItem, one arc with a range, a position and its drawing settings.
package com.hookedonplay.decoviewlib.charts;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder fills the fields; the public fields are what DecoView reads and changes while it
 * draws and plays events.
 */
public class SeriesItem {
    public int color;
    public float lineWidth;
    public ChartStyle chartStyle;
    public PointF inset = new PointF();
    public Interpolator interpolator;
    public boolean roundCap = true;
    public boolean clockwise = true;
    public boolean visible = true;
    public final List<SeriesItemListener> listeners = new ArrayList<SeriesItemListener>();
    private float min;
    private float max;
    public float position;
    /** Multiplies the colour's own alpha; an EVENT_SHOW with fade raises it from 0 to 1. */
    public float alpha = 1f;
    /** The effect playing on this series, or null, and how far it has got (0 to 1). */
    public DecoDrawEffect.EffectType effect;
    public float effectFraction;
    public boolean hasPercentageModifier;
    public float percentageModifier;

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets the percentage (0 to 100) of the sweep already taken by another series: from then on
     * this series draws only the rest of the sweep, whatever its position.
     */
    public void setPercentageModifier(float percentage) {
        hasPercentageModifier = true;
        percentageModifier = percentage;
    }

    public float getMinValue() {
        return min;
    }

    public float getMaxValue() {
        return max;
    }

    /**
     * Only STYLE_PIE exists in this stub, and chartStyle stays null until set; the library's
     * ChartStyle also has STYLE_DONUT, its default, and line styles.
     */
    public enum ChartStyle {
        /** Drawn as a filled wedge from the centre instead of a stroked arc. */
        STYLE_PIE
    }

    public interface SeriesItemListener {
        /** Told, on each draw, the fraction of the sweep shown. */
        void onSeriesItemDisplayProgress(float percentComplete);

        /** Told, as the position moves, the fraction of the range reached and the position. */
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);
    }

    public static class Builder {
        private final SeriesItem item = new SeriesItem();

        public Builder(int color) {
            item.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            item.min = min;
            item.max = max;
            item.position = initial;
            return this;
        }

        /** Line width in pixels. */
        public Builder setLineWidth(float lineWidth) {
            item.lineWidth = lineWidth;
            return this;
        }

        /** Whether the arc's ends are rounded (default true). */
        public Builder setCapRounded(boolean roundCap) {
            item.roundCap = roundCap;
            return this;
        }

        /** Whether the arc runs clockwise (default true). */
        public Builder setSpinClockwise(boolean clockwise) {
            item.clockwise = clockwise;
            return this;
        }

        /** Whether the series is visible before any event shows it (default true). */
        public Builder setInitialVisibility(boolean visible) {
            item.visible = visible;
            return this;
        }

        /** Used by moves on this series whose event gives no interpolator. */
        public Builder setInterpolator(Interpolator interpolator) {
            item.interpolator = interpolator;
            return this;
        }

        public Builder setChartStyle(ChartStyle chartStyle) {
            item.chartStyle = chartStyle;
            return this;
        }

        /** Pulls the arc in from the view's edge by x and y pixels (negative pushes it out). */
        public Builder setInset(PointF inset) {
            item.inset = inset;
            return this;
        }

        public SeriesItem build() {
            return item;
        }
    }
}
