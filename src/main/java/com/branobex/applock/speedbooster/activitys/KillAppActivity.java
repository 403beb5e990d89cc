/*
 * Plays a timed ring animation on a DecoView and then moves on to FinishActivity. onCreate loads
 * an interstitial and calls setupArcs, which builds three series: a translucent full track, a
 * green progress arc and an orange finish arc. It then calls startAnimations, which queues the
 * whole event timeline at once. A listener on the green series writes its animated position into
 * the percentage label until the final drain begins. When the closing explode effect ends, the
 * interstitial is shown if it has loaded, FinishActivity is started and this activity is finished.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.R;

public class KillAppActivity extends AppCompatActivity {
    ImageView iconView;
    private DecoView decoView;
    /**
     * Selects the entry read from trackWidths, progressWidths, finishVisible, sweepAngles and
     * startAngles in setupArcs. It must stay below the length of the shortest of these arrays,
     * which is one.
     */
    private int currentIndex;
    private final float[] trackWidths = { 30f };
    private final float[] progressWidths = { 30f };
    private final boolean[] trackVisible = { true };
    private final boolean[] finishVisible = { true };
    private final boolean[] pieVisible = { true };
    /**
     * Arc sweep and start angle in degrees for each style, passed to configureAngles; at index 0
     * the ring is a full 360-degree circle starting at 0.
     */
    private final int[] sweepAngles = { 360, 360, 320, 260, 360 };
    private final int[] startAngles = { 0, 180, 180, 0, 270 };
    /**
     * Gates the label updates in bindFormattedText. startAnimations sets it true, and the start of
     * the drain event sets it false, so the label keeps its last value (100% after the fill to 50)
     * while the arc empties to 0.
     */
    protected boolean labelEnabled = true;
    /**
     * Indexes returned by addSeries; every DecoEvent in startAnimations targets a series through
     * one of these, so they must be set before events are queued.
     */
    private int trackSeriesIndex;
    private int progressSeriesIndex;
    private int finishSeriesIndex;

    /**
     * Scales by the screen density, so 30 dp at a density of 2.0 becomes 60 px.
     */
    protected float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Adds a listener that rewrites the view's text on each animation step of the series. A format
     * containing "%%" gets the position as a percentage of the series range; any other format gets
     * the raw position. An empty format throws before anything is registered.
     */
    protected void bindFormattedText(final SeriesItem series, final TextView view, final String formatString) {
        if (formatString.length() <= 0) {
            throw new IllegalArgumentException("String formatter can not be empty");
        } else {
            series.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
                @Override
                public void onSeriesItemDisplayProgress(float percentComplete) {
                }

                @Override
                public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                    if (KillAppActivity.this.labelEnabled) {
                        if (formatString.contains("%%")) {
                            // Worked example: range 0 to 50 at position 25 gives (25 - 0) / (50 -
                            // 0) = 0.5, so 50 is passed and "%.0f%%" prints "50%".
                            float fraction = (currentPosition - series.getMinValue()) / (series.getMaxValue() - series.getMinValue());
                            view.setText(String.format(formatString, fraction * 100.0F));
                        } else {
                            view.setText(String.format(formatString, currentPosition));
                        }
                    }

                }
            });
        }
    }

    /**
     * Deletes every existing series and rebuilds them for the style at currentIndex. Does nothing
     * when decoView is null.
     */
    protected void setupArcs() {
        if (this.decoView != null) {
            this.decoView.deleteAll();
            this.decoView.configureAngles(this.sweepAngles[this.currentIndex], this.startAngles[this.currentIndex]);
            float inset = 0.0F;
            SeriesItem progressSeries;
            SeriesItem finishSeries;
            TextView percentView;
            // The track runs over 0–50 and starts full at 50, so it draws a complete ring once the
            // EVENT_SHOW in startAnimations reveals it.
            SeriesItem trackSeries = new SeriesItem.Builder(Color.parseColor("#502E9AFE")).setRange(0.0F, 50.0F, 50.0F).setCapRounded(false).setLineWidth(this.dpToPx(this.trackWidths[this.currentIndex])).setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).build();
            this.trackSeriesIndex = this.decoView.addSeries(trackSeries);
            // Offsets the overlaid series when the track is wider than the progress arcs
            if (this.trackWidths[this.currentIndex] != this.progressWidths[this.currentIndex]) {
                // Half of the width difference, converted to px. For example, a 30 dp track with
                // 20 dp arcs gives a 5 dp inset, applied negatively to the progress arc and
                // positively to the finish arc. With the current arrays both widths are 30, so the
                // inset stays 0.
                inset = this.dpToPx((this.trackWidths[this.currentIndex] - this.progressWidths[this.currentIndex]) / 2.0F);
            }
            // The green arc starts empty at 0 and is the series the percentage label follows.
            progressSeries = new SeriesItem.Builder(Color.parseColor("#05c818")).setRange(0.0F, 50.0F, 0.0F).setCapRounded(false).setLineWidth(this.dpToPx(this.progressWidths[this.currentIndex])).setInset(new PointF(-inset, -inset)).setSpinClockwise(true).setInitialVisibility(true).setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).build();
            this.progressSeriesIndex = this.decoView.addSeries(progressSeries);
            // The orange arc also starts at 0; its initial visibility comes from finishVisible for
            // the current style.
            finishSeries = new SeriesItem.Builder(Color.parseColor("#FFFF9617")).setRange(0.0F, 50.0F, 0.0F).setCapRounded(false).setInitialVisibility(true).setLineWidth(this.dpToPx(this.progressWidths[this.currentIndex])).setInset(new PointF(inset, inset)).setInitialVisibility(this.finishVisible[this.currentIndex]).build();
            this.finishSeriesIndex = this.decoView.addSeries(finishSeries);
            // The label is optional: when present it is cleared and then bound with "%.0f%%", so
            // it shows whole percents of the 0–50 range.
            percentView = (TextView) this.findViewById(R.id.textPercentage);
            if (percentView != null) {
                percentView.setText("");
                this.bindFormattedText(progressSeries, percentView, "%.0f%%");
            }

        }
    }

    /**
     * Does nothing if decoView is null or decoView.hasPendingEvents() returns true. In event
     * values, 25 is half of the 0–50 range and 50 is full.
     */
    protected void startAnimations() {
        if (this.decoView != null && !this.decoView.hasPendingEvents()) {
            // Turns the label back on, since the drain listener of an earlier run may have
            // switched it off.
            this.labelEnabled = true;
            // Both label views are passed as linked views to the two spiral effects below.
            View[] linkedViews = {this.findViewById(R.id.textPercentage), this.findViewById(R.id.textRemaining)};
            // Timeline, with delays counted from queueing: the track shows over 1 s; the orange
            // arc spirals out at 1.1 s for 2 s, reaches 25 at 3.9 s and 50 at 9 s; the green arc
            // reaches 25 at 3.3 s and 50 at 9 s over 1.5 s, then drains to 0 at 10.5 s over 0.5 s;
            // the explode effect starts at 11 s and ends near 14 s.
            this.decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true).setIndex(this.trackSeriesIndex).setDuration(1000L).build());
            this.decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT).setIndex(this.finishSeriesIndex).setLinkedViews(linkedViews).setDuration(2000L).setDelay(1100L).build());
            this.decoView.addEvent(new DecoEvent.Builder(25.0F).setIndex(this.finishSeriesIndex).setDelay(3900L).build());
            this.decoView.addEvent(new DecoEvent.Builder(50.0F).setIndex(this.finishSeriesIndex).setDelay(9000L).build());
            this.decoView.addEvent(new DecoEvent.Builder(25.0F).setIndex(this.progressSeriesIndex).setDelay(3300L).build());
            this.decoView.addEvent(new DecoEvent.Builder(50.0F).setIndex(this.progressSeriesIndex).setDuration(1500L).setDelay(9000L).build());
            // The start of the drain freezes the label, so the accelerating fall to 0 is not
            // printed.
            this.decoView.addEvent(new DecoEvent.Builder(0.0F).setIndex(this.progressSeriesIndex).setDuration(500L).setDelay(10500L).setListener(new DecoEvent.ExecuteEventListener() {
                public void onEventStart(DecoEvent event) {
                    KillAppActivity.this.labelEnabled = false;
                }

                public void onEventEnd(DecoEvent event) {
                }
            }).setInterpolator(new AccelerateInterpolator()).build());
            // The explode effect shows "DONE!" and its end triggers all of the navigation below.
            this.decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_EXPLODE).setLinkedViews(linkedViews).setIndex(this.progressSeriesIndex).setDelay(11000L).setDuration(3000L).setDisplayText("DONE!").setListener(new DecoEvent.ExecuteEventListener() {
                public void onEventStart(DecoEvent event) {
                }

                public void onEventEnd(DecoEvent event) {
                    // Posted to the Handler of the thread running this listener, so the ad check
                    // runs only after the rest of onEventEnd has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                    Intent finishIntent = new Intent(KillAppActivity.this, FinishActivity.class);
                    startActivity(finishIntent);
                    // From API 16, finishAffinity also closes the activities below this one in the
                    // task that share its affinity; older versions close only this activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        finish();
                    }
                    // trackWidths has one entry, so the index moves to 1 and is reset to 0
                    // straight away.
                    ++KillAppActivity.this.currentIndex;
                    if (KillAppActivity.this.currentIndex >= KillAppActivity.this.trackWidths.length) {
                        KillAppActivity.this.currentIndex = 0;
                    }

                }
            }).build());
        }

    }

    /**
     * Created and loaded in onCreate; shown only if isLoaded returns true when the explode effect
     * ends.
     */
    private InterstitialAd interstitialAd;

    /**
     * Back presses are consumed with no action, so the back key cannot leave the animation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_app);
        this.decoView = (DecoView) this.findViewById(R.id.dynamicArcView);

        interstitialAd = new InterstitialAd(this);
        AdHelper.loadInterstitial(this, interstitialAd);
        this.iconView = (ImageView) findViewById(R.id.d);

        // setupArcs must run first, because startAnimations targets the series indexes it records.
        this.setupArcs();
        this.startAnimations();
    }

}
