package com.syretro.bhagavadgeetagujarati;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A vertical marquee: while it runs, it scrolls its text up one pixel a step, a step every
 * duration milliseconds, and starts over from the top at the end of the text.
 */
public class VerticalMarqueeTextView extends TextView implements Runnable {

    private int duration;
    private boolean paused;

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void pauseMarquee() {
        paused = true;
        removeCallbacks(this);
    }

    public void resumeMarquee() {
        paused = false;
        removeCallbacks(this);
        postDelayed(this, duration);
    }

    public boolean isPaused() {
        return paused;
    }

    /** Ends the marquee and removes its posted step. */
    public void stopMarquee() {
        pauseMarquee();
    }

    @Override
    public void run() {
        int end = getLayout() == null ? 0 : getLayout().getHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom());
        scrollTo(0, getScrollY() < end ? getScrollY() + 1 : 0);
        postDelayed(this, duration);
    }
}
