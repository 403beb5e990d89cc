/*
 * Plays one animated ring fill from 0 to 100 and then moves on to SecurityActivity. configureArcs
 * resets the DecoView, adds a faint pie-style background series and a thicker green progress
 * series, and stores both series indices in fields. The progress series listener shrinks the
 * background in step with the animation. The DecoEvent queued at the end of onCreate animates the
 * progress series up to maxProgress, and its end callback starts SecurityActivity and closes the
 * task's activities.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.branobex.applock.speedbooster.R;

public class ScanItemActivity extends AppCompatActivity {
    private DecoView decoView;
    /**
     * Indices returned by addSeries. The listener and the event address the series through these,
     * so they only hold valid values after configureArcs has run.
     */
    private int progressSeriesIndex;

    private int backgroundSeriesIndex;

    /**
     * Upper end of both series' ranges and also the target value of the animation event.
     */
    private float maxProgress = 100;
    /**
     * Empty override, so the back key is ignored and the animation cannot be abandoned partway
     * through.
     */
    @Override
    public void onBackPressed() {}

    private void configureArcs(final DecoView arcView) {

        if (arcView != null) {
            // Resetting and deleting existing series first means a second call rebuilds the chart
            // instead of stacking duplicate series.
            arcView.executeReset();
            arcView.deleteAll();

            // Create background track
            final float padding = dpToPx(18);
            backgroundSeriesIndex = arcView.addSeries(new SeriesItem.Builder(Color.parseColor("#11000000"))
                    .setRange(0, maxProgress, 0)
                    .setChartStyle(    SeriesItem.ChartStyle.STYLE_PIE)
                    .setInset(new PointF(padding, padding))
                    .build());


            // Create data series track
            final SeriesItem progressSeries = new SeriesItem.Builder(Color.parseColor("#05c818"))
                    .setRange(0, maxProgress, 0)
                    .setLineWidth(dpToPx(18 * 2f))
                    .setInterpolator(new LinearInterpolator())
                    .build();

            progressSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener()
            {
                @Override
                public void onSeriesItemDisplayProgress(float currentPosition)
                {
                }

                @Override
                public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition)
                {
                    // When animation progress updates, set percentage modifier to the same value to scale the background series to match the amount remaining
                    arcView.getSeries(backgroundSeriesIndex).setPercentageModifier((percentComplete < 1f) ? maxProgress * percentComplete : 0);
                }
            });

            progressSeriesIndex = arcView.addSeries(progressSeries);
        }
    }

    protected float dpToPx(float dp)
    {
        // Converts density-independent pixels to pixels for the current screen. For example, 18dp
        // on a screen with density 2.0 gives 36 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_item);

        decoView = (DecoView) findViewById(R.id.dynamicArcView);
        // This must run before the event is built below, because the event reads
        // progressSeriesIndex, which is set here.
        configureArcs(decoView);

        DecoEvent.ExecuteEventListener listener = new DecoEvent.ExecuteEventListener()
        {
            @Override
            public void onEventStart(DecoEvent event) {
                // No action
            }

            @Override
            public void onEventEnd(DecoEvent event) {
                Intent intent = new Intent(ScanItemActivity.this, SecurityActivity.class);
                startActivity(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        };

        // Animates the progress series from its initial 0 up to maxProgress. When that finishes,
        // onEventEnd fires and hands off to SecurityActivity.
        decoView.addEvent(new DecoEvent.Builder(maxProgress)
                .setIndex(progressSeriesIndex)
                .setListener(listener)
                .build());


    }
}
