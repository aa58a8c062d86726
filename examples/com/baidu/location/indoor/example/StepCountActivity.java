/*
 * Shows a live step count and the latest step's heading in one text view. The detector gets this
 * activity as its listener in onCreate and runs from onResume to onPause. Each onStep is moved to
 * the UI thread before the view is touched.
 */
package com.baidu.location.indoor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.indoor.StepHeadingDetector;

import java.util.Locale;

/**
 * Example: counts the user's steps while the screen is shown, with the heading of the last one.
 */
public class StepCountActivity extends Activity implements StepHeadingDetector.StepListener {
    private StepHeadingDetector detector;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setText("Walk to count steps");
        setContentView(text);
        detector = new StepHeadingDetector(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        detector.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detector.stop();
    }

    @Override
    public void onStep(double threshold, final double heading) {
        // called on the detector's timer thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is read when this runs, so it may already include later steps; the
                // heading prints with no decimals.
                text.setText(String.format(Locale.US, "Steps: %d, heading %.0f°", detector.getStepCount(), heading));
            }
        });
    }
}
