// A small working replacement of DecoView (com.hookedonplay.decoviewlib) for this app: stands in
// for the library's DecoEvent, one timed step that DecoView plays on a series.
package com.hookedonplay.decoviewlib.events;

import android.view.View;
import android.view.animation.Interpolator;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

/**
 * An event is a move of the series' position (eventType and effectType both null), an EVENT_SHOW,
 * or an effect. DecoView reads the fields.
 */
public class DecoEvent {
    public EventType eventType;
    public DecoDrawEffect.EffectType effectType;
    public float position;
    public boolean fade;
    public int index;
    public long delay;
    public long duration = 5000L;
    public View[] linkedViews;
    public String displayText;
    public ExecuteEventListener listener;
    public Interpolator interpolator;

    /**
     * Only EVENT_SHOW exists in this stub, and moves and effects leave eventType null; the
     * library's EventType also names EVENT_MOVE, EVENT_HIDE, EVENT_EFFECT and EVENT_COLOR_CHANGE.
     */
    public enum EventType {
        EVENT_SHOW
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public static class Builder {
        private final DecoEvent event = new DecoEvent();

        /** Moves the series' position to the given value. */
        public Builder(float position) {
            event.position = position;
        }

        /** Plays the effect on the series. */
        public Builder(DecoDrawEffect.EffectType effectType) {
            event.effectType = effectType;
        }

        /** EVENT_SHOW makes the series visible; with fade, it fades in over the duration. */
        public Builder(EventType eventType, boolean fade) {
            event.eventType = eventType;
            event.fade = fade;
        }

        /** Index of the series the event acts on, as returned by DecoView.addSeries. */
        public Builder setIndex(int index) {
            event.index = index;
            return this;
        }

        /** Milliseconds from addEvent until the event starts. */
        public Builder setDelay(long delay) {
            event.delay = delay;
            return this;
        }

        /** Milliseconds the event lasts (default 5000). */
        public Builder setDuration(long duration) {
            event.duration = duration;
            return this;
        }

        public Builder setLinkedViews(View[] linkedViews) {
            event.linkedViews = linkedViews;
            return this;
        }

        /** Text put in the first linked TextView when the event ends. */
        public Builder setDisplayText(String displayText) {
            event.displayText = displayText;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            event.listener = listener;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            event.interpolator = interpolator;
            return this;
        }

        public DecoEvent build() {
            return event;
        }
    }
}
