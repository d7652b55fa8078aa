// Stand-in for IndicatorSeekBar's SeekParams: the state reported by onSeeking.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    /** Progress rounded to an int, and exact. */
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** Index of the tick the thumb is on (bars with ticks), otherwise -1. */
    public int thumbPosition = -1;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
