/*
 * ViewFlipper that shows notices as centred white text views and flips to the next one every three
 * seconds. startWithList replaces the whole list, and stop halts flipping.
 */
package com.selvario.lzsy.marquee;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 跑马灯: shows one notice at a time and flips to the next.
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Flip interval in milliseconds, the unit setFlipInterval takes.
     */
    private static final int INTERVAL = 3000;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
    }

    public void startWithList(List<String> notices) {
        // Stops first so the flipper is not running while its children are replaced.
        stopFlipping();
        removeAllViews();
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        // With zero or one notice there is nothing to flip to, so the timer is not started; an
        // empty list leaves the view blank.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void stop() {
        stopFlipping();
    }
}
