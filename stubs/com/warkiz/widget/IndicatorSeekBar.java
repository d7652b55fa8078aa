// Stand-in for IndicatorSeekBar: a platform SeekBar wrapped with a float range [min, max]
// (default 0..100). With n ticks (XML attribute isb_ticks_count) the thumb snaps to n evenly
// spaced values and SeekParams.thumbPosition gives the tick index. isb_min, isb_max and
// isb_progress are read from XML too. Every change of the progress is reported by onSeeking
// (fromUser tells a drag from a setProgress/setMax), and drags by onStart/onStopTrackingTouch.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends FrameLayout {

    /** Steps of the inner SeekBar when there are no ticks. */
    private static final int RESOLUTION = 1000;

    private final SeekBar seekBar;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int ticksCount = 0;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            min = readFloat(attrs, "isb_min", min);
            max = Math.max(min, readFloat(attrs, "isb_max", max));
            ticksCount = (int) readFloat(attrs, "isb_ticks_count", 0);
            progress = readFloat(attrs, "isb_progress", min);
        }
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax(steps());
        progress = clampAndSnap(progress);
        seekBar.setProgress(toStep(progress));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                if (fromUser) {
                    update(fromStep(step), true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    /** Reads a numeric attribute by its name, whatever its namespace (a stub has no R.styleable). */
    private static float readFloat(AttributeSet attrs, String name, float def) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            String raw = attrs.getAttributeValue(i);
            try {
                if (raw != null) {
                    return Float.parseFloat(raw);
                }
            } catch (NumberFormatException ignored) {
                // typed value below
            }
            try {
                return attrs.getAttributeFloatValue(i, def);
            } catch (RuntimeException notFloat) {
                try {
                    return attrs.getAttributeIntValue(i, (int) def);
                } catch (RuntimeException notInt) {
                    return def;
                }
            }
        }
        return def;
    }

    private boolean hasTicks() {
        return ticksCount > 1;
    }

    private int steps() {
        return hasTicks() ? ticksCount - 1 : RESOLUTION;
    }

    private int toStep(float value) {
        if (max <= min) {
            return 0;
        }
        return Math.round((value - min) / (max - min) * steps());
    }

    private float fromStep(int step) {
        return min + (max - min) * step / steps();
    }

    /** Clamps into the range; with ticks, moves to the nearest tick value. */
    private float clampAndSnap(float value) {
        float v = Math.max(min, Math.min(max, value));
        return hasTicks() ? fromStep(toStep(v)) : v;
    }

    private void update(float value, boolean fromUser) {
        float old = progress;
        progress = clampAndSnap(value);
        if (!fromUser) {
            seekBar.setProgress(toStep(progress));
        }
        if (progress != old && listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            params.thumbPosition = hasTicks() ? toStep(progress) : -1;
            listener.onSeeking(params);
        }
    }

    public void setProgress(float value) {
        update(value, false);
    }

    public void setMax(float value) {
        max = Math.max(min, value);
        update(progress, false);
    }

    /** The progress rounded to an int. */
    public int getProgress() {
        return Math.round(progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
